/*
 * Binds each GirlsModel to an item_girls row: cover image, city, name, sign, up to three tags,
 * voice clip length, price and a presence badge. The voice button hands the clip path to
 * PlayEngine along with a listener. That listener records the playing clip's path in the
 * companion's shared playingPath, so a row that is rebound later shows as selected when its path
 * matches. When the clip ends, the path is cleared and the duration label is restored. Presence is
 * decided by is_disturb first, then by status.
 */
package com.dramevik.chat.pages.mian.voicechat

import android.media.MediaPlayer
import android.view.View

import cn.qssq666.voiceutil.PlayEngine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.GirlsModel
import com.dramevik.chat.utils.Gilde.GlideHelper

import kotlinx.android.synthetic.main.item_girls.view.*

class HomeAnchorAdapter : BaseQuickAdapter<GirlsModel, BaseViewHolder>(R.layout.item_girls, ArrayList<GirlsModel>() as MutableList<GirlsModel>){


    // Runs on every bind of a reused row, so each visibility is set in both branches to keep an
    // earlier item's state from leaking into this one.
    override fun convert(helper: BaseViewHolder, item: GirlsModel) {
        GlideHelper.e(helper.itemView.ivCover,item.pic,R.drawable.default_circle_head)

        helper.itemView.tvAddress.text=item.city
        helper.itemView.tvName.text=item.nickname
        helper.itemView.tvSign.text=item.sign
        // The tag count decides how many tag views show: with two tags the flow container and
        // second tag are visible and the third is GONE.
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

        
        // Rebinding a row restores its playing state by comparing its clip path with the shared
        // playingPath.
        helper.itemView.tvVoice.isSelected = playingPath == item.audio?.path

        helper.itemView.tvVoice.text = item.audio?.time.toString() + "″"

        // The price is inserted as text into the str_anchor_price format string.
        helper.itemView.tvAnchorPrice.text = String.format(mContext.getString(R.string.str_anchor_price), item.price.toString())

        helper.itemView.tvVoice.setOnClickListener {
            // The selected state picks the click action: an unselected button passes the clip path
            // and a listener to PlayEngine, and a selected one calls PlayEngine.i.
            if (!helper.itemView.tvVoice.isSelected) {
                PlayEngine.a(item.audio.path, null, object : PlayEngine.PlayListener {
                    // Once set, completed stops later progress callbacks from overwriting the
                    // restored duration label.
                    var completed = false
                    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {

                    }


                    // Resets the completion flag, records this clip as the shared playing path and
                    // selects the button.
                    override fun a(flag: Boolean) {
                        completed = false
                        setPlayingPath(item.audio.path)
                        helper.itemView.tvVoice.isSelected = true
                    }


                    // Shows the remaining seconds while the clip plays
                    override fun a(current: Int, total: Int) {
                        if (!completed) {
                            // For example, total 15000 and current 4300 give 10700 / 1000 = 10 by
                            // integer division, shown as "10″".
                            helper.itemView.tvVoice.text = (((total - current) / 1000).toString() + "″")
                        }
                    }

                    // Marks completion, clears the shared path, restores the full duration label
                    // and deselects the button.
                    override fun a(id: Int, isOver: Boolean) {
                        completed = true
                        setPlayingPath("")
                        helper.itemView.tvVoice.text = item.audio?.time.toString() + "″"
                        helper.itemView.tvVoice.isSelected = false
                    }

                })
            } else {
                PlayEngine.i()
            }
        }

        // A do-not-disturb flag of "1" overrides status; otherwise "1" shows online, "2" busy, and
        // any other value, null included, offline.
        if(item.is_disturb=="1"){
            helper.itemView.vOnlineStatus.background = mContext.resources.getDrawable(R.drawable.shape_ffbd2f)
            helper.itemView.tvUserOnlineStatus.text = mContext.getString(R.string.str_disturb)
        }else{
            when (item.status) {
                "1" -> {
                    helper.itemView.vOnlineStatus.background = mContext.resources.getDrawable(R.drawable.shape_15b14c_9radius)
                    helper.itemView.tvUserOnlineStatus.text = mContext.getString(R.string.online)
                }
                "2" -> {
                    helper.itemView.vOnlineStatus.background = mContext.resources.getDrawable(R.drawable.shape_fe4c43_9radius)
                    helper.itemView.tvUserOnlineStatus.text = mContext.getString(R.string.busy)
                }
                else -> {
                    helper.itemView.vOnlineStatus.background = mContext.resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    helper.itemView.tvUserOnlineStatus.text = mContext.getString(R.string.offline)
                }
            }
        }


    }


    // Kept in the companion, playingPath is shared by every instance of this adapter and every row
    // it binds.
    companion object {

        // Path of the audio clip that is currently playing, empty if none
        private var playingPath: String = ""

        fun setPlayingPath(s: String) {
            playingPath = s
        }

    }

}
