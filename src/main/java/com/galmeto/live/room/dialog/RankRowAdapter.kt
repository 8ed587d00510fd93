/*
 * Binds ranking rows into item_room_rank. The place comes from the row's position, not from the
 * model, and a row tap hands the row's uid to onUser.
 */
package com.galmeto.live.room.dialog

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.RankingListModel
import com.galmeto.live.R
import com.quararen.imageloader.ImageLoader

/** Rows of the guard dialog and the hot-rank pop: place, avatar, name, score; a tap gives the row's uid. */
internal class RankRowAdapter(onUser: (String) -> Unit) :
    BaseQuickAdapter<RankingListModel, BaseViewHolder>(R.layout.item_room_rank, ArrayList()) {

    init {
        // Nothing is passed on when the row has no item or the item's uid is null.
        setOnItemClickListener { _, _, position -> getItem(position)?.uid?.let(onUser) }
    }

    override fun convert(helper: BaseViewHolder, item: RankingListModel) {
        // The adapter position is zero-based, so the first row shows "1" and the fifth shows "5".
        helper.setText(R.id.tvRank, (helper.adapterPosition + 1).toString())
            .setText(R.id.tvName, item.nickname)
            .setText(R.id.tvScore, item.numval)
        ImageLoader.with(helper.itemView.context).url(item.avatar).into(helper.getView<ImageView>(R.id.ivAvatar))
    }
}
