/*
 * Builds each row as a plain TextView in code and sets the item's title as its text.
 */
package com.talbevia.live.activity.active

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ActiveTabModel
import com.quararen.ut.ViewUtil

/** The activities list: one row per activity with its title. The rows are built in code. */
class ActiveAdapter : BaseQuickAdapter<ActiveTabModel, BaseViewHolder>(0, mutableListOf()) {

    /**
     * Layout id 0 is passed to the base adapter because this override builds the row itself: a
     * TextView with 16 dp padding, filling the list's width.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val row = TextView(parent.context).apply {
            val padding = ViewUtil.dp2px(16)
            setPadding(padding, padding, padding, padding)
            textSize = 15f
            setTextColor(Color.parseColor("#25252E"))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return BaseViewHolder(row)
    }

    /**
     * The cast holds because every row comes from onCreateDefViewHolder.
     */
    override fun convert(helper: BaseViewHolder, item: ActiveTabModel) {
        (helper.itemView as TextView).text = item.title
    }
}
