/*
 * Binds each LiveModel in the recommended-anchor list to its row: the host's name, a combined
 * location-and-viewer line, and the host avatar loaded into a circular cover. Taps on the follow
 * button are not handled here; they go to the adapter's child-click listener.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import de.hdodenhof.circleimageview.CircleImageView

class RecommendAdapter :
    BaseLiveOptionAdapter(R.layout.item_recomend_anchor, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        val view = helper.itemView
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val host = item.host
        tvName.text = host.username
        // Each later piece is put in front, so the viewer count always ends the line. For example,
        // watchCount 25, distance "1.2" and address A give A·1.2km·25 followed by the
        // people-looking string.
        var text = "${item.watchCount.toString() + mContext.getString(R.string.string_people_looking)}"
        if (!TextUtils.isEmpty(item.distance)) {
            text = "${item.distance}km·${text}"
        }
        val lbs = item.lbs
        if (!TextUtils.isEmpty(lbs.address)) {
            text = "${item.lbs.address}·${text}"
        }

        view.findViewById<TextView>(R.id.tvLocateAndWatcher).text = text
        ImageLoader.with(mContext)
            .load(host.avatar)
            .placeholder(R.drawable.default_square_small)
            .error(R.drawable.default_square_small)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(view.findViewById<CircleImageView>(R.id.ivCover))
        ViewCompat.setTransitionName(view.findViewById<CircleImageView>(R.id.ivCover), item.cover)

        helper.addOnClickListener(R.id.tvFollow)
    }
}
