/*
 * List of report reasons with a single selection tracked by position.
 */
package com.quararen.peiliao.report

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ReportReason
import com.quararen.peiliao.R

/** The report reasons; tapping one selects it (and only it). */
class ReportReasonAdapter : BaseQuickAdapter<ReportReason, BaseViewHolder>(R.layout.item_report_reason) {
    /**
     * -1 means nothing is selected, so getSelectedItem returns null until a row is tapped.
     */
    private var selected = -1

    init {
        setOnItemClickListener { _, _, position ->
            selected = position
            // Rebinding every row clears the old selection mark and sets the new one.
            notifyDataSetChanged()
        }
    }

    fun getSelectedItem(): ReportReason? = data.getOrNull(selected)

    override fun convert(helper: BaseViewHolder, item: ReportReason) {
        helper.setText(R.id.tvReason, item.reason)
        helper.itemView.isSelected = data.indexOf(item) == selected
    }
}
