/*
 * Binds video entries into list cells, loading each path into the square image with the same
 * placeholder and error drawables as the photo and friend adapters.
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

class VideoAdapter(layoutResId: Int, data: ArrayList<UserInfoModel.VideosBean>) : BaseQuickAdapter<UserInfoModel.VideosBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel.VideosBean) {
        helper.itemView.let {
            ImageLoader.with(it.context).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.icon_first_push_defult)
                .into(it.findViewById<SquareRoundImageView>(R.id.iv))
            // Every video cell shows the overlay icon, and it is set on each bind rather than left
            // to the layout, so a recycled cell always shows it.
            it.findViewById<ImageView>(R.id.iv_video_suspended).visibility = View.VISIBLE
        }
    }
}
