/*
 * Binds gift entries to list cells, showing image, name and price, and reports taps. The style
 * given at construction picks the cell background: 2 gives the dark selector and any other value
 * the light one.
 */
package com.dramevik.chat.pages.im.chat.input

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.GiftBeen
import com.dramevik.chat.utils.Gilde.GlideHelper

class GiftItemAdapter(private var style: Int) :
        BaseQuickAdapter<GiftBeen.GrabsBean, BaseViewHolder>(R.layout.item_git_pan, arrayListOf()) {

    /**
     * Receives the tapped cell view and its gift. When it is null, taps only mark the cell
     * selected.
     */
    var clickListener: ((View, GiftBeen.GrabsBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: GiftBeen.GrabsBean) {
        GlideHelper.loadImage(helper.itemView.findViewById<ImageView>(R.id.giftImg), item.img)
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.grab_name
        helper.itemView.findViewById<TextView>(R.id.tv_price).text = item.grab_price
        when (style) {
            2 -> {
                helper.itemView.findViewById<ConstraintLayout>(R.id.content)
                        .setBackground(mContext.resources.getDrawable(R.drawable.selector_item_gift_pan_dark))
            }
            else -> {
                helper.itemView.findViewById<ConstraintLayout>(R.id.content).setBackground(mContext.resources.getDrawable(R.drawable.selector_item_gift_pan))
            }
        }
        // Set again on every bind because recycled views would otherwise keep a listener for an
        // earlier item.
        helper.itemView.findViewById<ConstraintLayout>(R.id.content).setOnClickListener {
            // Marking the view selected lets the selector background show its selected state.
            it.isSelected = true
            clickListener?.invoke(it, item)
        }
    }

}
