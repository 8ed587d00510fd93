/*
 * Lays a centred play mark over the video and keeps it in step with the player's state.
 */
package com.galmeto.imglist.video

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.fenrinor.player.video.LifecycleVideoView
import com.fenrinor.player.video.VideoController
import com.galmeto.imglist.R

/** The short-video controller: a tap pauses or plays again; the play mark shows while paused. */
class SmallVideoCtroller(context: Context) : VideoController(context) {
    /**
     * Starts hidden, so nothing shows before the first state change.
     */
    private val playMark = ImageView(context).apply {
        id = R.id.ivVideoPlay
        setImageResource(R.drawable.main_ic_play)
        visibility = View.GONE
    }

    init {
        addView(playMark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** A single tap: pauses a playing video, else plays it. */
    fun c() {
        // With no player it does nothing. In any state other than playing, it calls e on the
        // player.
        player?.let { if (it.playState == LifecycleVideoView.STATE_PLAYING) it.pause() else it.e() }
    }

    override fun onPlayStateChanged(state: Int) {
        // Only the paused state shows the mark, and every other state hides it.
        playMark.visibility = if (state == LifecycleVideoView.STATE_PAUSED) View.VISIBLE else View.GONE
    }

    override fun reset() {
        // reset hides the mark without waiting for a state change.
        playMark.visibility = View.GONE
    }
}
