/*
 * Binds each TopSelectBean to a short-video item view. convert sets up the player from the item's
 * first resource and registers the view with the owner's lifecycle. It tags the view with the
 * item's index and routes double-taps to doubleClickCheck. updateLikeState and updateFollowState
 * change bean fields in the adapter's data in place without notifying the adapter, so visible rows
 * show the change only after they are rebound.
 */
package com.dramevik.chat.pages.mian.smallvideo

import androidx.lifecycle.LifecycleOwner
import android.net.Uri
import android.util.Log

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.HappyVideoPlayer
import com.dramevik.chat.R
import com.dramevik.chat.model.TopSelectBean
import com.dramevik.chat.view.videolist.SmallVideoView

class SmallVideoAdapter(private val mLifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<TopSelectBean, BaseViewHolder>(R.layout.item_small_video) {


    /**
     * Changes only the first item whose id matches; for example, like_nums 5 becomes 6 for true or
     * 4 for false, so each call moves the count by one.
     */
    fun updateLikeState(state: Boolean, id: String) {
        var i = 0
        if (data == null || data.size == 0)
            return
        val size = data.size
        while (i < size) {
            if (id == data[i].id) {
                data[i].isIs_like = state
                if(state){
                    data[i].like_nums++
                }else{
                    data[i].like_nums--
                }
                break
            }
            i++
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

    }

    /**
     * Unlike updateLikeState, this marks every item posted by that uid as followed, not just the
     * first.
     */
    fun updateFollowState(uid: String) {
        var i = 0
        if (data == null || data.size == 0)
            return
        val size = data.size
        while (i < size) {
            if (uid == data[i].uid) {
                data[i].isIs_follow = true
            }
            i++
        }
    }


    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val videoView=holder.getView<HappyVideoPlayer>(R.id.happyVideoPlayer)
        Log.d("onViewRecycled","onViewRecycled"+holder.adapterPosition)
    }


    override fun convert(helper: BaseViewHolder, item: TopSelectBean) {
        val videoView=helper.getView<SmallVideoView>(R.id.happyVideoPlayer)

        // The view is added as an observer each time a row is bound.
        mLifecycleOwner.lifecycle.addObserver(videoView)
        // Only the first entry of res_contents is played; an empty list throws here.
        videoView.setUp(Uri.parse(item.res_contents[0].path), null, Uri.parse(item.res_contents[0].cover_path), true)

        // indexOf returns the first equal item's position, or -1 when the item is absent.
        videoView.setTagName(data.indexOf(item).toString())

        // Notify the listener, then report whether the item was not liked yet
        videoView.doubleClickCall = {
            doubleClickCheck?.invoke(item)
            !item.isIs_like
        }
    }

    /**
     * Receives the tapped item; its Boolean result is discarded, because the double-click callback
     * returns the negated like flag instead.
     */
    var doubleClickCheck:((TopSelectBean)->Boolean)? = null


}
