/*
 * Binds each ranking entry's nickname, uid and amount into a list row, and highlights the top row
 * by giving all three texts a distinct colour.
 */
package com.galmeto.live.room.bomb

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.live.R

class RankAdapter(res: Int, data: List<ZjhRankBean>) :
    BaseQuickAdapter<ZjhRankBean, BaseViewHolder>(res, data) {
    override fun convert(helper: BaseViewHolder, item: ZjhRankBean) {
        val nickName = helper.itemView.findViewById<TextView>(R.id.tv_rank_nickname)
        nickName.text = item.nickname
        val uid = helper.itemView.findViewById<TextView>(R.id.tv_rank_id)
        uid.text = item.uid
        val amount = helper.itemView.findViewById<TextView>(R.id.tv_rank_amount)
        amount.text = item.amount

        // 第一名高亮显示
        if (helper.layoutPosition != 0) {
            setNameColors(helper, "#FFFFFF")
        } else {
            setNameColors(helper, "#DEF170")
        }
    }


    /**
     * Applies one colour string to all three texts. s must be a format Color.parseColor accepts,
     * such as "#FFFFFF", or parsing throws.
     */
    private fun setNameColors(holder: BaseViewHolder, s: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_rank_nickname)
            .setTextColor(Color.parseColor(s))
        holder.itemView.findViewById<TextView>(R.id.tv_rank_id).setTextColor(Color.parseColor(s))
        holder.itemView.findViewById<TextView>(R.id.tv_rank_amount).setTextColor(Color.parseColor(s))
    }
}
