package com.sdk.getidlib.app.utils

import com.sdk.getidlib.utils.ColorUtils

/**
 * A "#RRGGBB" colour as a colour int at the given opacity.
 */
object ColorTransparentUtils {
    fun transparentColor30(color: String) = withAlpha(color, 30)
    fun transparentColor70(color: String) = withAlpha(color, 70)
    fun transparentColor80(color: String) = withAlpha(color, 80)
    fun transparentColor90(color: String) = withAlpha(color, 90)

    /**
     * Alpha byte = percent * 255 / 100, truncated: 30 → 76 (4c), 70 → 178 (b2), 80 → 204 (cc), 90
     * → 229 (e5).
     */
    private fun withAlpha(color: String, percent: Int) =
        ColorUtils.parse(ColorUtils.getHex(color) + "%02x".format(percent * 255 / 100))
}
