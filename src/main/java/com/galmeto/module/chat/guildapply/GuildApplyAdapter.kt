/*
 * Binds guild join applications to list rows, showing each applicant's nickname, avatar and level,
 * with refuse and agree buttons. The adapter starts with an empty list, and convert hands each
 * item to the view holder's bind.
 */
package com.galmeto.module.chat.guildapply

import android.view.View
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.widget.GlideImageView
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.module.chat.R

import kotlinx.android.extensions.LayoutContainer

/**
 * desc: guild apply adapter
 */
class GuildApplyAdapter : BaseQuickAdapter<ApplyMemberModel, GuildApplyAdapter.ApplyViewHolder>(
    R.layout.chat_guildapply_list_item, ArrayList<ApplyMemberModel>()
) {

    override fun convert(helper: ApplyViewHolder?, item: ApplyMemberModel?) {
        helper?.bind(item)

    }

    inner class ApplyViewHolder(override val containerView: View?) : BaseViewHolder(containerView), LayoutContainer {
        fun bind(item: ApplyMemberModel?) {
            // A null item leaves the row's views untouched.
            item?.let {
                itemView.findViewById<TextView>(R.id.nameTv).text = it.nickname
                // The default circle drawable is shown while the avatar loads and again if loading
                // fails.
                itemView.findViewById<GlideImageView>(R.id.headIv).loadUrl(it.avatar, RequestOptions()
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small))
                itemView.findViewById<SmallUserLevelView>(R.id.levelIv).setLevel(it.level.toString())
                // Registering both buttons as child views routes taps on them to the adapter's
                // item-child click listener rather than the row click.
                addOnClickListener(R.id.refuseBtn)
                addOnClickListener(R.id.agreeBtn)
            }
        }
    }
}
