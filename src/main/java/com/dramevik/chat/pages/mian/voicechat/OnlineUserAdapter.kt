/*
 * Binds each UsersModel to a cell in a grid of online users, showing the avatar, the nickname, a
 * membership badge, and a background picked by position from four drawables in rotation. Taps on
 * the private-chat label, the call label and the whole card all go to one optional
 * anchorClickListener. The listener is read at tap time, so a listener set after binding still
 * receives taps, and taps do nothing while it is null.
 */
package com.dramevik.chat.pages.mian.voicechat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.UsersModel
import com.dramevik.chat.utils.Gilde.GlideHelper

/**
 * 在线用户Adapter
 */
class OnlineUserAdapter : BaseQuickAdapter<UsersModel, BaseViewHolder>(R.layout.griditem_online_user, ArrayList<UsersModel>()) {

    /**
     * Null until setAnchorClickListener is called, and every click handler checks for null before
     * forwarding.
     */
    private var listener: anchorClickListener? = null

    fun setAnchorClickListener(listener: anchorClickListener) {
        this.listener = listener
    }

    override fun convert(viewHolder: BaseViewHolder, item: UsersModel) {
        val rl_user_bg = viewHolder.getView<View>(R.id.rl_user_bg)
        val iv_user_head = viewHolder.getView<ImageView>(R.id.iv_user_head)
        val tv_user_name = viewHolder.getView<TextView>(R.id.tv_user_name)
        val iv_user_member = viewHolder.getView<ImageView>(R.id.iv_user_member)
        val tvUserPrivateChat = viewHolder.getView<TextView>(R.id.tv_user_private_chat)//开始私聊
        val tvUserCall = viewHolder.getView<TextView>(R.id.tv_user_call)//开始通话

        GlideHelper.loadImage(iv_user_head, item.avatar)
        tv_user_name.text = item.nickname
        // Holders are recycled, so the badge is hidden first. Otherwise a cell that last showed a
        // badge would keep it when rebound to a user without one.
        iv_user_member.visibility = View.GONE
        // Only levels 1 and 2 show a badge. Any other value, such as 0, leaves it hidden.
        if (1 == item.member_level) {
            iv_user_member.setVisibility(View.VISIBLE)
            iv_user_member.setImageResource(R.drawable.ic_online_gold)
        } else if (2 == item.member_level) {
            iv_user_member.setVisibility(View.VISIBLE)
            iv_user_member.setImageResource(R.drawable.ic_online_platinum)
        }
        setItemBackground(viewHolder.layoutPosition, rl_user_bg)
        // The listeners are reassigned on every bind so each closure holds the item now in this
        // cell, not the item a recycled holder showed before.
        tvUserPrivateChat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onPrivateChat(item)
                }

            }
        })
        tvUserCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onCall(item)
                }

            }
        })
        rl_user_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener!!.onItemClick(item)
                }
            }
        })
    }

    //按位置循环设置背景
    private fun setItemBackground(index: Int, l: View) {
        // The background cycles with a period of four: positions 0, 4 and 8 get usr4, and
        // positions 1 and 5 get usr1. A negative index gives a negative remainder that matches no
        // branch, so the old background stays.
        when (index % 4) {
            1 -> l.setBackgroundResource(R.drawable.ic_home_usr1)
            2 -> l.setBackgroundResource(R.drawable.ic_home_usr2)
            3 -> l.setBackgroundResource(R.drawable.ic_home_usr3)
            0 -> l.setBackgroundResource(R.drawable.ic_home_usr4)
        }
    }

    interface anchorClickListener {
        fun onItemClick(item: UsersModel)
        fun onPrivateChat(item: UsersModel)
        fun onCall(item: UsersModel)
    }
}
