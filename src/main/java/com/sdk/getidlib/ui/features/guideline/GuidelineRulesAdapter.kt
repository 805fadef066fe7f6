/*
 * Lists guideline rules in a RecyclerView, one text row per rule with a done icon on its left.
 * Rows are built in code rather than inflated, taking their padding from the eight_dp dimension
 * and their text colour from the current theme. Binding only swaps the text.
 */
package com.sdk.getidlib.ui.features.guideline

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.utils.ColorUtils

/**
 * The guideline's rules, one row each, marked done.
 */
class GuidelineRulesAdapter(
    private val rules: List<String>,
    private val activity: Activity
) : RecyclerView.Adapter<GuidelineRulesAdapter.RuleHolder>() {

    class RuleHolder(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleHolder {
        /**
         * One size serves as the padding on every side and as the gap between icon and text.
         */
        val padding = activity.resources.getDimension(R.dimen.eight_dp).toInt()
        return RuleHolder(AppCompatTextView(activity).apply {
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = padding
            // The theme is read when a row is created, so recycled rows keep the colour they were
            // made with.
            setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done, 0, 0, 0)
        })
    }

    override fun onBindViewHolder(holder: RuleHolder, position: Int) {
        holder.text.text = rules[position]
    }

    override fun getItemCount() = rules.size
}
