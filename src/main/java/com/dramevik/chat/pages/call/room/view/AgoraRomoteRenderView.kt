/*
 * Renders one remote user's video: setupRemoteVideo inflates an AgoraTextureView, gives it the EGL
 * context of the RTC texture source, sets RGBA byte-array input, and registers it with the engine
 * as that uid's renderer. mUid reads and writes the same uid the setup stored.
 */
package com.dramevik.chat.pages.call.room.view

import androidx.lifecycle.LifecycleObserver
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dramevik.chat.R
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager
import io.agora.rtc.mediaio.AgoraTextureView
import io.agora.rtc.mediaio.MediaIO

class AgoraRomoteRenderView : FrameLayout, LifecycleObserver {

    private lateinit var textureView: AgoraTextureView
    private var remoteUid = 0
    var mUid: Int
        get() = remoteUid
        set(value) {
            remoteUid = value
        }

    constructor(context: Context) : this(context, null)

    fun setupRemoteVideo(uid: Int) {
        remoteUid = uid
        // Each call discards the previous texture view, so only one remote renderer stays
        // attached.
        removeAllViews()
        textureView = LayoutInflater.from(context)
            .inflate(R.layout.agora_remote_view, this, false) as AgoraTextureView
        addView(textureView)
        textureView.visibility = View.VISIBLE
        // Throws if the texture source has not been created yet.
        textureView.init(RtcEngineManager.Companion.getTextureSource()!!.getEglContext())
        textureView.setBufferType(MediaIO.BufferType.BYTE_ARRAY)
        textureView.setPixelFormat(MediaIO.PixelFormat.RGBA)
        RtcEngineManager.Companion.getRtcEngine().setRemoteVideoRenderer(remoteUid, textureView)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {

    }
}
