/*
 * Binds each OnlineUserModel to an online-user row: the nickname, a status label, a blurred and
 * darkened avatar as the background cover, and the same avatar unblurred in a circle. Chat, call
 * and avatar taps are only registered here. The host screen's item-child click listener decides
 * what each one does.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.TextView
import com.talbevia.live.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.OnlineUserModel
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

class UserOnlineAdapter :
    BaseQuickAdapter<OnlineUserModel, BaseViewHolder>(R.layout.item_user_online, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: OnlineUserModel) {
        // Registering these ids makes BaseQuickAdapter pass taps on these child views to the
        // item-child click listener, together with the row position.
        helper.addOnClickListener(R.id.tv_private_chat)
        helper.addOnClickListener(R.id.tv_phone_call)
        // This id comes from the com.dramevik.chat R class, not this module's R.
        helper.addOnClickListener(com.dramevik.chat.R.id.circleImageView)
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_nickname).text = item.nickname
        // Status 1 uses the online string, 2 the buzy string and 3 the ring string. No other value
        // changes the label.
        when (item.status) {
            3 -> {
                itemView.findViewById<TextView>(R.id.tv_status).text =
                    itemView.context.getString(R.string.ring)
            }
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_status).text =
                    itemView.context.getString(R.string.online)
            }
            2 -> {
                itemView.findViewById<TextView>(R.id.tv_status).text =
                    itemView.context.getString(R.string.buzy)
            }
        }
        // The transformations run in order: blur first, then the black color filter over the
        // blurred bitmap. A failed load shows default_close_chat instead.
        Glide.with(itemView.context)
            .load(item.avatar)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        BlurTransformation(
                            10,
                            4
                        ), ColorFilterTransformation(itemView.resources.getColor(R.color.black))
                    )
                ).error(R.drawable.default_close_chat)
            ).into(itemView.findViewById<SquareRoundImageView>(R.id.ivCover))


        ImageLoader.with(itemView.context)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .load(item.avatar)
            .into(itemView.findViewById<CircleImageView>(R.id.circleImageView))

    }
}
