/*
 * Binds each gift-history row. It shows item.desctxt and item.init_time as text and loads
 * item.avatar into the round avatar view. The contact label and the avatar are registered as
 * child-click targets, so taps on them reach the adapter's item-child click listener instead of
 * the row click.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GiftHistroyModel

import de.hdodenhof.circleimageview.CircleImageView

class GiftHistroyAdapter : BaseQuickAdapter<GiftHistroyModel, BaseViewHolder>(R.layout.item_gifthistroy, mutableListOf()) {
    /**
     * A null holder binds nothing. The placeholder drawable also serves as the error image when
     * the avatar URL fails to load.
     */
    override fun convert(helper: BaseViewHolder?, item: GiftHistroyModel) {
        if (helper != null) {
            helper?.addOnClickListener(R.id.tv_contact)
        };
        if (helper != null) {
            helper?.addOnClickListener(com.dramevik.chat.R.id.circleImageView)
        }
        if(helper!=null){
        helper.setText(R.id.tv_name,item.desctxt)
        helper.setText(R.id.tv_time,item.init_time)
        ImageLoader.with(helper!!.itemView.context).url(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper!!.itemView.findViewById<CircleImageView>(R.id.circleImageView))
        }
    }
}
