/*
 * Plays the room's full-screen SVGA gift animations one at a time through a single playing flag
 * and a FIFO queue. play() either queues the model or fills the sender views and starts parsing.
 * The SVGA callback's onFinished hides the overlay, clears the flag and starts the next queued
 * model. release() drops the queue and stops playback.
 */
package com.galmeto.live.room.giftAnimation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.live.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.imageloader.ImageLoader
import java.net.URL
import java.util.LinkedList

/**
 * Plays the room's full-screen gift animations one after another: the sender and the gift over
 * the gift's SVGA; gifts that come meanwhile wait their turn.
 */
class BigAnimationFactory {
    /**
     * Gifts that arrive while one plays; they are taken in arrival order.
     */
    private val waiting = LinkedList<GiftAnimationModel>()
    private var playing = false
    /**
     * Kept from the latest play() call, so release() can hide and stop the views in use.
     */
    private var root: RelativeLayout? = null
    private var svga: SVGAImageView? = null

    fun play(context: Context, svgaView: SVGAImageView, head: ImageView, userId: TextView, vipIcon: ImageView, superVipIcon: ImageView, content: TextView, model: GiftAnimationModel, bigGiftView: RelativeLayout) {
        root = bigGiftView
        svga = svgaView
        // A queued model later plays in the views captured by the animation that finishes before
        // it, not in the views passed with this call.
        if (playing) {
            waiting.add(model)
            return
        }
        playing = true
        // Both VIP icons are always hidden for a big gift.
        vipIcon.visibility = View.GONE
        superVipIcon.visibility = View.GONE
        ImageLoader.with(context).load(model.avatar).into(head)
        userId.text = model.userName
        content.text = context.getString(R.string.gift_show_sent, model.name)
        bigGiftView.visibility = View.VISIBLE
        svgaView.callback = object : SVGACallback {
            override fun onFinished() {
                bigGiftView.visibility = View.GONE
                // The flag is cleared before polling, so the recursive play() starts the next gift
                // instead of queueing it again.
                playing = false
                waiting.poll()?.let { play(context, svgaView, head, userId, vipIcon, superVipIcon, content, it, bigGiftView) }
            }
        }
        // A model whose svga is not a valid URL finishes at once. The overlay hides, and the next
        // queued gift starts.
        val url = runCatching { URL(model.svga) }.getOrNull() ?: return svgaView.callback!!.onFinished()
        SVGAParser(context).parse(url, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaView.setVideoItem(videoItem)
                svgaView.startAnimation()
            }

            override fun onError() {
                // A failed parse goes through the same finish path, so one bad file doesn't stall
                // the queue.
                svgaView.callback?.onFinished()
            }
        })
    }

    /** Stops the animation showing and drops the waiting ones (the room is left). */
    fun release() {
        // The queue is cleared first, so stopping the animation can't pull a waiting gift into
        // play.
        waiting.clear()
        svga?.stopAnimation()
        root?.visibility = View.GONE
        playing = false
    }
}
