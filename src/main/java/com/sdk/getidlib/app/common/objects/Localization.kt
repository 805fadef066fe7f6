package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.localization.LocalizationResponse

/**
 * The translations of the flow's locale, read by every screen.
 */
object Localization {
    @get:JvmName("dictionary")
    @set:JvmName("dictionary")
    var dictionary = LocalizationResponse()

    fun getDictionary() = dictionary
}
