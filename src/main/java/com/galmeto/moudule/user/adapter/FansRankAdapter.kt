/*
 * Binds guardian rows in a fans ranking list, showing nickname, level, a shell count and avatar,
 * and marks each row's rank by its position in the adapter data. The first three positions get a
 * medal image in place of the number text, and later rows show the one-based rank. Taps on the
 * follow button and on the whole row go to the adapter's child-click listener.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.moudule.user.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class FansRankAdapter : BaseQuickAdapter<GuardianModel, BaseViewHolder>(R.layout.item_fans_ranking, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: GuardianModel) {

        // The rank comes from the item's position in mData found by equality, so two equal items
        // both get the first one's rank.
        val index = mData.indexOf(item)
        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickname
        // Example: index 0 shows ranking_icon_order_1 and hides tvRankNum, while index 3 hides the
        // image and shows "4".
        if (index < 3){
            helper.itemView.findViewById<ImageView>(R.id.rankNumImg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvRankNum).visibility = View.GONE
            when (index){
                0-> {
                    helper.itemView.findViewById<ImageView>(R.id.rankNumImg).setImageResource(R.drawable.ranking_icon_order_1)
                }
                1-> {
                    helper.itemView.findViewById<ImageView>(R.id.rankNumImg).setImageResource(R.drawable.ranking_icon_order_2)
                }
                2-> {
                    helper.itemView.findViewById<ImageView>(R.id.rankNumImg).setImageResource(R.drawable.ranking_icon_order_3)
                }
            }
        }else{
            // Both visibilities are set on every bind because recycled views keep the state of the
            // row shown before.
            helper.itemView.findViewById<ImageView>(R.id.rankNumImg).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvRankNum).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvRankNum).text = (index+1).toString()
        }
        helper.itemView.findViewById<SmallUserLevelView>(R.id.ivUserLevel).setLevel(item.level.toString())
        helper.itemView.findViewById<TextView>(R.id.tvZhenZhuNum).text = helper.itemView.context.getString(R.string.str_shell) + item.numval
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<CircleImageView>(R.id.headImg))
        helper.addOnClickListener(R.id.tvFollow)
        helper.addOnClickListener(R.id.ll_fans_item)
    }


}
