/*
 * Drives one gift-banner lane, and callers read the lane's state through the IgiftView methods.
 * canPlay() tells whether a gift continues the shown banner, isBusy() tells whether the lane is
 * taken, play() shows a gift and clear() empties the lane. play() may be called off the main
 * thread; it sets current at once and posts every view change. The hide runnable resets the lane
 * to empty after SHOW_MS without a new gift.
 */
package com.galmeto.live.room.giftAnimation.anim

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.live.R
import com.quararen.imageloader.ImageLoader

/**
 * One lane of the room's gift banners: the sender, the gift and its combo count. A gift from the
 * same sender of the same kind adds to the count while the banner shows; the banner hides after a
 * few seconds without one. A showing worth 500 coins or more tells on500Listener where the gift is.
 */
class GiftShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), IgiftView {
    @JvmField
    var on500Listener: On500AnimaListener? = null

    /** Set on the factory's thread as soon as a gift is taken, so the next look at this lane sees it busy. */
    @Volatile
    private var current: GiftAnimationModel? = null
    /**
     * Touched only in posted code and in hide, so it changes only on the UI thread.
     */
    private var combo = 0
    private val avatar: ImageView
    private val gift: ImageView
    private val sender: TextView
    private val giftName: TextView
    private val count: TextView
    /**
     * Resets the lane: combo back to 0, and current null, so isBusy() turns false and the next
     * gift starts a new count.
     */
    private val hide = Runnable {
        visibility = View.GONE
        combo = 0
        current = null
    }

    init {
        View.inflate(context, R.layout.view_gift_show, this)
        avatar = findViewById(R.id.ivGiftSender)
        gift = findViewById(R.id.ivGiftShow)
        sender = findViewById(R.id.tvGiftSender)
        giftName = findViewById(R.id.tvGiftShowName)
        count = findViewById(R.id.tvGiftCombo)
        visibility = View.GONE
    }

    override fun play(model: GiftAnimationModel) {
        // Sameness is judged against the gift shown before this one, so it must be read before
        // current is replaced.
        val same = canPlay(model)
        current = model
        post {
            // For example, 3 roses then 2 more from the same sender to the same receiver show 5; a
            // different gift restarts at its own amount.
            combo = if (same) combo + model.giftAmount else model.giftAmount
            sender.text = model.userName
            giftName.text = context.getString(R.string.gift_show_sent, model.name)
            count.text = context.getString(R.string.gift_count, combo)
            ImageLoader.with(context).load(model.avatar).into(avatar)
            ImageLoader.with(context).load(model.img).into(gift)
            visibility = View.VISIBLE
            removeCallbacks(hide)
            // Each gift restarts the 3-second timer, so a steady combo keeps the banner up.
            postDelayed(hide, SHOW_MS)
            // A price that is missing or not a number counts as 0. For example, a price of "100"
            // with 5 gifts gives 500 and notifies the listener.
            if ((model.grab_price?.toDoubleOrNull() ?: 0.0) * model.giftAmount >= 500) {
                val at = IntArray(2).also { gift.getLocationOnScreen(it) }
                // The point is the gift image's centre on screen. At (100, 200) with a size of
                // 60×60 it is (130, 230).
                on500Listener?.onGift500Anim(PointF(at[0] + gift.width / 2f, at[1] + gift.height / 2f), model)
            }
        }
    }

    override fun canPlay(model: GiftAnimationModel): Boolean {
        // An empty lane never continues a banner. It needs the same sender, gift name and
        // receiver.
        val shown = current ?: return false
        return shown.uid == model.uid && shown.name == model.name && shown.otherUid == model.otherUid
    }

    override fun isBusy() = current != null

    override fun clear() {
        // The lane empties on the UI thread, so isBusy() stays true until the posted reset runs.
        post {
            removeCallbacks(hide)
            hide.run()
        }
    }

    interface On500AnimaListener {
        fun onGift500Anim(point: PointF, giftAnimationModel: GiftAnimationModel?)
    }

    private companion object {
        const val SHOW_MS = 3000L
    }
}
