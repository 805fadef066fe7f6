package com.sdk.getidlib.app.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.sdk.getidlib.utils.ColorUtils

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
 */
val View.isVisible: Boolean get() = visibility == View.VISIBLE

fun TextView.setTextColor(color: String) = setTextColor(ColorUtils.parse(color))

/**
 * Tints the drawable with the colour where forceTint is set; otherwise it keeps its own colours.
 */
fun Drawable?.addTint(color: String, forceTint: Boolean = false) {
    // A null drawable is skipped.
    if (forceTint) this?.setTint(ColorUtils.parse(color))
}
