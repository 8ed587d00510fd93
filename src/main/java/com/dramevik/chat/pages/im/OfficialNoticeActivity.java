/*
 * Shows a paged list of official notices fetched from the server and opens each one either as a
 * user profile or as a web page. setViewData and onRefresh request the first page, and onLoadMore
 * requests the next one. requestNotices sends nextPage as the cursor and posts the raw response to
 * uiHandler as message 297. doHandler parses it, replaces or extends notices depending on
 * isLoadingMore, stores the next cursor and detects the last page. The response path and a 1 s
 * timer both end the list's spinners.
 */
package com.dramevik.chat.pages.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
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
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.model.SystemmsgModel;
import com.galmeto.base.bean.WebTransportModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.galmeto.base.web.WebActivity;
import com.dramevik.chat.pages.adapter.OfficialNoticeAdapter;
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.SystemMsgUnReadUtil;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

@NBSInstrumented
public class OfficialNoticeActivity extends BaseToolbarActivity implements XRecyclerView.LoadingListener {
    @BindView(R.id.rv_official_notice)
    XRecyclerView rvOfficialNotice;
    /**
     * Page cursor sent with each request. onRefresh resets it to "-1" before fetching again, and a
     * returned npi of -1 marks the last page.
     */
    private String nextPage = "-1";
    /**
     * When true, the next successful response is appended; when false, it replaces the list.
     */
    private boolean isLoadingMore = false;
    private boolean isLastPage = false;
    private ArrayList<SystemmsgModel> notices;
    private OfficialNoticeAdapter adapter;
    private SystemmsgModel selectedNotice;

    private void requestNotices() {
        // The stored last publish time is reset to 0 before every request and set again only when
        // a response carries notices.
        SystemMsgUnReadUtil.saveLastPubtime(0L);
        HttpAction.getInstance().queryCpi(
                AppConfig.SYSTEM_NOTICE_PARAM,
                nextPage,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The response is delivered to doHandler as message 297 only if a handler
                        // is present.
                        if (null != uiHandler) {
                            uiHandler.obtainMessage(297, s).sendToTarget();
                        }
                    }
                }
        );
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 297:
                CommonListResult result = JsonUtil.getInstance()
                        .fromJson(msg.obj.toString(), new TypeToken<CommonListResult<SystemmsgModel>>() {
                        }.getType());
                // A failed parse, a non-success code, or empty data leaves the list and cursor
                // unchanged. The first two and empty data skip the spinner calls below; the timers
                // in onRefresh and onLoadMore end those spinners.
                if (null == result) {
                    break;
                }
                if (HttpFunction.isSuccessCode(result.code)) {

                    if (null == result.data || result.data.isEmpty()) {
                        break;
                    }
                    if (!isLoadingMore) notices.clear();

                    notices.addAll(result.data);
                    // After a replace, index 0 is the first notice of this page; after an append,
                    // it is still the first notice of the earlier page, so the saved time does not
                    // change.
                    if (notices.get(0) != null) {
                        SystemMsgUnReadUtil.saveLastPubtime(notices.get(0).getPubtime());

                    }
                    // Example: npi 20 gives nextPage "20", which parses to 20, so more pages
                    // remain. npi -1 sets isLastPage, after which onLoadMore stops requesting.
                    nextPage = String.valueOf(result.npi);
                    int index = Integer.parseInt(nextPage);
                    if (index == -1) {
                        isLastPage = true;
                    }

                    adapter.notifyDataSetChanged();
                }
                rvOfficialNotice.loadMoreComplete();
                rvOfficialNotice.refreshComplete();
                break;
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        setTitle(getString(R.string.xml_official_announcement));
        notices = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOfficialNotice.setLayoutManager(layoutManager);
        rvOfficialNotice.setLoadingListener(this);
        adapter = new OfficialNoticeAdapter(mContext, R.layout.fragment_official_notice_item, notices);
        rvOfficialNotice.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions are offset by one leading row, so position 1 maps to notices[0];
                // position 0 is ignored.
                if (position < 1) {
                    return;
                }
                if (notices.get(position - 1) == null) {
                    return;
                }

                // A non-zero jump uid opens that user's profile; otherwise the notice's href opens
                // in a web page with its title.
                if (notices.get(position - 1).getJumpUid() != 0) {
                    AnchorInfoActivity.Companion.start(OfficialNoticeActivity.this, String.valueOf(notices.get(position - 1).getJumpUid()));
                } else {
                    selectedNotice = notices.get(position - 1);
                    openNotice(selectedNotice);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Resets all paging state so the next response replaces the list starting from the first
        // page.
        isLoadingMore = false;
        nextPage = "-1";
        isLastPage = false;
        requestNotices();

        if (null != uiHandler) {
            uiHandler.postDelayed(() -> rvOfficialNotice.refreshComplete(), 1000);
        }
    }

    @Override
    protected void setViewData() {
        requestNotices();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, OfficialNoticeActivity.class));
    }

    @Override
    public void onLoadMore() {
        // On the last page no request is sent, but the 1 s completion timer is still posted, so
        // the spinner closes.
        if (!isLastPage) {
            isLoadingMore = true;
            requestNotices();
        }
        if (null != uiHandler) {
            uiHandler.postDelayed(() -> rvOfficialNotice.loadMoreComplete(), 1000);
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_official_notice;
    }

    private void openNotice(SystemmsgModel notice) {
        WebTransportModel m = new WebTransportModel();
        m.url = notice.getHref();
        m.title = notice.getTitle();
        WebActivity.startWebActivity(mContext, m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OfficialNoticeActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OfficialNoticeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OfficialNoticeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OfficialNoticeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OfficialNoticeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OfficialNoticeActivity.class.getName());
        super.onStop();
    }
}
