/*
 * Base for the app's plain fragments: on attach it stores the context in both context and
 * mContext, on create it keeps getArguments(), and it calls MobclickAgent on every resume and
 * pause. A CommonHandler is built with this instance as its CommonDoHandler. doHandler and onClick
 * are left as hooks for subclasses, and onDestroyView empties the handler's queue.
 */
package com.dramevik.chat.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.View;

import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dramevik.chat.utils.Handler.CommonDoHandler;
import com.dramevik.chat.utils.Handler.CommonHandler;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class BaseFragment extends Fragment implements View.OnClickListener, CommonDoHandler {

    /**
     * Null until onAttach runs; it is set there from the attaching context.
     */
    protected Context context;
    /** The same context, under the name the screens read it by. */
    protected Context mContext;

    protected Unbinder unbinder;

    /**
     * Null when the fragment was created without arguments, since it is copied from getArguments()
     * in onCreate.
     */
    protected Bundle args;

    protected CommonHandler<BaseFragment> handler = new CommonHandler<>(this);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // Clearing with a null token drops all queued work, so nothing posted by a subclass runs
        // after the view is destroyed.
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
