/*
 * Binds live rooms for the hot-anchor grid, after the shared binding in
 * BaseLiveOptionAdapter.convert. Each row is forced square and the gold cover is hidden. The
 * bottom strip's margins are cleared and the anchor-type badge is inset. Then the host avatar,
 * name, lock icon, game icon and watch count are filled in. Each conditional view is set on both
 * branches, so a recycled row never keeps the previous room's lock or game state.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.SqareFrameLayout

/**
 * 热门主播列表
 */
class HotAnchorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        val sqare: SqareFrameLayout = helper.getView(R.id.item_hot)
        val ivCover: SquareRoundImageView = helper.getView(com.dramevik.chat.R.id.ivCover)
        val ivGoldCover: SquareRoundImageView = helper.getView(R.id.ivGoldCover)
        val flBottom: FrameLayout = helper.getView(R.id.flBottom)
        val ivAnchorType: ImageView = helper.getView(R.id.ivAnchorType)
        // The layout params are edited in place and then assigned back. Assigning them back is
        // what makes each view apply the new margins.
        val bottomLayoutParams = flBottom.layoutParams as FrameLayout.LayoutParams
        val anchorTypeLayoutParams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
        ivGoldCover.visibility = View.GONE
        sqare.isSqareView(true)
        ivCover.setSquare(true)
        ivGoldCover.setSquare(true)
        bottomLayoutParams.bottomMargin = 0
        bottomLayoutParams.rightMargin = 0
        bottomLayoutParams.leftMargin = 0
        // Layout margins are in pixels, so this 20 px inset of the type badge looks smaller on
        // denser screens.
        anchorTypeLayoutParams.topMargin = 20
        anchorTypeLayoutParams.rightMargin = 20
        flBottom.layoutParams = bottomLayoutParams
        ivAnchorType.layoutParams = anchorTypeLayoutParams
        // The cover shows item.host.avatar, not item.cover as NewestAdapter does.
        ImageLoader.with(mContext)
                .url(item.host.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username

        if (EnvironmentConfig.isOpenGame) {
            helper.itemView.findViewById<ImageView>(R.id.iv_game).visibility = View.VISIBLE
            // Only "sg" and "lhd" have their own icons. Any other game_type, null included, gets
            // the third icon.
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
        // The font is read from assets on every bind. The file name must match a bundled asset, or
        // createFromAsset throws.
        val typeFace = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeFace
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
        // Asks for a layout pass so the squared views and the changed margins take effect
        // together.
        helper.itemView.requestLayout()
    }

}
