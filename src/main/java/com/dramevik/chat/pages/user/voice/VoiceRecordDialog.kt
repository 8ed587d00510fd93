/*
 * A bottom dialog fragment for recording a voice clip of up to 30 seconds, which the user can then
 * preview, delete or send back through the callback. Touches on the circle view reach
 * TouchListener, which starts recording or sends the clip and dismisses. Events from the recorder
 * reach RecordEventListener, which drives the ring progress, the title text and the amplitude
 * views, and drops clips shorter than 3 seconds. The circle view's record state and audioFile are
 * the shared state that these handlers and onClick read and reset. All wiring happens in
 * onActivityCreated because every handler finds its views through requireView().
 */
package com.dramevik.chat.pages.user.voice

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.qssq666.voiceutil.PlayEngine
import cn.qssq666.voiceutil.RecordHelper
import cn.qssq666.voiceutil.record.RecordManagerI

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.ut.callback.Callback
import com.dramevik.chat.R
import com.dramevik.chat.model.NewAudioBean
import com.dramevik.chat.utils.ToastUtils

import java.io.File
import java.io.IOException

/**
 * The lint check is suppressed because the primary constructor takes an argument; fragments
 * recreated by the system go through the no-argument constructor below.
 */
@SuppressLint("ValidFragment")
@NBSInstrumented
class VoiceRecordDialog constructor(private val callback: Callback<NewAudioBean>?) : DialogFragment(), View.OnClickListener {

    /**
     * A dialog built this way has a null callback, so a sent clip is dropped silently through
     * callback?.onResult.
     */
    constructor() : this(null)

    /**
     * Set only by the finish handler for a clip at least minRecordSeconds long, and cleared by
     * delete; null disables preview.
     */
    private var audioFile: File? = null

    /**
     * Used both as the value passed to the start call and as the ring's max progress, so
     * whole-second progress values fill the ring at 30.
     */
    private val maxRecordSeconds = 30


    /**
     * May throw IOException, which TouchListener.a catches and reports with a toast.
     */
    private fun startRecording() {
        recordHelper.a().a(maxRecordSeconds)
    }

    private fun stopRecording() {
        recordHelper.a().a()
    }

    /**
     * Created on first use; onActivityCreated registers recordEventListener on it.
     */
    private val recordHelper by lazy { RecordHelper() }

    private inner class TouchListener : VoiceRecordCircleView.TouchCallback {
        /**
         * Returns early when manager.b() is true, or when the ring state is at or above e.a(). The
         * finish handler sets e.a() or e.c() after a kept clip, and only delete resets the state
         * to e.b().
         */
        override fun a() {
            val manager = recordHelper.a()
            if (!manager.b()) {
                if (requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).getRecordState() >= VoiceRecordCircleView.e.a()) {
                    return
                }
                try {
                    startRecording()
                } catch (e: IOException) {
                    e.printStackTrace()
                    stopRecording()
                    ToastUtils.show(context, context!!.getString(R.string.tip_cant_recording) + e.toString())
                }
            }
        }

