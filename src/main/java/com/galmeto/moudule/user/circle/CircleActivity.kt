/*
 * Hosts the circle screen for one user, opened by route path with an optional target user id.
 * setViewData injects the route arguments, puts a CircleFragment for that id into the content
 * container, and picks the title by whether the id belongs to the logged-in user. The lifecycle
 * and key overrides wrap the base calls with tracing-agent hooks placed before and after super.
 */
package com.galmeto.moudule.user.circle

import android.os.Bundle
import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlin.jvm.JvmField

@Route(path = "/userCenter/circle")
@NBSInstrumented
class CircleActivity : SimpleBaseActivity() {
    /**
     * Filled by ARouter injection in setViewData; it stays 0 when the route does not supply it.
     */
    @Autowired(required = false)
    @JvmField
    var targetUid: Int = 0
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    override fun requestLayoutId(): Int {
        return R.layout.activity_circle
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        // Injection must run before the fragment is created, otherwise targetUid is still 0 when
        // it is passed to CircleFragment.
        ARouter.getInstance().inject(this)
        val circleFragment = CircleFragment.newInstance(targetUid)
        val fragment = supportFM.beginTransaction()
        // replace removes whatever fragment is already in flContent and adds this one under the
        // tag "circle".
        fragment.replace(R.id.flContent, circleFragment, "circle")
        fragment.commit()
        // A targetUid left at 0 never matches a nonzero logged-in id, so it yields the other-user
        // title.
        if (targetUid == UserInfoManager.getUserId()) {
            setTitle(getString(R.string.tittle_my_circle))
        } else {
            setTitle(getString(R.string.tittle_ta_circle))
        }
    }

    override fun isTitleCenter(): Boolean {
        return true
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    /**
     * Tracing starts before super.onCreate and the end marker follows it, so the base creation
     * work falls inside the traced span.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing("com.galmeto.moudule.user.circle.CircleActivity")
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, "com.galmeto.moudule.user.circle.CircleActivity")
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns("com.galmeto.moudule.user.circle.CircleActivity")
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()

    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.galmeto.moudule.user.circle.CircleActivity")
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted("com.galmeto.moudule.user.circle.CircleActivity")
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()

    }

    /**
     * Unlike onStart, only the stopped notification is sent before super, and no end marker
     * follows.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped("com.galmeto.moudule.user.circle.CircleActivity")
        super.onStop()

    }
}
