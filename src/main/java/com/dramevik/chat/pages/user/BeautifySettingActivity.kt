/*
 * Shows the local video preview and, half a second after creation, opens the beauty settings
 * dialog over it. Closing that dialog finishes the screen. Every lifecycle override only wraps the
 * normal super call with begin and end instrumentation calls, in a fixed order around it.
 */
package com.dramevik.chat.pages.user

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.view.KeyEvent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.beautify.BeautitySettingsDialog
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseActivity
import com.dramevik.chat.pages.call.room.view.AgoraLoalRenderView
import kotlinx.android.synthetic.main.activity_beautify_setting.*

@NBSInstrumented
class BeautifySettingActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so layout inflation and view setup fall inside the
        // trace that activityCreateEndIns closes as the last step.
        NBSTraceEngine.startTracing(BeautifySettingActivity::class.java.name)
        super.onCreate(savedInstanceState)
        hideState(0)
        setContentView(R.layout.activity_beautify_setting)
        (local_view as AgoraLoalRenderView).setVideoView(false)
        // From here on the view receives this activity's lifecycle events; if local_view is not an
        // AgoraLoalRenderView, the cast throws and onCreate fails.
        lifecycle.addObserver(local_view as AgoraLoalRenderView)
        (local_view as AgoraLoalRenderView).postDelayed({
            var dialog = BeautitySettingsDialog()
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDismiss(dialog: DialogFragment, data: Any) {
                    super.onDismiss(dialog, data)
                    // closing the settings dialog also closes this screen
                    finish()
                }

                // Cancel and result only fall through to the default handling; only dismiss closes
                // the activity.
                override fun onCancel(dialog: DialogFragment, data: Any) {
                    super.onCancel(dialog, data)
                }

                override fun onResult(dialog: DialogFragment, data: Any) {
                    super.onResult(dialog, data)
                }

            })
            dialog.show(supportFragmentManager)
        },500)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is reported first; the returned value is left to the normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The start is reported before super.onStart and closed after it, matching the begin and
        // end pairing of restart and resume.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Only the stop is reported, and it is reported before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