        /**
         * A branch on the ring state. After a timeout the finish handler set e.c(), so the first
         * call only moves it to e.a() and the next call sends. After a normal finish the state is
         * e.a(), so this call sends at once. Any other state calls stopRecording.
         */
        override fun b() {
            if (requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).getRecordState() == VoiceRecordCircleView.e.c()) {
                requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setRecordState(VoiceRecordCircleView.e.a())
            } else if (requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).getRecordState() == VoiceRecordCircleView.e.a()) {
                //发送
                val bean = NewAudioBean().apply {
                    // The path is null when c() returns null. Both values are read into the bean
                    // before release() runs.
                    path = recordHelper.a().c()?.absolutePath
                    time = recordHelper.a().d()
                }
                callback?.onResult(bean)
                recordHelper.a().release()
                dismiss()
            } else {
                stopRecording()
            }
        }
    }

    private val touchCallback = TouchListener()


    /**
     * Runs after onCreateView, so requireView() can find the ring and the buttons here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setMaxProgress(maxRecordSeconds)
        requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setTouchCallback(touchCallback)
        requireView().findViewById<Button>(R.id.prelistenerBtn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.deleteBtn).setOnClickListener(this)

        recordHelper.a(recordEventListener)
    }


    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v == requireView().findViewById<Button>(R.id.prelistenerBtn)) {
            // The play listener switches the button to the pause image in a(z) and back to the
            // prelisten image in a(i, z).
            if (audioFile != null) {
                PlayEngine.a(audioFile!!.absolutePath, null, object : PlayEngine.PlayListener {
                    override fun a(i: Int, i1: Int) {
                    }

                    override fun a(z: Boolean) {
                        requireView().findViewById<Button>(R.id.prelistenerBtn).setBackgroundResource(R.drawable.voice_record_pause)
                    }

                    override fun a(i: Int, z: Boolean) {
                        // the dialog may already be gone when playback ends
                        val preBtn = view?.findViewById<Button>(R.id.prelistenerBtn)
                        preBtn?.setBackgroundResource(R.drawable.voice_record_prelistener)
                    }

                    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {

                    }
                })
            }
        } else if (v == requireView().findViewById<Button>(R.id.deleteBtn)) {
            // Undoes what the finish handler shows: the title, the progress, the ring state set to
            // e.b(), both amplitude views, and the preview and delete rows.
            if (audioFile != null && audioFile!!.exists()) {
                audioFile!!.deleteOnExit()
            }
            audioFile = null
            requireView().findViewById<TextView>(R.id.recordTitleTv).text = "按住录音"
            requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(0)
            requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setRecordState(VoiceRecordCircleView.e.b())
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima1).a()
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima2).a()
            PlayEngine.i()

            requireView().findViewById<LinearLayout>(R.id.prelistenerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.deleteView).visibility = View.GONE
        }
        NBSActionInstrumentation.onClickEventExit()
    }


    private val recordEventListener = RecordEventListener()

    /**
     * Every event redraws through requireView(), so events must arrive while the view exists.
     */
    private inner class RecordEventListener : RecordManagerI.OnRecordEventlistener {
        // Resets the ring to 0 and the title to 0s, and calls b() on both amplitude views.
        override fun a(obj: Any?) {
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima1).b()
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima2).b()
            requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(0)
            requireView().findViewById<TextView>(R.id.recordTitleTv).text = "松开停止 " + 0 + "s"
        }

        // The value is treated as milliseconds and truncated: 4500 gives 4, which shows "4s" and
        // fills 4 of the 30 ring steps.
        override fun a(volume: Int) {
            requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(volume / 1000)
            requireView().findViewById<TextView>(R.id.recordTitleTv).apply {
                this.text = "松开停止 " + volume / 1000 + "s"
            }
        }

        // The duration is in milliseconds. 2999 / 1000 = 2 < 3, so the clip is rejected and
        // audioFile keeps its old value. 3000 gives 3, so the clip is kept. isTimeout decides
        // whether the next TouchListener.b sends at once or needs one more release.
        override fun a(durtion: Int, isTimeout: Boolean) {
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima1).c()
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima2).c()
            if (durtion / 1000 < minRecordSeconds) {
                requireView().findViewById<TextView>(R.id.recordTitleTv).text = "按住录音"
                requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(0)
                ToastUtils.show(context, R.string.tip_recording_time_too_short)
            } else {
                audioFile = recordHelper.a().c()
                requireView().findViewById<TextView>(R.id.recordTitleTv).text = "已录音 " + durtion / 1000 + "s"

                if (isTimeout) {
                    requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setRecordState(VoiceRecordCircleView.e.c())
                } else {
                    requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setRecordState(VoiceRecordCircleView.e.a())
                }
                requireView().findViewById<LinearLayout>(R.id.prelistenerView).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.deleteView).visibility = View.VISIBLE
            }
        }
    }


    /**
     * activity!! requires the fragment to be attached. A touch outside the dialog cancels it,
     * which also reaches onDismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.BottomViewWhiteWithDim)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window!!.setWindowAnimations(R.style.AnimBottomIn)
        return dialog
    }

    /**
     * Declared after the listener fields, but it is read only inside the finish handler at run
     * time, after construction has finished.
     */
    private val minRecordSeconds = 3

    /**
     * The NBS calls bracket the inflate with the fragment's class name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(VoiceRecordDialog::class.java.name, "com.dramevik.chat.pages.user.voice.VoiceRecordDialog", container);
        val view = layoutInflater.inflate(R.layout.voice_dialog_record, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(VoiceRecordDialog::class.java.name, "com.dramevik.chat.pages.user.voice.VoiceRecordDialog");
        return view
    }

    /**
     * Makes the same PlayEngine.i() call as delete, so it runs however the dialog is closed.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        PlayEngine.i()
    }

    /**
     * This runs after super.onStart(), where DialogFragment shows the dialog, so the gravity and
     * the full-width, wrap-height layout apply to the shown window.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(VoiceRecordDialog::class.java.name, "com.dramevik.chat.pages.user.voice.VoiceRecordDialog")
        super.onStart()
        val window = dialog.window
        val windowParams = window.attributes
        windowParams.gravity = Gravity.BOTTOM
        dialog.window.attributes = windowParams
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        NBSFragmentSession.fragmentStartEnd(VoiceRecordDialog::class.java.name, "com.dramevik.chat.pages.user.voice.VoiceRecordDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(VoiceRecordDialog::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(VoiceRecordDialog::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(VoiceRecordDialog::class.java.name, isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(VoiceRecordDialog::class.java.name, "com.dramevik.chat.pages.user.voice.VoiceRecordDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(VoiceRecordDialog::class.java.name, "com.dramevik.chat.pages.user.voice.VoiceRecordDialog")
    }
}
