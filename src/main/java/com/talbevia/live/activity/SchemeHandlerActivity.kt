/*
 * Handles incoming deep links. onCreate compares the intent's data URI with the exit link and, on
 * a match, shows a dialog on the MainActivity instance. Cancelling logs the user out and routes to
 * the login page. Confirming logs the IM user back in. Both choices clear the kicked-offline flag
 * and finish this activity.
 */
package com.talbevia.live.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import com.talbevia.live.R
import com.talbevia.live.activity.main.MainActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.dialog.CommDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.im.IMManager

@NBSInstrumented
class SchemeHandlerActivity : AppCompatActivity(){

    private var commDialog: CommDialog? = null

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SchemeHandlerActivity::class.java.name)
        super.onCreate(savedInstanceState)

        // The !! throws when the activity starts without a data URI, so every launch must carry
        // one.
        val uri = intent.data!!

        val scheme = uri.scheme
        val host = uri.host
        val path = uri.path
        val uriString = uri.toString()
        // The match is on the whole URI string, so a query string or extra path does not match.
        // Any other URI leaves the activity open with nothing shown.
        when (uriString) {
            "kisslive://adventure/exitApp" -> {
                showExitDialog(null)
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This only replaces the stored intent. The URI check runs in onCreate, so a link
        // delivered to an existing instance is not acted on.
        setIntent(intent)
    }

    private fun showExitDialog(content: String?) {
        // Any showing loading dialog is cancelled first. The exit dialog is then built on the
        // MainActivity instance held by ActivityManager, not on this activity.
        LoadingDialog.getInstance().cancelLoadingDialog()
        commDialog = CommDialog()
        commDialog?.CommDialog(
                ActivityManager.getActivity(MainActivity::class.java),
                content,
                R.color.color_ff4444,
                object : CommDialog.Callback {

                    override fun onCancel() {
                        IMManager.isKickedOffline = false
                        EnvironmentConfig.onLogout()
                        PRouter.route(ActivityManager.getInstance().currentActivity(), "/login/login")
                        finish()
                    }

                    override fun onOK() {
                        IMManager.isKickedOffline = false
                        // The uid and userSig are read from IMManager.loginUser, so that user must
                        // still be set when OK is pressed.
                        IMManager.getInstance()
                                .login(IMManager.loginUser.uid, IMManager.loginUser.userSig)
                        finish()
                    }
                }
        )
        ActivityManager.getInstance().finishOthers(MainActivity::class.java)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // This and the lifecycle overrides below report the class name to the NBS agent around the
        // super call and add no other behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SchemeHandlerActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SchemeHandlerActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SchemeHandlerActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SchemeHandlerActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SchemeHandlerActivity::class.java.name)
        super.onStop()
    }

}
