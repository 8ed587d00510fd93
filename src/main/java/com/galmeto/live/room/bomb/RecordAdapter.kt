/*
 * Renders a history of game outcomes, one row per WinWrap, each with three markers. Every marker
 * first gets the defeat image, then the marker matching the row's result code is switched to the
 * win image.
 */
package com.galmeto.live.room.bomb

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.live.R

class RecordAdapter(res: Int, data: ArrayList<WinWrap>) :
    BaseQuickAdapter<RecordAdapter.WinWrap, BaseViewHolder>(res, data) {

    override fun convert(helper: BaseViewHolder, item: WinWrap) {
        val ivWei = helper.itemView.findViewById<ImageView>(R.id.ivWei)
        // All three markers are reset before the when because rows are recycled. Without the
        // reset, a win image from an earlier binding would remain on the reused row.
        ivWei.background = ContextCompat.getDrawable(mContext, R.drawable.game_img_defeat_n)

        val ivSu = helper.itemView.findViewById<TextView>(R.id.ivSu)
        ivSu.background = ContextCompat.getDrawable(mContext, R.drawable.game_img_defeat_n)

        val ivWu = helper.itemView.findViewById<TextView>(R.id.ivWu)
        ivWu.background = ContextCompat.getDrawable(mContext, R.drawable.game_img_defeat_n)

        // Codes 1, 2 and 3 each mark one winner. Any other code, such as 0, leaves all three
        // markers showing defeat.
        when (item.getResult()) {
            1 -> {
                //赢家是魏
                val ivWei = helper.itemView.findViewById<ImageView>(R.id.ivWei)
                ivWei.background = ContextCompat.getDrawable(mContext, R.drawable.game_img_win_n)
            }
            2 -> {
                //赢家是蜀
                val ivSu = helper.itemView.findViewById<TextView>(R.id.ivSu)
                ivSu.background = ContextCompat.getDrawable(mContext, R.drawable.game_img_win_n)
            }
            3 -> {
                //赢家是吴
                val ivWu = helper.itemView.findViewById<TextView>(R.id.ivWu)
                ivWu.background = ContextCompat.getDrawable(mContext, R.drawable.game_img_win_n)            }
        }

    }

    /**
     * Wraps a single result code passed in as date and exposes it read-only through getResult.
     */
    class WinWrap constructor (date:Int){
        private val result = date
        public fun getResult():Int{
            return result
        }

    }


}
