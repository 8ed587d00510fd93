/*
 * Runs the user search screen, where a query typed into the text box is saved to a per-user
 * history of at most ten entries and then sent to the server. onCreate binds the views, builds the
 * shared lists, shows the saved history as tags, wires the listeners and fetches the suggestion
 * list. Both network callbacks post their raw JSON to the UI handler with a message code, and
 * doHandler parses it into the lists the adapters display. A successful search swaps the
 * history-and-suggestions panel for the result panel, and emptying the text box swaps back.
 */
package com.dramevik.chat.pages.search;

import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.base.act.BaseActivity;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.ChatSearchModel;
import com.dramevik.chat.model.InterestedModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.pages.adapter.MaybeLikeAdapter;
import com.dramevik.chat.pages.adapter.SearchResultAdapter;
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.FlowLayout;
import com.dramevik.chat.view.LoadingDialog;
import com.dramevik.chat.view.PeiliaoGridItemDecoration;
import com.dramevik.chat.view.TagAdapter;
import com.dramevik.chat.view.TagFlowLayout;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
@NBSInstrumented
public class ChatServiceSearchActivity extends BaseActivity {

    @BindView(R.id.et_chat_search)
    EditText etChatSearch;
    @BindView(R.id.iv_deleate_history)
    View ivDeleateHistory;
    @BindView(R.id.tflHistorySearch)
    TagFlowLayout tflHistorySearch;
    @BindView(R.id.rv_maybe_interested)
    RecyclerView rvMaybeInterested;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.ll_search_before)
    LinearLayout llSearchBefore;
    @BindView(R.id.rlHistoryContainer)
    View rlHistoryContainer;
    @BindView(R.id.tvGuessTitle)
    View tvGuessTitle;
    @BindView(R.id.tvCancel)
    View tvCancel;
    @BindView(R.id.flResult)
    View flResult;
    @BindView(R.id.tvEmpty)
    View tvEmpty;

    private MaybeLikeAdapter maybeLikeAdapter;
    private SearchResultAdapter searchResultAdapter;
    private List<String> searchHistory;
    private TagAdapter tagAdapter;
    private List<ChatSearchModel> searchResults;
    private List<InterestedModel> interestedList;

    private Unbinder unbinder;

    /**
     * The steps run in a set order: views are bound before initData because loadSearchHistory
     * fills the tag layout, and initData runs before initView so the result adapter is built
     * around the already-created searchResults list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket each lifecycle method, with a begin marker before the
        // superclass call and an end marker after it; onStart, onResume, onRestart, onStop and
        // onKeyDown follow the same pattern.
        NBSTraceEngine.startTracing(ChatServiceSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.chat_service_search_activity);
        unbinder = ButterKnife.bind(this);
        initData();
        initView();
        setListeners();
        loadMaybeLikeList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        //搜索可能感兴趣的人列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvMaybeInterested.setLayoutManager(gridLayoutManager);
        maybeLikeAdapter = new MaybeLikeAdapter();
        rvMaybeInterested.addItemDecoration(new PeiliaoGridItemDecoration());
        rvMaybeInterested.setAdapter(maybeLikeAdapter);
        //点击跳转至主播资料页
        maybeLikeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AnchorInfoActivity.Companion companion = AnchorInfoActivity.Companion;
                ChatServiceSearchActivity chatServiceSearchActivity = ChatServiceSearchActivity.this;
                // The uid comes from the adapter's own data, so the position always refers to the
                // list that is currently shown.
                companion.start(chatServiceSearchActivity, maybeLikeAdapter.getData().get(position).getUid());
            }
        });
        //搜索结果列表
        LinearLayoutManager searchResultLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearchResult.setLayoutManager(searchResultLayoutManager);
        // The adapter keeps this exact list, so doHandler must refill searchResults in place
        // rather than assign a new list, or the adapter would keep showing stale rows.
        searchResultAdapter = new SearchResultAdapter(this, R.layout.chat_search_result_item, searchResults);
        rvSearchResult.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                AnchorInfoActivity.Companion companion = AnchorInfoActivity.Companion;
                ChatServiceSearchActivity chatServiceSearchActivity = ChatServiceSearchActivity.this;
                // Indexing searchResults by position works because it is the same list the adapter
                // draws from; the is_new flag is passed along with the uid.
                companion.startWithNewFlag(chatServiceSearchActivity, searchResults.get(position).getUid(), searchResults.get(position).isIs_new());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unhandled.
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatServiceSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatServiceSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * The empty searchHistory list made here is replaced by whatever loadSearchHistory reads from
     * storage.
     */
    private void initData() {
        searchResults = new ArrayList<>();
        interestedList = new ArrayList<>();
        searchHistory = new ArrayList<>();
        loadSearchHistory();
    }

    private void setListeners() {
        ivDeleateHistory.setOnClickListener(this);
        //输入框输入回车键
        etChatSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false lets the
                // editor carry on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                }
                return false;
            }
        });

        etChatSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the box is emptied, the result panel is hidden and the pre-search panel is
                // shown at once; afterTextChanged then refreshes what that panel contains.
                if (s.length() == 0) {
                    flResult.setVisibility(View.GONE); // 隐藏搜索结果
                    llSearchBefore.setVisibility(View.VISIBLE); // 显示历史记录和猜你喜欢
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    refreshEmptyState();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ChatServiceSearchActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The query moves to the front of the history. For example, with ten entries a to j and a new
     * query k, subList(9, 10).clear() drops j, leaving nine entries, and k is inserted first,
     * giving ten again. A query equal to an existing entry has that entry removed first, so the
     * entry moves rather than appearing twice.
     */
    private void performSearch() {
        // The check uses the untrimmed text, so text made only of spaces passes here, while
        // requestSearchResult sends the trimmed string.
        if (etChatSearch.getText().toString().length() > 0) {
            String currentSearch = etChatSearch.getText().toString();
            // 检查是否有重复的搜索，如果有则删除
            if (searchHistory != null) {
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (currentSearch.equals(searchHistory.get(i))) {
                        searchHistory.remove(i);
                    }
                }
                if (searchHistory.size() >= 10) {
                    searchHistory.subList(9, searchHistory.size()).clear();
                    searchHistory.add(0, currentSearch);
                } else {
                    searchHistory.add(0, currentSearch);
                }
                // The history is stored under the key searchHistory, scoped by the current user
                // id, so each user keeps a separate list.
                SharedPreferencesTool.saveStringList(this, "searchHistory", UserInfoMannager.INSTANCE.getUserId(), searchHistory);
            }

            requestSearchResult();
        } else {
            Toast.makeText(this, getString(R.string.tip_search_content_must_have), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case com.sobot.chat.R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_deleate_history:
                clearSearchHistory();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void requestSearchResult() {
        // The loading dialog stays up until the response callback dismisses it, before the JSON is
        // passed on.
        LoadingDialog.getInstance().show(this);
        String searchText = etChatSearch.getText().toString().trim();
        HttpAction.getInstance().searchUsers(AppConfig.SEARCH_USER_URL, searchText, new HttpBusinessCallback() {
            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                LoadingDialog.getInstance().dismiss();
                if (uiHandler != null) {
                    // Message code 261 is matched in doHandler, which parses the JSON on the UI
                    // thread.
                    uiHandler.obtainMessage(261, json).sendToTarget();
                }
            }
        });
    }

    /**
     * The list is cleared in place because tagAdapter holds the same object; after the notify the
     * tag layout is empty, and passing true hides the history section.
     */
    private void clearSearchHistory() {
        searchHistory.clear();
        SharedPreferencesTool.saveStringList(this, "searchHistory", UserInfoMannager.INSTANCE.getUserId(), searchHistory);
        tagAdapter.notifyDataChanged();
        setHistoryVisible(true); // 切换为隐藏状态
    }

    private void loadSearchHistory() {
        // A null result is replaced by an empty list so that later code can call size, add and
        // clear without checks.
        searchHistory = SharedPreferencesTool.loadStringList(this, "searchHistory", UserInfoMannager.INSTANCE.getUserId());
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        // The tag adapter receives this very list object, so later changes from performSearch or
        // clearSearchHistory appear once the adapter is notified.
        setupHistoryTags(searchHistory);

        setHistoryVisible(searchHistory == null || searchHistory.size() == 0);
    }

    //加载可能感兴趣的人数据
    private void loadMaybeLikeList() {
        HttpAction.getInstance().fetchByUidOnly(AppConfig.INTERESTED_LIST_URL, new HttpBusinessCallback() {
            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                if (uiHandler != null) {
                    // Code 314 is matched by the suggestion case in doHandler.
                    Message msg = uiHandler.obtainMessage(314, json);
                    msg.sendToTarget();
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChatServiceSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatServiceSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatServiceSearchActivity.class.getName());
        super.onStop();
    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        switch (message.what) {
            case 261://搜索用户列表接口
                // A null parse result shows the generic failure toast, a parsed but unsuccessful
                // code shows the server's message, and only success touches the lists.
                CommonListResult<ChatSearchModel> searchResult = (CommonListResult<ChatSearchModel>) JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<ChatSearchModel>>() {
                }.getType());
                if (searchResult != null) {
                    if (HttpFunction.isSuccessCode(searchResult.code)) {
                        if (searchResults != null) {
                            searchResults.clear();
                            // Refilling in place keeps the list reference that the result adapter
                            // and the click listener share.
                            searchResults.addAll(searchResult.data);
                            flResult.setVisibility(View.VISIBLE); // 显示搜索结果
                            llSearchBefore.setVisibility(View.GONE); // 隐藏历史记录和猜你喜欢
                            if (searchResultAdapter != null) {
                                searchResultAdapter.notifyDataSetChanged();
                            }
                            // A successful but empty search still shows the result panel, with
                            // tvEmpty in place of rows.
                            if (searchResults.isEmpty())
                                tvEmpty.setVisibility(View.VISIBLE);
                            else
                                tvEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.show(this, searchResult.message);
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.search_fail_info));
                }
                break;
            case 314://猜你喜欢列表接口
                CommonListResult<InterestedModel> maybeLikeResult = (CommonListResult<InterestedModel>) JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<InterestedModel>>() {
                }.getType());
                if (maybeLikeResult != null) {
                    if (HttpFunction.isSuccessCode(maybeLikeResult.code)) {
                        if (interestedList != null) {
                            interestedList.clear();
                            interestedList.addAll(maybeLikeResult.data);
                            if (maybeLikeAdapter != null) {
                                maybeLikeAdapter.setNewData(interestedList);
                            }
                            // The suggestion title and grid are hidden when the server returns no
                            // entries.
                            setGuessVisible(interestedList.isEmpty());
                        }

                    } else {
                        ToastUtils.show(this, maybeLikeResult.message);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * After unbinding, the view fields are null; the lists are then nulled too, so a late response
     * reaching doHandler skips its updates because of the null checks on the lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (searchHistory != null) {
            searchHistory.clear();
            searchHistory = null;
        }
        if (interestedList != null) {
            interestedList.clear();
            interestedList = null;
        }
        if (searchResults != null) {
            searchResults.clear();
            searchResults = null;
        }
    }

    /**
     * 根据是否为空控制猜你喜欢控件的可见性
     */
    private void setGuessVisible(boolean isEmpty) {
        // Passing true hides both the title and the grid; passing false shows both.
        if (isEmpty) {
            tvGuessTitle.setVisibility(View.GONE);
            rvMaybeInterested.setVisibility(View.GONE);
        } else {
            tvGuessTitle.setVisibility(View.VISIBLE);
            rvMaybeInterested.setVisibility(View.VISIBLE);
        }
    }

    private void setHistoryVisible(boolean isEmpty) {
        // Passing true hides the history header and the tag layout; passing false shows them.
        if (isEmpty) {
            rlHistoryContainer.setVisibility(View.GONE);
            tflHistorySearch.setVisibility(View.GONE);
        } else {
            rlHistoryContainer.setVisibility(View.VISIBLE);
            tflHistorySearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter and the click listener both read historyList by position, so tags always match
     * the shared history list at the time it was last notified.
     */
    private void setupHistoryTags(final List<String> historyList) {
        tagAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating with the tag layout as parent but without attaching lets the layout's
                // own parameters apply while TagFlowLayout adds the view itself.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_search_hisyoty, tflHistorySearch, false);
                tv.setText(historyList.get(position));
                return tv;
            }
        };

        tflHistorySearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String searchText = historyList.get(position);
                // Setting non-empty text does not trigger the empty-text branches of the watcher;
                // the search runs directly and does not reorder or save the history.
                etChatSearch.setText(searchText);
                requestSearchResult();
                return true;
            }
        });

        tflHistorySearch.setAdapter(tagAdapter);
    }


    /**
     * Called when the text box becomes empty; it notifies the tag adapter only when there are
     * entries, then sets the history and suggestion sections to match their lists.
     */
    public void refreshEmptyState() {
        boolean isHistoryEmpty = searchHistory.isEmpty();
        if (!isHistoryEmpty) {
            tagAdapter.notifyDataChanged(); // 如果历史记录非空，则通知TagFlowLayout更新
        }
        setHistoryVisible(isHistoryEmpty); // 控制历史记录视图的可见性
        setGuessVisible(interestedList.isEmpty()); // 控制猜你喜欢视图的可见性
    }
}
