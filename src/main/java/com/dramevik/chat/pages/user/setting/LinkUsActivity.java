/*
 * Shows the contact-us screen: requestLayoutId supplies activity_link_us to the toolbar base
 * activity, and setViewData sets the link_us title. The remaining overrides only report lifecycle
 * and key events to the performance-monitoring agent around their super calls.
 */
package com.dramevik.chat.pages.user.setting;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseToolbarActivity;

@NBSInstrumented
public class LinkUsActivity extends BaseToolbarActivity {

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_link_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opens before super.onCreate so the base class's layout setup falls inside the
        // measured create phase.
        NBSTraceEngine.startTracing(LinkUsActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void setViewData() {
        // The title is read from resources at call time, so it follows the current locale.
        setTitle(getString(R.string.link_us));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key; the return value is super's, so back handling is unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, LinkUsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LinkUsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LinkUsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LinkUsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported before super.onStop with no end mark, matching the started report
        // in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(LinkUsActivity.class.getName());
        super.onStop();
    }
}
