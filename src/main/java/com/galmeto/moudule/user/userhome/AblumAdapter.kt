/*
 * Binds each photo entry of a user's info into a list cell by loading its path into the square
 * rounded image with id iv. A placeholder drawable shows while it loads, and a separate drawable
 * replaces it if the load fails.
 */
package com.galmeto.moudule.user.userhome

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.moudule.user.R

class AblumAdapter(layoutResId: Int, data: MutableList<UserInfoModel.PhotosBean>) : BaseQuickAdapter<UserInfoModel.PhotosBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel.PhotosBean) {
        helper.itemView.let {
            ImageLoader.with(it.context).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.icon_first_push_defult)
                .into(it.findViewById<SquareRoundImageView>(R.id.iv))
        }
    }
}
