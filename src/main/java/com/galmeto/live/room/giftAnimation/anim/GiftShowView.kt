package com.galmeto.live.room.giftAnimation.anim

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.live.R

/**
 * One lane of the room's gift animations: the sender, the gift and its count, shown for three
 * seconds. The same sender's same gift played again while it shows adds to the count (a combo).
 * A gift that won a multiplier of 500 or more also asks for the big coin effect.
 */
class GiftShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), IgiftView {

    interface On500AnimaListener {
        fun onGift500Anim(point: PointF, giftAnimationModel: GiftAnimationModel?)
    }

    @JvmField
    var on500Listener: On500AnimaListener? = null

    private val main = Handler(Looper.getMainLooper())
    @Volatile
    private var current: GiftAnimationModel? = null
    @Volatile
    private var count = 0
    private val hide = Runnable { clear() }

    init {
        inflate(context, R.layout.view_gift_show, this)
        visibility = View.INVISIBLE
    }

    override fun play(model: GiftAnimationModel) {
        val combo = canPlay(model)
        count = if (combo) count + model.giftAmount else model.giftAmount
        current = model
        val shown = count
        main.post {
            findViewById<TextView>(R.id.tvGiftShowName).text = model.userName
            findViewById<TextView>(R.id.tvGiftShowGift).text = context.getString(R.string.room_gift_send, model.getName() ?: "")
            findViewById<TextView>(R.id.tvGiftShowCount).text = context.getString(R.string.room_gift_count, shown)
            Glide.with(this).load(model.img).into(findViewById<ImageView>(R.id.ivGiftShowGift))
            visibility = View.VISIBLE
            main.removeCallbacks(hide)
            main.postDelayed(hide, 3000)
            val multiple = model.data?.getMutil()?.toIntOrNull() ?: 0
            if (multiple >= 500) {
                val place = IntArray(2)
                getLocationOnScreen(place)
                on500Listener?.onGift500Anim(PointF(place[0].toFloat(), place[1].toFloat()), model)
            }
        }
    }

    /** Whether model continues the gift this lane shows (same sender, same gift). */
    override fun canPlay(model: GiftAnimationModel): Boolean {
        val shown = current ?: return false
        return shown.uid == model.uid && shown.id == model.id
    }

    override fun isBusy() = current != null

    override fun clear() {
        current = null
        count = 0
        main.post { visibility = View.INVISIBLE }
    }
}
