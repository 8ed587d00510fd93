/*
 * Fills each row with one formatted string built from the gift's name and its data's multiplier,
 * using empty text where either is null; refresh redraws every row after the caller changes the
 * list it passed in.
 */
package com.galmeto.live.room.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.live.R

/** The user's own multiplied gift rewards in this room: the gift and the multiplier won. */
class MyRewardAdapter(layoutResId: Int, data: List<GiftAnimationModel>) : BaseQuickAdapter<GiftAnimationModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GiftAnimationModel) {
        helper.setText(R.id.tvRewardMsg, mContext.getString(R.string.room_reward_line, item.getName() ?: "", item.data?.getMutil() ?: ""))
    }

    /** Shows the list again from its data. */
    fun refresh() = notifyDataSetChanged()
}
