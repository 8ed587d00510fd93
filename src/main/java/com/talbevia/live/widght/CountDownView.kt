/*
 * Shows the seconds left through the splash_skip text, starting at 3. start runs a one-second
 * CountDownTimer that updates the text and, at the end, marks the view finished and calls the
 * listener.
 */
package com.talbevia.live.widght

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talbevia.live.R

/** The splash's skip button: counts down the seconds shown on it, then tells its listener. */
open class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var timer: CountDownTimer? = null
    private var listener: OnCountDownFinishListener? = null

    /** True once the countdown has ended or been stopped. */
    var isFinished = false
        private set

    init {
        showSeconds(SECONDS)
    }

    fun setOnCountDownFinishListener(l: OnCountDownFinishListener) {
        listener = l
    }

    open fun start() {
        isFinished = false
        // Cancels a running timer first, so a second start restarts at 3 instead of running two
        // timers.
        timer?.cancel()
        timer = object : CountDownTimer(SECONDS * 1000L, 1000) {
            // Rounds up: 2990 ms left shows 3, and 1500 ms shows 2.
            override fun onTick(millisUntilFinished: Long) = showSeconds(((millisUntilFinished + 999) / 1000).toInt())

            override fun onFinish() {
                isFinished = true
                showSeconds(0)
                listener?.onCountDownFinish()
            }
        }.start()
    }

    fun stop() {
        // A stopped countdown does not call the listener.
        timer?.cancel()
        isFinished = true
    }

    private fun showSeconds(seconds: Int) {
        text = context.getString(R.string.splash_skip, seconds)
    }

    interface OnCountDownFinishListener {
        fun onCountDownFinish()
    }

    companion object {
        private const val SECONDS = 3
    }
}
