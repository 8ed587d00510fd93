/*
 * Binds live rooms for the make-friends list, after the shared base binding. It fills in the room
 * cover, host name, signature, lock icon, location and watch count, with the count in a condensed
 * bold asset font. The signature and location lines collapse when their text is empty. Each
 * optional view is set on both branches, so a recycled row shows only the current room's data.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.LiveModel

class MakeFriendsAdapter : BaseLiveOptionAdapter(R.layout.item_make_friends, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        super.convert(helper, item)
        ImageLoader.with(mContext)
                .url(item.cover)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        // TextUtils.isEmpty is true for null as well as "". A missing signature therefore hides
        // the line rather than showing it blank.
        if (TextUtils.isEmpty(item.sign)) {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorSign).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorSign).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvAnchorSign).text = item.sign
        }
        if (item.isSecret) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
        // The location is lbs.address alone; unlike NearbyAdapter, no distance is appended.
        if (TextUtils.isEmpty(item.lbs.address)) {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text = item.lbs.address
        }
        //修改字体
        val typeface1 = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        // The typeface is created from the asset on every bind, and creation throws if the font
        // file is missing.
        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeface1

        helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item.watchCount
    }
}
