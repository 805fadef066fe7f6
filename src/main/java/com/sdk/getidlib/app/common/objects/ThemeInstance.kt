package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.config.DesignColorSchema

/**
 * The colours of the flow's design, read by every screen.
 */
object ThemeInstance {
    /**
     * Shared by the whole process; holds the default colours until a design replaces it.
     */
    var theme = DesignColorSchema()
}
