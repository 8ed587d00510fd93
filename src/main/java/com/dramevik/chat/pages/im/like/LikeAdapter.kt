/*
 * Binds each like message into an item_like row: the avatar and cover load through GlideHelper,
 * the nick and formatted send time fill the text views, and an avatar tap opens the liker's anchor
 * profile.
 */
package com.dramevik.chat.pages.im.like

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.LikeMsg
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.item_like.view.*

class LikeAdapter : BaseQuickAdapter<LikeMsg, BaseViewHolder>(R.layout.item_like, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: LikeMsg) {
        //用户头像
        GlideHelper.loadAvatar(helper.itemView.ivUserAvatar,item.like_user_avatar)
        helper.itemView.tvUserName.text = item.like_user_nick
        //发送时间
        helper.itemView.tvTime.text = Utility.formatTime(item.init_time.toLong())
        //发送的图片
        GlideHelper.loadImage(helper.itemView.ivCover, item.time_id_cover)
        // Set again on every bind, so a recycled row's listener is replaced and always opens the
        // profile for the current item's uid.
        helper.itemView.ivUserAvatar.setOnClickListener {
            AnchorInfoActivity.start(mContext, item.uid)
        }
        helper.itemView.ivCover.setOnClickListener {
        }
    }
}
