/*
 * Adds lazy-load callbacks for fragments whose visibility is driven by setUserVisibleHint, as in a
 * pager. The first visible hint and onActivityCreated each call initPrepare, and only the second
 * of those two calls fires onFirstUserVisible. It therefore runs once both the view is ready and
 * the page has been shown, in either order. Later hints map to onUserVisible and onUserInvisible,
 * the first hidden hint maps to onFirstUserInvisible, and onPause also reports onUserInvisible
 * while the hint is set.
 */
package com.dramevik.chat.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.logger.LogUtil;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public abstract class BaseLazyFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Becomes true on the first initPrepare call; every call after that fires onFirstUserVisible.
     */
    private boolean prepared = false;


    // 由于setUserVisibleHint会在onCreateView之前调用，
    // 而界面相关操作又在onCreateView中进行，因此需要加上第一次可见时的标记，
    // 在setUserVisibleHint中判断需要回调onFirstVisible而不回调onVisible
    private boolean firstVisibleHint = true;
    private boolean firstInvisibleHint = true;
    //首次onResume时跳过统计
    private boolean skipResume = true;


    @Override
    public void onClick(View v)
    {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onActivityCreated");
        initPrepare();
    }

    /**
     * 第一次onResume时不调用统计
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onResume");
        if (skipResume) {
            skipResume = false;
            return;
        }
        MobclickAgent.b(getActivity());
    }

    @Override
    public void onPause() {
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onPause");
        super.onPause();
        // getUserVisibleHint defaults to true, so a fragment that is never given a hint also gets
        // onUserInvisible on each pause.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
        MobclickAgent.a(getActivity());
    }

    /**
     * Example: a pager shows this page before its view exists, so setUserVisibleHint(true) arrives
     * first and only sets prepared; onActivityCreated then calls again and fires
     * onFirstUserVisible. A fragment that never receives a true hint reaches it only on a repeated
     * onActivityCreated.
     */
    public synchronized void initPrepare() {
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" initPrepare");
        if (prepared) {
            onFirstUserVisible();
        } else {
            prepared = true;
        }
    }


    /**
     * 第一次不可见执行
     */
    public void onFirstUserInvisible() {
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onFirstUserInvisible");
    }

    /**
     * 第一次可见执行
     */
    public void onFirstUserVisible() {
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onFirstUserVisible");
    }

    /**
     * 不可见执行
     */
    public void onUserInvisible() {
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onUserInvisible");
    }

    /**
     * 可见执行
     */
    public void onUserVisible() {
        LogUtil.log("lazyFragment", "class:"+getClass().getName()+" onUserVisible");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisibleHint) {
                firstVisibleHint = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (firstInvisibleHint) {
                firstInvisibleHint = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }


}
