/*
 * Binds each UsersModel to an item_user_peiliao row: avatar, name, an age and constellation label
 * whose background follows sex, a member-level badge, up to three tags and an optional city. No
 * click handling or shared state lives here. Every view's visibility is set in both branches, so
 * reused rows never keep an earlier item's state.
 */
package com.dramevik.chat.pages.mian.voicechat

import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.UsersModel
import com.dramevik.chat.utils.Gilde.GlideHelper

import kotlinx.android.synthetic.main.item_user_peiliao.view.*

class HomeUserAdapter : BaseQuickAdapter<UsersModel, BaseViewHolder>(R.layout.item_user_peiliao,ArrayList<UsersModel>() as MutableList<UsersModel>){


    override fun convert(helper: BaseViewHolder, item: UsersModel) {

        GlideHelper.e(helper.itemView.ivAvatar,item.avatar,R.drawable.default_circle_head)

        helper.itemView.tvUserName.text=item.nickname
        // For example, age 24 and constellation Leo give "24 · Leo".
        helper.itemView.tvSex.text="${item.age} · ${item.constellation}"

        // Only levels 1 (gold) and 2 (platinum) show a badge; any other value hides it.
        when (item.member_level) {
            1 -> {
                helper.itemView.ivUserLevel.visibility=View.VISIBLE
                helper.itemView.ivUserLevel.setImageResource(R.drawable.avatar_icon_gold_n)
            }
            2 -> {
                helper.itemView.ivUserLevel.visibility=View.VISIBLE
                helper.itemView.ivUserLevel.setImageResource(R.drawable.avatar_icon_platinum_n)
            }
            else -> {
                helper.itemView.ivUserLevel.visibility=View.GONE
            }
        }
        // A sex of "2" selects icon_age_g; any other value, null included, selects icon_age_n.
        if(item.sex=="2"){
            helper.itemView.tvSex.background=mContext.resources.getDrawable(R.drawable.icon_age_g)
        }else{
            helper.itemView.tvSex.background=mContext.resources.getDrawable(R.drawable.icon_age_n)
        }
        // With a single tag, the flow container and first tag show while the second and third are
        // GONE.
        if(item.tab.size>0){
            helper.itemView.flowTags.visibility=View.VISIBLE
            helper.itemView.tvTabOne.text=item.tab[0]
        }else{
            helper.itemView.flowTags.visibility=View.GONE
        }

        if(item.tab.size>1){
            helper.itemView.tvTabTwo.visibility=View.VISIBLE
            helper.itemView.tvTabTwo.text=item.tab[1]
        }else{
            helper.itemView.tvTabTwo.visibility=View.GONE
        }

        if(item.tab.size>2){
            helper.itemView.tvTabThree.visibility=View.VISIBLE
            helper.itemView.tvTabThree.text=item.tab[2]
        }else{
            helper.itemView.tvTabThree.visibility=View.GONE
        }



        // TextUtils.isEmpty is true for both null and an empty string, so the location view is
        // hidden in either case.
        if(!TextUtils.isEmpty(item.city) ) {
            helper.itemView.tvLocation.visibility=View.VISIBLE
            helper.itemView.tvLocation.text = item.city
        }else{
            helper.itemView.tvLocation.visibility=View.GONE
        }


    }

}
