/*
 * Drives a hold-to-record voice panel: it inflates the input layout, wires the VoiceRecordView
 * button's touch callbacks to a RecordHelper recorder, and reflects recorder events in the title
 * and counter views. A press starts recording after calling stop() on MediaUtil and muting local
 * RTC audio while in a room, and a release stops recording and restores that audio. Within range,
 * the release hands a NewAudioBean to callback, or shows a toast when the clip is too short. A
 * release out of range drops the clip. Either way the panel then returns to its idle look.
 */
package com.dramevik.chat.pages.im.chat.input

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.qssq666.voiceutil.RecordHelper
import cn.qssq666.voiceutil.record.RecordManagerI
import com.quararen.ut.callback.Callback
import com.dramevik.chat.R
import com.dramevik.chat.manager.RoomManager
import com.dramevik.chat.model.NewAudioBean
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager
import com.dramevik.chat.utils.MediaUtil
import com.dramevik.chat.utils.ToastUtils
import kotlinx.android.synthetic.main.view_input_pan.view.*
import java.io.IOException

/**
 * @Description 语音录制面板
 */
class VoiceRecordPan @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Clips whose time is below 1 are rejected with a toast instead of being passed to callback,
     * so a time of 0 is never delivered.
     */
    private val minRecordTime = 1
    /**
     * The same limit is passed to the recorder when it starts and to the button as its progress
     * maximum, so a full ring matches the limit.
     */
    private val maxRecordTime = 60
    var callback: Callback<NewAudioBean>? = null
    private val touchCallback = object : VoiceRecordView.TouchCallback {
        override fun onRelease(isWithin: Boolean) {
            // The recorder stops first, so a delivered clip is the whole file. This also
            // re-enables the room's local audio that startRecording turned off.
            stopRecording()
            if (isWithin) {
                val bean = NewAudioBean()
                // The path is null when c() returns null.
                bean.path = recordHelper.recordManager.c()?.absolutePath
                bean.time = recordHelper.recordManager.d()
                if (bean.time < minRecordTime) {
                    ToastUtils.show(context, R.string.tip_recording_time_too_short)
                } else {
                    callback?.onResult(bean)
                }
            }
            // This runs on every release, whether the clip was delivered, rejected as too short or
            // dropped out of range.
            recordHelper.recordManager.release()
            findViewById<TextView>(R.id.recordTitleTv).text = "按住说话"
            findViewById<TextView>(R.id.recordTitleProcess).visibility = View.GONE
            recordTitleTv.setTextColor(Color.parseColor("#313131"))
            recordTitleProcess.text = "0s"
            recordTitleProcess.setTextColor(Color.parseColor("#313131"))
            // After this the button's progress is back at 60, so the idle button shows a full ring
            // until the next recording resets it to 0.
            recordBtn.reset()
        }

        override fun onInRangeChanged(isInRange: Boolean) {
            if (isInRange) {
                recordTitleTv.text = "上滑取消"
                recordTitleTv.setTextColor(Color.parseColor("#B188FF"))
                recordTitleProcess.setTextColor(Color.parseColor("#B188FF"))
            } else {
                recordTitleTv.text = "松手取消"
                recordTitleProcess.setTextColor(Color.parseColor("#FF4444"))
                recordTitleTv.setTextColor(Color.parseColor("#FF4444"))
            }
        }

        override fun onPress() {
            // A press is ignored while recordManager.b() returns true, so a second press cannot
            // start another recording over the first.
            if (!recordHelper.recordManager.b()) {
                try {
                    startRecording()
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Undoes the room audio change made before the recorder threw, so a failed
                    // start does not leave local audio off.
                    stopRecording()
                    ToastUtils.show(context, context.getString(R.string.tip_cant_recording) + e.toString())
                }
            }
        }
    }
    /**
     * Created on first use, which is the a(...) registration in initView during construction.
     */
    private val recordHelper by lazy { RecordHelper() }
    private val recordEventListener = object : RecordManagerI.OnRecordEventlistener {
        override fun a(o: Any?) {
            recordBtn.setProgress(0)
            findViewById<TextView>(R.id.tvMic).visibility = View.VISIBLE
            recordTitleProcess.visibility = View.VISIBLE
        }

        override fun a(i: Int) {
            // Integer division truncates, so 2500 shows as 2 and the counter reads "2s".
            val time = i / 1000
            recordBtn.setProgress(time)
            recordTitleProcess.text = "${time}s"

        }

        override fun a(i: Int, z: Boolean) {
            findViewById<TextView>(R.id.tvMic).visibility = View.INVISIBLE
        }
    }

    private fun startRecording() {

        MediaUtil.getInstance().stop()
        if (RoomManager.INSTANCE.inRoom) {
            RtcEngineManager.instance.enableLocalAudio(false)
        }
        recordHelper.recordManager.a(maxRecordTime)

    }

    private fun stopRecording() {
        recordHelper.recordManager.a()
        if (RoomManager.INSTANCE.inRoom) {
            RtcEngineManager.instance.enableLocalAudio(true)
        }
    }

    //UI
    fun initView() {
        // The layout is inflated without attaching and then added, and the synthetic recordBtn,
        // recordTitleTv and recordTitleProcess lookups below depend on this view being present.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_input_pan, this, false))
        recordBtn.setMaxProgress(maxRecordTime)
        recordBtn.touchCallback = touchCallback
        recordHelper.a(recordEventListener)
    }

    init {
        // Runs after the property initializers above, so touchCallback and recordEventListener are
        // already built when initView registers them. Moving this block above them would register
        // nulls.
        initView()
    }
}
