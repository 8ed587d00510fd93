/*
 * Builds each row in code as a vertical column holding a 56 dp round avatar with the host's name
 * under it, and convert fills the two children from the item's host.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import com.talbevia.live.R
import de.hdodenhof.circleimageview.CircleImageView

/** The followed hosts who are live: a round avatar over the host's name. The rows are built in code. */
class FollowPlayingAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(0, mutableListOf()) {

    /**
     * The base adapter gets layout id 0 because rows are built here, not inflated.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = ViewUtil.dp2px(6)
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val size = ViewUtil.dp2px(56)
        // The avatar is added first and the name second; convert reads them by the indexes 0 and
        // 1, so this order must stay.
        row.addView(CircleImageView(context), LinearLayout.LayoutParams(size, size))
        row.addView(TextView(context).apply {
            // A long name stays on one line no wider than 64 dp.
            maxWidth = ViewUtil.dp2px(64)
            setSingleLine()
            textSize = 12f
            setTextColor(Color.parseColor("#25252E"))
        })
        return BaseViewHolder(row)
    }

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        val row = helper.itemView as ViewGroup
        // The same default circle shows while loading and on error; a null host passes null as
        // both the avatar and the name.
        ImageLoader.with(mContext)
            .load(item.host?.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(row.getChildAt(0) as CircleImageView)
        (row.getChildAt(1) as TextView).text = item.host?.username
    }
}
