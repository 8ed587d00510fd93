/*
 * Binds PlayAble items into item_video rows, each holding a SmallVideoView that is registered as
 * an observer of the given lifecycle owner. When a row is created, a subclass may add a cover view
 * to the row's flCoverContent container. Binding updates the player's source and its index tag.
 */
package com.galmeto.imglist.video.common

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PlayAble
import com.galmeto.imglist.R
import com.galmeto.imglist.video.SmallVideoView

import kotlinx.android.synthetic.main.item_video.view.*

open class CommonVideoAdapter<T : PlayAble>(private val mLifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_video, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: T) {
        val videoPlayer: SmallVideoView =
            helper.itemView.findViewById<SmallVideoView>(R.id.mVideoPlayer)
        // This runs on every bind, so a recycled player is added again; androidx lifecycle ignores
        // an observer that is already registered.
        mLifecycleOwner.lifecycle.addObserver(videoPlayer)
        // Only set a new source when the recycled player holds a different video.
        if (videoPlayer.getVideoUri()?.path != item.getPlayUrl().path) {
            videoPlayer.setUp(
                item.getPlayUrl(),
                null,
                item.getVideoCover(),
                true
            )
        }
        // indexOf scans the whole list on each bind and returns the first match, so duplicate
        // items share the first index, and an item not in data gets "-1".
        videoPlayer.setIndexTag(data.indexOf(item).toString())
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // A new cover view is built for each holder, because one View instance can have only one
        // parent.
        createCoverView(parent)?.run {
            holder.itemView.flCoverContent.addView(this)
            holder.itemView.flCoverContent.visibility = View.VISIBLE
        }
        return holder
    }

    open fun createCoverView(parent: ViewGroup?): View? = null
}
