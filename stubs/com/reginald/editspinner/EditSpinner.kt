// A stand-in for com.reginald.editspinner.EditSpinner: an edit field that drops down its adapter's items.
package com.reginald.editspinner

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ListAdapter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.ListPopupWindow

/** A click shows the adapter's items in a popup; picking one sets it as the text. */
class EditSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    private val popup = ListPopupWindow(context).apply { anchorView = this@EditSpinner; isModal = true }
    private val keys = keyListener
    private var adapter: ListAdapter? = null

    /** Lets Kotlin callers assign a String (EditText's own text property takes only Editable). */
    var text: CharSequence?
        @JvmName("getTextValue") get() = super.getText()
        @JvmName("setTextValue") set(v) = setText(v)

    init {
        setOnClickListener { showDropDown() }
        popup.setOnItemClickListener { _, _, pos, _ ->
            adapter?.getItem(pos)?.let { setText(it.toString()) }
            popup.dismiss()
        }
    }

    fun setAdapter(a: ListAdapter?) { adapter = a; popup.setAdapter(a) }

    fun setEditable(editable: Boolean) {
        keyListener = if (editable) keys else null
        isFocusable = editable
        isFocusableInTouchMode = editable
        isCursorVisible = editable
        isClickable = true
    }

    fun setDropDownDrawable(d: Drawable?) = setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)

    fun showDropDown() { if (adapter?.isEmpty == false && windowToken != null) popup.show() }
}
