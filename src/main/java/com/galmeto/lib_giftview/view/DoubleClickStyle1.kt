/*
 * A full-size combo label that stays up while taps keep coming. show makes it visible and starts a
 * three-second countdown. Each tap restarts the countdown and reports a send, and when the
 * countdown runs out the view hides and reports the end.
 */
package com.galmeto.lib_giftview.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmeto.lib_giftview.R
import com.galmeto.lib_giftview.callback.DoubleClickListener

/** The combo button shown after a send: each tap sends again; when no tap comes for a few seconds it hides and ends. */
class DoubleClickStyle1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.gift_combo)
        setBackgroundResource(R.drawable.gift_combo_bg)
    }
    private var listener: DoubleClickListener? = null
    /**
     * restart and setVisibility both work on this one Runnable instance, so removeCallbacks
     * cancels exactly the pending end.
     */
    private val end = Runnable {
        visibility = View.GONE
        listener?.onDoubleClickEnd(this)
    }

    init {
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            restart()
            listener?.onDoubleClick(this)
        }
    }

    fun show(listener: DoubleClickListener) {
        this.listener = listener
        visibility = View.VISIBLE
        restart()
    }

    private fun restart() {
        removeCallbacks(end)
        postDelayed(end, COMBO_MS)
    }

    /**
     * Hiding the view any other way also cancels a pending end, so onDoubleClickEnd then never
     * fires.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility != View.VISIBLE) removeCallbacks(end)
        super.setVisibility(visibility)
    }

    private companion object {
        const val COMBO_MS = 3000L
    }
}
