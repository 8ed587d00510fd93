/*
 * Binds ranking rows for one list type. Each row shows a rank number taken from the item's place
 * in the adapter data, an avatar loaded through ImageLoader, the nickname and uid, and numval
 * formatted under a label chosen by list type.
 */
package com.talbevia.live.activity.ranklist

import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

/**
 * posi is the list type: "consume" labels the value as popularity, and any other string labels it
 * as wealth.
 */
class RankListAdapter(posi: String) :
    BaseQuickAdapter<RankingListModel, BaseViewHolder>(R.layout.item_rank_list, ArrayList()) {
    val listType: String = posi
    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        // indexOf finds the first equal item, so duplicate entries share a number. Index 0 shows
        // "NO.4", index 5 shows "NO.9", and an item that is not found (-1) shows "NO.3".
        val position = data.indexOf(item)
        helper.itemView.findViewById<TextView>(R.id.tvPosition).run {
            text = "NO.${position + 4}"
        }
        // The same default circle drawable is used both while loading and on failure.
        ImageLoader.with(mContext).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).url(item.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.tvAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).run {
            text = item.nickname
        }
        helper.itemView.findViewById<TextView>(R.id.tvId).run {
            text = "ID:${item.uid}"
        }
        if (listType == "consume") {
            helper.itemView.findViewById<TextView>(R.id.tvSubTitle)
                .run {
                    text = helper.itemView.context.getString(R.string.popularity) + Utility.numformat(
                        item.numval.toFloat()
                    )
                }
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvSubTitle)
                .run {
                    text = helper.itemView.context.getString(R.string.wealth) + Utility.numformat(
                        item.numval.toFloat()
                    )
                }
        }
    }
}
