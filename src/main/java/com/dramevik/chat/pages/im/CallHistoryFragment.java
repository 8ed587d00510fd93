/*
 * Fetches the user's call history from the server and shows it as a vertical pull-to-refresh list.
 * onCreateView binds the views and builds the list, and onResume then calls loadHistory, so the
 * list reloads on every resume as well as on a pull. Tapping a row stores that row's uid in
 * selectedUid and opens the anchor info screen. A later OK result for requestCode shows a
 * RecommendDialog for that same uid. The NBS calls put begin and end markers around the super call
 * in each lifecycle override.
 */
package com.dramevik.chat.pages.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.base.fragment.BaseLazyFragment;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.model.ChatHistoryModel;
import com.dramevik.chat.pages.adapter.ChatHistoryAdapter;
import com.dramevik.chat.pages.dialog.RecommendDialog;
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CustomDialog;
import com.sobot.chat.R;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

@NBSInstrumented
public class CallHistoryFragment extends BaseLazyFragment {
    /**
     * Request code matched in onActivityResult; it is static, so every instance shares it.
     */
    private static int requestCode = 456;
    @BindView(com.dramevik.chat.R.id.xr_list)
    XRecyclerView xrList;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    private View rootView;
    private ChatHistoryAdapter adapter;
    CustomDialog dialog;
    /**
     * Backing list handed to the adapter in setupList. loadHistory changes this same list in
     * place, so it must not be reassigned, or the adapter would keep the old one.
     */
    private ArrayList<ChatHistoryModel.DataBean> records = new ArrayList<>();

    /**
     * Uid of the last tapped row, read by onActivityResult; it stays null until a row is tapped.
     */
    private String selectedUid;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // Any other request code, or a cancelled result, only reaches super and shows nothing.
        if ((reqCode == requestCode) && (resultCode == Activity.RESULT_OK)) {
            RecommendDialog recommendDialog = new RecommendDialog(getContext(), selectedUid, new RecommendDialog.Callback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(String userId) {
                    // The check is on selectedUid, but the screen opened is for the userId the
                    // dialog returns.
                    if (!TextUtils.isEmpty(selectedUid)) {
                        AnchorInfoActivity.Companion.start(getActivity(), userId);
                    }
                }
            });
            recommendDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CallHistoryFragment.class.getName(),
                "com.dramevik.chat.pages.im.CallHistoryFragment", container);
        rootView = inflater.inflate(com.dramevik.chat.R.layout.fragment_call_history, container, false);
        // unbinder is an inherited field released in onDestroy. Binding must come before
        // setupList, which uses xrList.
        unbinder = ButterKnife.bind(this, rootView);
        setupList();
        NBSFragmentSession.fragmentOnCreateViewEnd(CallHistoryFragment.class.getName(),
                "com.dramevik.chat.pages.im.CallHistoryFragment");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unbind throws IllegalStateException, so this must run once per bind.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CallHistoryFragment.class.getName(),
                "com.dramevik.chat.pages.im.CallHistoryFragment");
        super.onResume();
        // Runs on every resume, including the first one after onCreateView.
        loadHistory();
        NBSFragmentSession.fragmentSessionResumeEnd(CallHistoryFragment.class.getName(),
                "com.dramevik.chat.pages.im.CallHistoryFragment");
    }

    public void loadHistory() {
        HttpAction.getInstance().fetchOCallback(new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String data) {
                super.onSuccess(data);
                // The response can arrive after the fragment has detached; getActivity is then
                // null and the result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                            // Ends the refresh header first, whether or not the response parses; a
                            // null parse result does nothing more.
                            xrList.refreshComplete();
                            ChatHistoryModel historyModel = JsonUtil.getInstance().fromJson(data, ChatHistoryModel.class);
                            if (historyModel != null) {
                                // The numeric code is turned into a string for isSuccessCode. A
                                // success code with null data also falls to the else branch and
                                // toasts the message.
                                if (HttpFunction.isSuccessCode(historyModel.getCode() + "") && historyModel.getData() != null) {
                                    // Replaces rather than appends: the old records are cleared
                                    // before the new ones are added.
                                    records.clear();
                                    records.addAll(historyModel.getData());
                                    adapter.notifyDataSetChanged();
                                    // An empty result swaps the list for iv_back; for example,
                                    // zero records gives xrList GONE and iv_back VISIBLE.
                                    if (historyModel.getData().isEmpty()) {
                                        xrList.setVisibility(View.GONE);
                                        iv_back.setVisibility(View.VISIBLE);
                                    } else {
                                        xrList.setVisibility(View.VISIBLE);
                                        iv_back.setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), historyModel.getMessage());
                                }
                            }
                    });
                }
            }
        });
    }

    public void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrList.setLayoutManager(layoutManager);
        xrList.setPullRefreshEnabled(true);
        xrList.setLoadingMoreEnabled(false);
        xrList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadHistory();
                // Fallback, since loadHistory ends the refresh only on a successful response. This
                // stops the header after 3000 ms even if the request fails. handler is inherited.
                handler.postDelayed(() -> xrList.refreshComplete(), 3000);
            }

            @Override
            public void onLoadMore() {

            }
        });
        dialog = new CustomDialog(getActivity());
        adapter = new ChatHistoryAdapter(getActivity(), com.dramevik.chat.R.layout.item_chat_history, records);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // the list's refresh header occupies position 0
                int adpPosition = position - 1;
                // A tap on position 0, the header, gives -1 and is ignored; position 1 maps to
                // records index 0.
                if (adpPosition >= 0) {
                    ChatHistoryModel.DataBean dataBean = records.get(adpPosition);
                    selectedUid = dataBean.getUid();
                    AnchorInfoActivity.Companion.start(context, selectedUid);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        xrList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start marker goes before super.onCreate and the end marker after it, as in the other
        // lifecycle overrides.
        NBSTraceEngine.startTracingInFragment(CallHistoryFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(CallHistoryFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CallHistoryFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CallHistoryFragment.class.getName(),
                "com.dramevik.chat.pages.im.CallHistoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(CallHistoryFragment.class.getName(),
                "com.dramevik.chat.pages.im.CallHistoryFragment");
    }
}
