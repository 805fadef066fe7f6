package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.localization.LocalizationResponse

/**
 * The translations of the flow's locale, read by every screen.
 */
object Localization {
    /**
     * Shared by the whole process; holds the defaults until the translations replace it.
     */
    var dictionary = LocalizationResponse()
}
