/*
 * Shows a list of users for one user id, either the fans list or the follow list depending on the
 * launch extra, and lets the viewer follow or unfollow each entry. setViewData turns the
 * FRAGMENT_NAME extra into the request type and picks the title and empty-state image, then every
 * onResume calls loadList. Its callback refills fansOrFollowList and posts message 314 so that
 * doHandler refreshes the adapter and toggles the empty view. The adapter and the activity share
 * that one list instance, so the list is cleared and refilled in place rather than reassigned.
 */
package com.dramevik.chat.pages.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseToolbarActivity;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.FansOrFollowModel;
import com.dramevik.chat.model.base.CommonListResult;
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.quararen.json.JsonUtil;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@NBSInstrumented
public class FansOrFollowListActivity extends BaseToolbarActivity {

    private XRecyclerView recyclerView;
    private ImageView noDataView;
    private RankListAdapter adapter;
    /**
     * Shared by reference with the adapter built in initView; replacing this object instead of
     * clearing and refilling it would leave the adapter showing the old rows.
     */
    private List<FansOrFollowModel> fansOrFollowList = new ArrayList<FansOrFollowModel>();
    /**
     * Holds the raw extra until setViewData maps it to the request type "fans" or "follow"; any
     * other value is sent to the request unchanged.
     */
    private String listType; //列表类型
    /**
     * Starts empty; setViewData replaces it with the launch extra or, if that is empty or absent,
     * the signed-in user's id.
     */
    private String uid = ""; //用户id

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // Sent only after loadList has replaced the list contents; a failed or unsuccessful
            // response never sends 314, so the previous rows and empty view stay as they were.
            case 314: //列表数据已加载
                if (fansOrFollowList != null) {
                    adapter.notifyDataSetChanged();

                    // The empty image shows only when the server returned an empty list: data of
                    // size 0 shows it, and size 3 hides it.
                    if(fansOrFollowList.size()==0){
                        noDataView.setVisibility(View.VISIBLE);
                    }else{
                        noDataView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_fans_rank;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.xRecyclerView);
        noDataView = findViewById(R.id.iv_no_data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Paging and pull-to-refresh are both off, so the whole list comes from the single request
        // in loadList.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the same list object that loadList later clears and refills.
        adapter = new RankListAdapter(mContext, R.layout.fragment_fans_or_follow_item, fansOrFollowList);
        recyclerView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //跳转主页
                openAnchorInfo(fansOrFollowList.get(position - 1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void setViewData() {
        // start supplies only FRAGMENT_NAME, so for it uid is null here and falls back below.
        listType = getIntent().getStringExtra("FRAGMENT_NAME");
        uid = getIntent().getStringExtra("uid");
        if(TextUtils.isEmpty(uid)){
            uid = UserInfoMannager.INSTANCE.getUserId();
        }
        // Maps the launch name to the request type and sets the title and empty image together; a
        // value matching neither branch keeps its raw text and leaves the title and image as they
        // are.
        if (listType.equals("FansListFragment")) {
            listType = "fans";
            setTitle(getString(R.string.fance));
            noDataView.setBackgroundResource(R.drawable.no_fans_icon);
        } else if (listType.equals("FollowListFragment")) {
            listType = "follow";
            setTitle(getString(R.string.str_follow));
            noDataView.setBackgroundResource(R.drawable.no_follow_icon);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FansOrFollowListActivity.class.getName());
        super.onResume();
        // The list is fetched again each time the activity comes back to the foreground, for
        // example after returning from a profile opened by a row click; this needs listType and
        // uid to be set by setViewData first.
        loadList(listType);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    //请求数据
    void loadList(String type) {
        // Only a body that parses, carries a success code and has non-null data changes the list;
        // any other response leaves it untouched.
        HttpAction.getInstance().fetchPosiByUid(uid,type, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                // The generic type token makes each element of data a FansOrFollowModel.
                CommonListResult datas = (CommonListResult) JsonUtil.getInstance().fromJson(obj,new TypeToken<CommonListResult<FansOrFollowModel>>(){}.getType());
                if (datas != null) {
                    if (HttpFunction.isSuccessCode(datas.code)) {
                        if (datas.data != null) {
                            // Clear and addAll keep the adapter's list reference valid; the
                            // adapter is not notified here but through message 314 in doHandler.
                            fansOrFollowList.clear();
                            fansOrFollowList.addAll(datas.data);
                            uiHandler.obtainMessage(314).sendToTarget();
                        }
                    }
                }
            }
        });
    }

    /**
     * 启动类
     * listType  FansListFragment:粉丝  FollowListFragment:关注
     */
    public static void start(Context context, String listType) {
        // No uid extra is added, so setViewData falls back to the signed-in user's id.
        Intent intent = new Intent(context, FansOrFollowListActivity.class);
        intent.putExtra("FRAGMENT_NAME", listType);
        context.startActivity(intent);
    }
    /**
     * Same as start but also passes the uid whose list should be shown; an empty uid still falls
     * back to the signed-in user.
     */
    public static void startForUid(String uid,Context context, String listType) {
        Intent intent = new Intent(context, FansOrFollowListActivity.class);
        intent.putExtra("FRAGMENT_NAME", listType);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * 跳转主页
     */
    private void openAnchorInfo(FansOrFollowModel fansOrFollowModel) {
        // A null element is ignored rather than opening a profile with no uid.
        if (fansOrFollowModel == null)
            return;
        AnchorInfoActivity.Companion.start(FansOrFollowListActivity.this,fansOrFollowModel.getUid());
    }

    /**
     * Binds each FansOrFollowModel to a row and sends the follow and unfollow requests triggered
     * from the row's status button.
     */
    class RankListAdapter extends CommonAdapter<FansOrFollowModel> {

        public RankListAdapter(Context context, int layoutId, List<FansOrFollowModel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, FansOrFollowModel fansOrFollowModel, int position) {
            holder.setText(R.id.nickName, fansOrFollowModel.getNickname());
            holder.setText(R.id.sign, fansOrFollowModel.getSign());

            GlideHelper.loadAvatar((ImageView) holder.getView(R.id.headImg), fansOrFollowModel.getAvatar());
            // The button's look and its click action are chosen together from is_follow, so a
            // followed user's button unfollows and any other user's button follows; both are set
            // on every bind because rows are reused.
            if(fansOrFollowModel.isIs_follow()){
                holder.setBackgroundRes(R.id.status, R.drawable.ranking_btn_following_n);
                holder.setOnClickListener(R.id.status, v -> cancelFollow(holder.getView(R.id.status),fansOrFollowModel));
            }else{
                holder.setBackgroundRes(R.id.status, R.drawable.ranking_btn_follow_n);
                holder.setOnClickListener(R.id.status, v -> follow(holder.getView(R.id.status),fansOrFollowModel));
            }

            // Visibility is set back to true first because a reused row may have been hidden by an
            // earlier bind; level 2 shows the diamond icon, level 1 the gold icon, and any other
            // level, such as 0, hides it.
            holder.setVisible(R.id.userLevel, true);
            if (fansOrFollowModel.getLevel() == 2) {
                holder.setImageResource(R.id.userLevel, R.drawable.message_chat_diamond_n);
            } else if (fansOrFollowModel.getLevel() == 1) {
                holder.setImageResource(R.id.userLevel, R.drawable.message_chat_gold_n);
            } else {
                holder.setVisible(R.id.userLevel, false);
            }
        }

        /**
         * 关注用户
         */
        private void follow(View button, FansOrFollowModel fansOrFollowModel) {
            // Sends the follow request from the signed-in user to the row's uid; only the code
            // field of the response is read.
            HttpAction.getInstance().fetchRelationStatus(UserInfoMannager.INSTANCE.getUserId(),fansOrFollowModel.getUid(), new HttpBusinessCallback() {
                @Override
                public void onSuccess(String obj) {
                    super.onSuccess(obj);
                    try {
                        // optString yields an empty string when code is missing, which counts as
                        // failure; only the string "200" is success.
                        String code = NBSJSONObjectInstrumentation.init(obj).optString("code");
                        runOnUiThread(() -> {
                            if (code.equals("200")) {
                                showToast(getString(R.string.tip_focus_success));
                                // Flipping the flag and notifying the adapter makes convert rebind
                                // the button to cancelFollow; the direct background change shows
                                // the new look at once.
                                fansOrFollowModel.setIs_follow(true);
                                button.setBackgroundResource(R.drawable.ranking_btn_following_n);
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(getString(R.string.tip_focus_failed));
                            }
                        });

                    } catch (JSONException e) {
                        // A body that is not a JSON object ends here with no toast and no state
                        // change.
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * 取消关注
         */
        private void cancelFollow(View button, FansOrFollowModel fansOrFollowModel) {
            // Mirrors follow: on code "200" it clears is_follow, so the next bind attaches follow
            // to the button again.
            HttpAction.getInstance().queryFollowStatus(UserInfoMannager.INSTANCE.getUserId(),fansOrFollowModel.getUid(),new HttpBusinessCallback() {
                @Override
                public void onSuccess(String obj) {
                    super.onSuccess(obj);
                    try {
                        String code = NBSJSONObjectInstrumentation.init(obj).optString("code");
                        runOnUiThread(() -> {
                            if (code.equals("200")) {
                                showToast(getString(R.string.tip_focus_cancel));
                                fansOrFollowModel.setIs_follow(false);
                                button.setBackgroundResource(R.drawable.ranking_btn_follow_n);
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(getString(R.string.tip_focus_cancel_failed));
                            }
                        });
                    } catch (JSONException e) {
                        // On an unparseable body only the stack trace is printed, and the row
                        // keeps its current state.
                        e.printStackTrace();
                    }
                }
            });

        }

    }


    /**
     * These lifecycle overrides only wrap their super calls in NBS instrumentation calls and add
     * no screen logic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FansOrFollowListActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FansOrFollowListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FansOrFollowListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FansOrFollowListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FansOrFollowListActivity.class.getName());
        super.onStop();
    }
}
