package com.sdk.getidlib.utils

import android.graphics.Color

object ColorUtils {

    // Converts "#RRGGBB" or "#RRGGBBAA" into a color int, defaulting alpha to opaque
    fun parse(color:String): Int {
        val alpha = if (color.length > 7) color.substring(7, 9) else "ff"
        val rgb = color.substring(1,7)
        // Color.parseColor expects alpha first, so "#11223380" becomes "#80112233".
        return Color.parseColor("#$alpha" + rgb)
    }

    fun getHex(color: String): String {
        // Keeps "#RRGGBB" and drops any trailing alpha pair.
        return color.substring(0,7)
    }

    @JvmName("parseColor")
    fun String.parse() = parse(this)

    @JvmName("hexOf")
    fun String.getHex() = getHex(this)
}
