/*
 * Binds friend-feed entries into list cells: it loads each entry's path into the square image and
 * shows or hides an overlay icon depending on whether the entry is a photo.
 */
package com.galmeto.moudule.user.userhome

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.moudule.user.R

class FriendAdapter(layoutResId: Int, data: MutableList<UserInfoModel.FriendBean>) : BaseQuickAdapter<UserInfoModel.FriendBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel.FriendBean) {
        helper.itemView.let {
            // Both branches set visibility, because a recycled cell keeps the previous item's
            // state. Only the exact type "photo" hides the icon, so null or any other type shows
            // it.
            if (item.type == "photo") {
                it.findViewById<ImageView>(R.id.iv_video_suspended).visibility = View.GONE
            } else {
                it.findViewById<ImageView>(R.id.iv_video_suspended).visibility = View.VISIBLE
            }
            ImageLoader.with(it.context).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.icon_first_push_defult)
                .into(it.findViewById<SquareRoundImageView>(R.id.iv))
        }
    }
}
