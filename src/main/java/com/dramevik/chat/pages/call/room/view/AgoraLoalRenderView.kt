/*
 * Shows the local preview on a GLSurfaceView driven by CameraDisplayDoubleInputMultithread and
 * pushes each rendered frame into the RTC engine's texture source consumer, so the remote side
 * sees the beautified image. setupCamera builds the pipeline; until it runs, mCameraDisplay is
 * null and the lifecycle callbacks do nothing. As a LifecycleObserver, the view pauses, resumes
 * and destroys the display and accelerometer with its owner. Frames come back through
 * onRenderFrame, where destroyed and videoView decide whether they are forwarded.
 */
package com.dramevik.chat.pages.call.room.view

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Handler
import android.util.AttributeSet
import android.widget.FrameLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.beautify.BeautityManager
import com.quararen.beautify.display.CameraDisplayDoubleInputMultithread
import com.quararen.beautify.display.ChangePreviewSizeListener
import com.quararen.beautify.utils.Accelerometer
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager
import io.agora.rtc.video.BeautyOptions
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@NBSInstrumented
class AgoraLoalRenderView : FrameLayout, CameraDisplayDoubleInputMultithread.OnRendererStatusListener,
    LifecycleObserver {
    var mCameraDisplay: CameraDisplayDoubleInputMultithread? = null
        private set
    private var accelerometer: Accelerometer? = null
    var localGLSurfaceView: GLSurfaceView? = null
        private set

    //旋转方向写死0
    private var rotation = 0
    /**
     * Set by callers; while true, onResume leaves the display and accelerometer stopped.
     */
    var stopPush = false
    private var destroyed = false
    private var videoView = true

    private val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
    }
    private val previewSizeListener: ChangePreviewSizeListener = object : ChangePreviewSizeListener() {

    }
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Override
    override fun onRenderFrame(bytes: ByteArray, textureId: Int, width: Int, height: Int,
        timestamp: Long): Int {
        // After ON_DESTROY, frames still reaching this callback during teardown are dropped
        // instead of being pushed to the engine.
        if(destroyed) return 0
        if (videoView) {
            val consumer = RtcEngineManager.Companion.getTextureSource()?.getConsumer()
            // The timestamp is taken from the wall clock at forwarding time, not from the
            // timestamp parameter, and rotation is always 0.
            consumer?.consumeByteArrayFrame(bytes, 4, width, height, rotation, System.currentTimeMillis())
        }
        return 0
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        initView()
    }
    private fun initView() {}
    fun setupCamera(){
        // Tears down any earlier display first, so calling this again (as setVideoView does)
        // leaves only one pipeline alive.
        mCameraDisplay?.onDestroy()
        accelerometer = Accelerometer(context.applicationContext)
        // 显示视图
        localGLSurfaceView = GLSurfaceView(context)
        // Clears the old surface so the new GLSurfaceView is the only child.
        removeAllViews()
        addView(localGLSurfaceView)
        mCameraDisplay = CameraDisplayDoubleInputMultithread(context.applicationContext, previewSizeListener, localGLSurfaceView)
        mCameraDisplay!!.setOnRendererStatusListener(this)
        // Registers the display with BeautityManager so its beautify settings act on this
        // pipeline.
        BeautityManager.setCameraDisplay(mCameraDisplay!!)
        mCameraDisplay!!.setHandler(handler)
        // Only beautify is on; sticker, filter and makeup are turned off below.
        mCameraDisplay!!.enableBeautify(true)
        mCameraDisplay!!.enableSticker(false)
        mCameraDisplay!!.enableFilter(false)
        mCameraDisplay!!.enableMakeup(false)
        // Starts rendering right away instead of waiting for an ON_RESUME event.
        mCameraDisplay!!.onResume()
        // Turns off the engine's own beauty effect so frames are not beautified a second time
        // after this pipeline.
        RtcEngineManager.Companion.getRtcEngine().setBeautyEffectOptions(false, BeautyOptions())
    }
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
    }
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroyed = true
        mCameraDisplay?.onDestroy()
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mCameraDisplay?.onPause()
        accelerometer?.stop()
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Resumes only while pushing is allowed.
        if (!stopPush) {
            accelerometer?.start()
            mCameraDisplay?.onResume()
        }
    }

    override fun onRendererStatusChanged() {
    }

    /**
     * Rebuilds the whole pipeline on every call, even when enabled is unchanged.
     */
    fun setVideoView(enabled: Boolean){
        videoView = enabled
        setupCamera()
    }
}
