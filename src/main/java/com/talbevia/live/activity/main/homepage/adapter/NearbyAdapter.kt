/*
 * Binds nearby-user rows: nickname, a location line, an online-state text colored by the online
 * flag, and the avatar. A user who is live gets a live label and an auto-playing animated badge in
 * place of the private-letter button. The letter button, the avatar and the live label are
 * separate child-click targets. The hosting screen tells the three taps apart through the
 * item-child click listener.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.widget.SimpleWebpView

class NearbyAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, mutableListOf()) {
    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        helper.addOnClickListener(R.id.tv_nearby_personalletter)
        helper.addOnClickListener(com.dramevik.chat.R.id.iv_nearby_avatar)
        helper.addOnClickListener(R.id.tv_nearby_isliving)

        helper.setText(R.id.tv_nearby_nickname, item.host.username)

        // Example: address "X" with distance "3.2" gives "X·3.2km", and address "X" with no
        // distance gives "X". An empty address shows the string resource whatever the distance.
        val location: String
        if (TextUtils.isEmpty(item.lbs.address)) {
            location = mContext.getString(R.string.string_coming_fire_star)
        } else {
            if (TextUtils.isEmpty(item.distance)) {
                location = item.lbs.address
            } else {
                location = item.lbs.address + "·" + item.distance + "km"
            }
        }

        helper.setText(R.id.tv_nearby_location, location)
        helper.setText(R.id.tv_nearby_state, item.state)

        // Only online == 1 gets color_3fce84; any other value gets color_bcbcbc.
        if (item.online == 1) {
            helper.setTextColor(R.id.tv_nearby_state, ContextCompat.getColor(helper.itemView.context, R.color.color_3fce84))
        } else {
            helper.setTextColor(R.id.tv_nearby_state, ContextCompat.getColor(helper.itemView.context, R.color.color_bcbcbc))
        }

        // setVisible switches between VISIBLE and INVISIBLE, while setGone(…, false) removes a
        // view from layout so it takes no space. Both branches set all three views because holders
        // are recycled.
        if (item.online_live == 1) {
            helper.setVisible(R.id.tv_nearby_isliving, true)
            helper.setVisible(com.dramevik.chat.R.id.simpleWebpView, true)
            helper.setGone(R.id.tv_nearby_personalletter, false)

            (helper.itemView.findViewById<SimpleWebpView>(R.id.simpleWebpView)).loadRes(R.drawable.profile_icon_liveing)
            (helper.itemView.findViewById<SimpleWebpView>(R.id.simpleWebpView)).setAutoPlay(true)
        } else {
            helper.setVisible(R.id.tv_nearby_personalletter, true)
            helper.setGone(R.id.tv_nearby_isliving, false)
            helper.setGone(com.dramevik.chat.R.id.simpleWebpView, false)
        }
        ImageLoader.with(helper.itemView.context)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .url(item.host.avatar)
                .into(helper.itemView.findViewById<ImageView>(R.id.iv_nearby_avatar))
    }
}
