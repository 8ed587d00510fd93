/*
 * Forwards playback to voiceutil's engine and tracks the path of the clip it last started.
 */
package com.galmeto.chatinput.voice

import com.quararen.ut.AppCache

/** Plays one voice clip at a time (through voiceutil's engine); onEnd hears when it stops. */
object PlayEngine {
    /** The clip that plays, or null. */
    var playing: String? = null
        private set

    fun play(path: String, onEnd: () -> Unit) {
        // Calls release first, the same call that pause makes.
        release()
        playing = path
        cn.qssq666.voiceutil.PlayEngine.a(path, AppCache.getContext(), object : cn.qssq666.voiceutil.PlayEngine.PlayListener {
            override fun onBufferingUpdate(mp: android.media.MediaPlayer?, percent: Int) {}
            override fun a(flag: Boolean) {}
            override fun a(current: Int, total: Int) {}
            // Only the callback taking an Int and a Boolean acts. It clears playing only if no
            // newer clip has replaced this path, so a late end does not wipe the newer clip's
            // path, and then it always runs onEnd.
            override fun a(id: Int, isOver: Boolean) {
                if (playing == path) playing = null
                onEnd()
            }
        })
    }

    fun pause() = release()

    fun release() = cn.qssq666.voiceutil.PlayEngine.i()
}
