/*
 * Shows each contributor as a 28 dp round avatar with a 4 dp end margin. The adapter is given
 * layout id 0, so it builds every item view itself, and convert then loads the contributor's
 * avatar into that view.
 */
package com.galmeto.moudule.user

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.UserInfo
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import de.hdodenhof.circleimageview.CircleImageView

/** The user's top contributors on the Me page: a row of round avatars. The rows are built in code. */
class MyRankTopAdapter : BaseQuickAdapter<UserInfo.InvesterBean, BaseViewHolder>(0, mutableListOf()) {

    /**
     * Overrides the default holder creation because there is no layout to inflate, so every view
     * type gets the same bare image view.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val size = ViewUtil.dp2px(28)
        val avatar = CircleImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = ViewUtil.dp2px(4) }
        }
        return BaseViewHolder(avatar)
    }

    override fun convert(helper: BaseViewHolder, item: UserInfo.InvesterBean) {
        // The cast of itemView holds because onCreateDefViewHolder creates nothing else, and a
        // failed load shows the same default circle as the placeholder.
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.itemView as CircleImageView)
    }
}
