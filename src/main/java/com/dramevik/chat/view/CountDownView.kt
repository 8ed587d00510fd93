/*
 * Adapts the live program's countdown to the listener and method names the start screen calls. It
 * also records whether start() ran, so that isRunning() can tell a view that was never started
 * from one that is counting.
 */
package com.dramevik.chat.view

import android.content.Context
import android.util.AttributeSet

/** The chat program's skip button: the live splash's countdown, with the names its start screen uses. */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.talbevia.live.widght.CountDownView(context, attrs) {
    /**
     * Only start() sets this, and nothing clears it, so it stays true after the countdown ends.
     */
    private var started = false

    /** The listener told when the countdown ends (replaces the one before). */
    fun setAddCountDownListener(l: OnCountDownFinishListener) = setOnCountDownFinishListener(object : com.talbevia.live.widght.CountDownView.OnCountDownFinishListener {
        // Wraps the chat listener in the parent's listener type and forwards the finish event to
        // onFinish.
        override fun onCountDownFinish() = l.onFinish()
    })

    /** Started and neither ended nor stopped. */
    fun isRunning() = started && !isFinished

    override fun start() {
        started = true
        super.start()
    }

    interface OnCountDownFinishListener {
        fun onFinish()
    }
}
