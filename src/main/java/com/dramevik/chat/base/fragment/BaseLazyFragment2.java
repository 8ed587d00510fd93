/*
 * Gives lazy fragments a layout-driven view: onCreateView inflates the id from getLayoutId and
 * keeps the result in rootView for subclasses. Each overridden lifecycle step is wrapped in
 * NBSFragmentSession or NBSTraceEngine calls that name the concrete class and this base class. The
 * begin call comes before super and the end call after it, so the recorded span includes the work
 * done up the class chain.
 */
package com.dramevik.chat.base.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public abstract class BaseLazyFragment2 extends BaseLazyFragment {

    protected View rootView;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.dramevik.chat.base.fragment.BaseLazyFragment2", container);
        // With a null parent the inflated root is not attached to container, which the fragment
        // manager adds itself, and its layout_ attributes get no parent to resolve against.
        rootView = inflater.inflate(getLayoutId(), null);
        View view = this.rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.dramevik.chat.base.fragment.BaseLazyFragment2");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }


    @Override
    public void onPause() {
        // Pause is reported before super, so the session is marked paused ahead of
        // BaseLazyFragment's onUserInvisible and MobclickAgent calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.dramevik.chat.base.fragment.BaseLazyFragment2");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.dramevik.chat.base.fragment.BaseLazyFragment2");
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.dramevik.chat.base.fragment.BaseLazyFragment2");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.dramevik.chat.base.fragment.BaseLazyFragment2");
    }




}
