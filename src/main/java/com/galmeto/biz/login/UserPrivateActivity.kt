/*
 * Shows a privacy page from an asset bundled with the app in a WebView, with a back icon that runs
 * the normal back action. Views are fetched through a map from id to view that is created on first
 * use. Each lifecycle and key override forwards to the superclass and wraps that call in NBS
 * instrumentation calls, most of them with a begin call before super and an end call after it.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.galmeto.base.SimpleBaseActivity

import java.util.HashMap
import java.util.Locale

/**
 * ARouter registers this screen under this path, so other modules open it by the string alone,
 * without a class reference.
 */
@Route(path = "/login/USER_PRIVATE")
@NBSInstrumented
class UserPrivateActivity : SimpleBaseActivity() {
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun requestLayoutId(): Int = R.layout.activity_user_private
    /**
     * Both views are fetched through getCachedView, so they are cached for any later lookups; the
     * triple slash after the scheme makes the path resolve inside the app's assets folder.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        (getCachedView(R.id.iv_user_agreement_back) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                this@UserPrivateActivity.onBackPressed()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        Locale.getDefault()
        (getCachedView(R.id.web_content) as WebView).loadUrl("file:////android_asset/Privacy_sc.html")
    }

    /**
     * Stays null until the first getCachedView call, so clearViewCache does nothing before then.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks up a view by id once and keeps it for later calls
    fun getCachedView(index: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // An id that findViewById cannot resolve is stored as null, and the next call treats it as
        // a miss and searches the layout again.
        var view = viewCache!![index]
        if (view == null) {
            view = findViewById(index)
            viewCache!![index] = view
        }
        return view
    }

    override fun isToolBarEnable(): Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the base class's setup falls inside the
        // measured span.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(
            keyCode,
            this::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Only a stop report is sent here, before super, with no end call after it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
