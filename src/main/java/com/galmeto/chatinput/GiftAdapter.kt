/*
 * Binds each gift entry to a grid cell: the price joined to the coins label, the name, the image
 * loaded through Glide, a square cover sized from the screen width, and a cover background chosen
 * by the entry's selection flag. The adapter starts with an empty mutable list, so entries arrive
 * later through the base adapter.
 */
package com.galmeto.chatinput

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.utils.ScreenUtils
import kotlinx.android.synthetic.main.item_gift.view.*

class GiftAdapter: BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder>(R.layout.item_gift,mutableListOf()) {
    override fun convert(helper: BaseViewHolder, bean: GiftModel.GrabsBean?) {
        helper.setText(R.id.tv_coin, "${bean?.grab_price}${helper.itemView.context.getString(
            R.string.coins)}")
        helper.setText(R.id.tv_name, bean?.grab_name)
        Glide.with(helper.itemView.context).load(bean?.img).into(helper.itemView.iv)

        // Four square cells per row, minus 30dp of horizontal spacing
        val w = (ScreenUtils.getScreenW(helper.itemView.context) - ScreenUtils.dip2px(
            helper.itemView.context,
            30f
        )) / 4f
        // For example, a 1080px screen at density 3 gives (1080 - 90) / 4 = 247.5, so the cover is
        // 247px on each side.
        helper.itemView.clCover.layoutParams.width = w.toInt()
        helper.itemView.clCover.layoutParams.height = w.toInt()
        // A null entry or a null isSelection throws a NullPointerException here rather than
        // picking a background.
        if (bean?.isSelection!!) {
            helper.setBackgroundRes(R.id.clCover, R.drawable.shape_item_gift_selected)
        } else {
            helper.setBackgroundRes(R.id.clCover, R.drawable.shape_item_gift_unselected)
        }

    }

}
