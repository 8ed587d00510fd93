/*
 * Base for full-screen dialog fragments: it keeps the attached context and the arguments bundle
 * for subclasses, strips the dialog's title and background, stretches its window to fill the
 * screen, and calls MobclickAgent on each resume and pause. A CommonHandler is built with this
 * instance as its CommonDoHandler, and its doHandler hook is left empty for subclasses.
 * onDestroyView empties that handler's queue.
 */
package com.dramevik.chat.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;

import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dramevik.chat.utils.Handler.CommonDoHandler;
import com.dramevik.chat.utils.Handler.CommonHandler;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener, CommonDoHandler {

    protected Context context;

    protected Unbinder unbinder;

    protected Bundle args;

    protected CommonHandler<BaseDialogFragment> handler = new CommonHandler<>(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to come before any content is set on the dialog's window, so it runs
        // ahead of super.onActivityCreated rather than after it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        //去除windows 框
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT, so the window spans the full width and height, and the transparent
        // background set above leaves only the subclass's layout visible.
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v)
    {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void doHandler(Message msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token clears every pending callback and message, so nothing queued through the
        // handler runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.b(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.a(getActivity());
    }



}
