package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.config.DesignColorSchema

/**
 * The colours of the flow's design, read by every screen.
 */
object ThemeInstance {
    @get:JvmName("theme")
    @set:JvmName("theme")
    var theme = DesignColorSchema()

    fun getTheme() = theme
}
