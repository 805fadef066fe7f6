/*
 * An ArrayAdapter of strings whose closed view and drop-down rows are all painted in the given
 * text and background colours.
 */
package com.sdk.getidlib.ui.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * A drop-down of texts in the design's text and background colours.
 */
class CustomArrayAdapter(
    context: Context,
    resource: Int,
    items: List<String>,
    private val textColor: Int,
    private val backgroundColor: Int
) : ArrayAdapter<String>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        color(super.getView(position, convertView, parent))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        color(super.getDropDownView(position, convertView, parent))

    /**
     * Both views pass through here on every call, so recycled views are recoloured too. The cast
     * needs each row view to be a TextView.
     */
    private fun color(view: View) = view.apply {
        (this as TextView).setTextColor(textColor)
        setBackgroundColor(backgroundColor)
    }
}
