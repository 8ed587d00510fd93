package com.galmeto.live.room.giftAnimation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.live.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.LinkedList

/**
 * The room's full-screen gift animations (gifts of category 2), one after another: the gift's SVGA
 * with the sender's avatar, name, VIP badges and what was sent to whom; the view hides when the
 * queue is empty.
 */
class BigAnimationFactory {
    private val queue = LinkedList<GiftAnimationModel>()
    private var playing = false

    fun play(context: Context, svga: SVGAImageView, head: ImageView, userIdText: TextView, vipIcon: ImageView, superVipIcon: ImageView,
             contentText: TextView, model: GiftAnimationModel, bigGiftView: RelativeLayout) {
        queue.add(model)
        if (playing) return
        playNext(context, svga, head, userIdText, vipIcon, superVipIcon, contentText, bigGiftView)
    }

    private fun playNext(context: Context, svga: SVGAImageView, head: ImageView, userIdText: TextView, vipIcon: ImageView,
                         superVipIcon: ImageView, contentText: TextView, bigGiftView: RelativeLayout) {
        val model = queue.poll()
        if (model == null) {
            playing = false
            bigGiftView.visibility = View.GONE
            return
        }
        playing = true
        bigGiftView.visibility = View.VISIBLE
        Glide.with(context).load(model.headPic).placeholder(R.drawable.default_circle_small).into(head)
        userIdText.text = model.userName
        val vip = model.vipLevel?.toIntOrNull() ?: 0
        vipIcon.visibility = if (vip in 1..5) View.VISIBLE else View.GONE
        superVipIcon.visibility = if (vip > 5) View.VISIBLE else View.GONE
        contentText.text = context.getString(R.string.room_big_gift, model.otherName ?: "", model.getName() ?: "", model.giftAmount)
        svga.callback = object : SVGACallback {
            override fun onFinished() {
                playNext(context, svga, head, userIdText, vipIcon, superVipIcon, contentText, bigGiftView)
            }
        }
        SVGAParser(context).parse(model.svga ?: "", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svga.setVideoItem(videoItem)
                svga.startAnimation()
            }
        })
    }

    /** Drops the waiting animations and stops the one playing. */
    fun release() {
        queue.clear()
        playing = false
    }
}
