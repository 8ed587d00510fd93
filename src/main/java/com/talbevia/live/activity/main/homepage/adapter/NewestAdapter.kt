/*
 * Binds live rooms for the newest-anchor list, after the shared base binding. It uses the same
 * item_hot_anchor layout as HotAnchorAdapter. It fills in the room cover, host name, watch count,
 * game icon and lock icon. Unlike HotAnchorAdapter, it does not adjust the square shape, the gold
 * cover or the margins.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import com.umeng.social.tool.ComposeTool

/**
 * 最新主播列表
 */
class NewestAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        // The cover is item.cover with the small square placeholder, whereas HotAnchorAdapter
        // loads the host avatar with the middle one.
        ImageLoader.with(mContext)
                .placeholder(R.drawable.default_square_small)
                .error(R.drawable.default_square_small)
                .url(item.cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        //修改字体
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = ComposeTool.e
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount

        // With the game switch off, the icon is removed from layout.
        if (EnvironmentConfig.isOpenGame) {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.VISIBLE
            // Only "sg" and "lhd" map to their own icons; every other game_type falls through to
            // the third.
            if (item.game_type == "sg") {
                helper.itemView.findViewById<ImageView>(R.id.iv_game).setBackgroundResource(R.drawable.three_kingdoms_icon_game)
            } else if (item.game_type == "lhd") {
                helper.itemView.findViewById<ImageView>(R.id.iv_game).setBackgroundResource(R.drawable.longhu_bucket_icon_game)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.iv_game).setBackgroundResource(R.drawable.fried_golden_flower_icon_game)
            }
        } else {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.GONE
        }

        // Lock visibility is set on both branches, so a recycled row does not keep the previous
        // room's lock.
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
    }
}
