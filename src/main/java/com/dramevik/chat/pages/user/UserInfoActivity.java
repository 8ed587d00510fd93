/*
 * Sets the activity_user_info layout in onCreate and adds no logic of its own beyond BaseActivity.
 * Each lifecycle override calls NBS instrumentation around its super call, recording create,
 * restart, resume and start timing, plus start and stop state, under this class's name.
 */
package com.dramevik.chat.pages.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseActivity;

@NBSInstrumented
public final class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UserInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate and before the end-of-create instrumentation
        // call, so the recorded create time includes inflation.
        setContentView(R.layout.activity_user_info);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are recorded before the base class handles them, and the base class's return
        // value is passed through.
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop is reported to the state monitor before super.onStop, and unlike the other
        // lifecycle methods there is no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(UserInfoActivity.class.getName());
        super.onStop();
    }
}
