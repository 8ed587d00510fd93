/*
 * Creates the RTC engine lazily on first use, with video enabled, and forwards six of its events
 * to whichever handler joinChannel set last. leaveChannel acts only for that handler, so a screen
 * that closes after another call has joined cannot pull the new call out of the channel. While no
 * handler is set, the events are dropped.
 */
package com.dramevik.chat.pages.call.room.rtc

import com.quararen.ut.AppCache
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.mediaio.TextureSource

/**
 * Holds the one RTC engine of the process and the texture source the beauty preview feeds. The
 * engine's events go to the handler of the call now on screen.
 */
class RtcEngineManager private constructor() {

    companion object {
        @JvmField
        val instance = RtcEngineManager()

        fun getInstance(): RtcEngineManager = instance

        /**
         * Reading engine or calling getRtcEngine creates the engine if it does not exist yet.
         */
        val engine: RtcEngine
            get() = instance.rtcEngine

        fun getRtcEngine(): RtcEngine = instance.rtcEngine

        fun getTextureSource(): TextureSource? = instance.textureSource
    }

    private var handler: IRtcEngineEventHandler? = null

    private val textureSource = TextureSource()

    private val rtcEngine: RtcEngine by lazy {
        RtcEngine.create(AppCache.getContext(), "", object : IRtcEngineEventHandler() {
            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                handler?.onJoinChannelSuccess(channel, uid, elapsed)
            }

            override fun onLeaveChannel(stats: RtcStats?) {
                handler?.onLeaveChannel(stats)
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
                handler?.onUserJoined(uid, elapsed)
            }

            override fun onUserOffline(uid: Int, reason: Int) {
                handler?.onUserOffline(uid, reason)
            }

            override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                handler?.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            }

            override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
                handler?.onUserEnableLocalVideo(uid, enabled)
            }
        }).apply { enableVideo() }
    }

    /** Joins the call's channel as this user, its events going to eventHandler. */
    fun joinChannel(channel: String, uid: Int, eventHandler: IRtcEngineEventHandler) {
        // Set before joining so the join's own callbacks already reach the new handler; the
        // previous handler hears nothing more.
        handler = eventHandler
        // Local audio and video are turned on for every join, because the one engine carries over
        // whatever the last call left switched off.
        rtcEngine.enableLocalAudio(true)
        rtcEngine.enableLocalVideo(true)
        rtcEngine.joinChannel(null, channel, "", uid)
    }

    /** Leaves the channel; the handler hears no more once it is no longer the current one. */
    fun leaveChannel(eventHandler: IRtcEngineEventHandler) {
        if (handler === eventHandler) {
            rtcEngine.leaveChannel()
            handler = null
        }
    }

    /**
     * Turns this side's microphone capture off or on without leaving the channel.
     */
    fun enableLocalAudio(enabled: Boolean) {
        rtcEngine.enableLocalAudio(enabled)
    }
}
