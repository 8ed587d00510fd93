/*
 * Lists the users the current user has blocked and lets each one be unblocked. initView builds the
 * shared models list and hands it to BlackAdapter. setViewData then fetches the list, appends the
 * rows to models and posts message 261, so doHandler refreshes the adapter on the handler's
 * thread. An unblock request from the adapter callback goes through removeFromBlackList, which on
 * success drops matching rows from the same list and refreshes. initView must run before either
 * request, since both callbacks write into models.
 */
package com.dramevik.chat.pages.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.base.act.BaseToolbarActivity;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpMonitor;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.BlackListModel;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.pages.adapter.BlackAdapter;
import com.dramevik.chat.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单管理
 */
@NBSInstrumented
public class BlackListMgrActivity extends BaseToolbarActivity implements BlackAdapter.AdapterCallBack {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * A single list instance is shared with the adapter and is only changed in place, never
     * replaced, so notifyDataSetChanged sees the changes.
     */
    private List<BlackListModel> models;
    private BlackAdapter adapter;

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_black_list;
    }

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, BlackListMgrActivity.class);
            context.startActivity(intent);
        }
    }

    private void loadBlackList() {
        // Fetches by the current user's id, and ParameterizedTypeImpl describes
        // ArrayList<BlackListModel> so the monitor can parse the response into a typed list
        // despite erasure.
        HttpAction.getInstance().fetchByUidSimple(AppConfig.BLACK_LIST_URL, UserInfoMannager.INSTANCE.getUserId(),
                new HttpMonitor<List<BlackListModel>>(this, new ParameterizedTypeImpl(new Type[]{BlackListModel.class}, ArrayList.class, ArrayList.class),
                        it -> {
                            // Appends rather than replaces; the list starts empty from initView.
                            models.addAll(it);
                            // The refresh is not done here; it is posted as message 261 to
                            // uiHandler, which doHandler turns into notifyDataSetChanged.
                            uiHandler.obtainMessage(261).sendToTarget();
                            return null;
                        }, it -> {
                    // Failures only show the server's error text, and the last two callbacks do
                    // nothing.
                    ToastUtils.show(this, HttpMonitor.Companion.getErrorMessage(it));
                    return null;
                }, it -> null, it -> null));
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // black list loaded
            case 261:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initView() {
        // Created before the adapter below, which keeps this same reference.
        models = new ArrayList<>();
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Loading more and pull-to-refresh are both off, so the list is filled only by
        // loadBlackList.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        adapter = new BlackAdapter(mContext, R.layout.item_black_manager, models, this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BlackListMgrActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void setViewData() {
        loadBlackList();
        setTitle(getString(R.string.black_list));
    }

    private void removeFromBlackList(BlackListModel model) {
        // The request sends the model's id, while the success branch below matches rows by uid.
        HttpAction.getInstance().blockUser(AppConfig.REMOVE_BLACK_LIST_URL,
                UserInfoMannager.INSTANCE.getUserId(), model.getId(), new HttpMonitor<CommonModel>(this, CommonModel.class, it -> {
            // Removes rows whose uid equals the unblocked model's uid and leaves the other rows in
            // place.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getUid().equals(model.getUid()))
                    models.remove(i);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
            showToast(getString(R.string.success));
            return null;
        }, it -> {
            ToastUtils.show(this, HttpMonitor.Companion.getErrorMessage(it));
            return null;
        }, null, null));
    }


    @Override
    public void onRemoveClick(BlackListModel uid) {
        removeFromBlackList(uid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are reported to the agent before normal handling, and the super result is
        // returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, BlackListMgrActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, resume and start are each bracketed by begin and end marks around super, so the
        // agent times only the superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(BlackListMgrActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BlackListMgrActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BlackListMgrActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BlackListMgrActivity.class.getName());
        super.onStop();
    }
}
