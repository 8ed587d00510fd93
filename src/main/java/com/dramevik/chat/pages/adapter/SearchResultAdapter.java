/*
 * Binds user search results in a RecyclerView and lets the user follow a result from its row.
 * convert fills the avatar, nickname, signature and membership badge, and shows the follow button
 * only for results flagged new, styled as selected and unclickable once followed. Tapping the
 * button calls followUser, which sends the request; on a "200" code it marks the model followed
 * and restyles the button on the main thread. The button's tag holds the uid it was bound for, so
 * a late response only restyles the button if it still belongs to that user.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.ut.MainThreadHelper;
import com.dramevik.chat.R;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.ChatSearchModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.ToastUtils;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends CommonAdapter<ChatSearchModel> {
    public SearchResultAdapter(Context context, int layoutId, List<ChatSearchModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ChatSearchModel searchModel, int position) {
        ImageView mImgUser = (ImageView) viewHolder.getView(R.id.iv_search_result_img);
        TextView mName = (TextView) viewHolder.getView(R.id.tv_search_result_name);
        TextView mSign = (TextView) viewHolder.getView(R.id.tv_search_result_sign);
        final TextView mTvFollow = (TextView) viewHolder.getView(R.id.tv_search_result_follow);
        final ImageView ivLevel = viewHolder.getView(R.id.ivLevel);

        // Member level 1 shows the gold badge, level 2 the platinum badge, and any other value
        // hides the badge.
        if (searchModel.getMember_level() == 1) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(R.drawable.avatar_icon_gold_n);
        } else if (searchModel.getMember_level() == 2) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(R.drawable.avatar_icon_platinum_n);
        } else {
            ivLevel.setVisibility(View.GONE);
        }


        GlideHelper.loadAvatar(mImgUser, searchModel.getAvatar());
        mName.setText(searchModel.getNickname());
        mSign.setText(searchModel.getSign());
        final boolean followed = searchModel.isIs_follow();
        // The tag, keyed by the button's own id, records which user this possibly reused view
        // currently shows. followUser compares against it before restyling.
        mTvFollow.setTag(R.id.tv_search_result_follow, searchModel.getUid());
        // Results not flagged new hide the follow button entirely, although the listener below is
        // still attached.
        if (searchModel.isIs_new()) {
            mTvFollow.setVisibility(View.VISIBLE);
            if (!followed) {
                mTvFollow.setSelected(false);
                mTvFollow.setClickable(true);
                mTvFollow.setText(mContext.getString(R.string.str_follow));

            } else {    //已经是关注了
                mTvFollow.setSelected(true);
                mTvFollow.setClickable(false);
                mTvFollow.setText(mContext.getString(R.string.str_followed));
            }
        } else {
            mTvFollow.setVisibility(View.GONE);
        }

        mTvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                followUser(searchModel, mTvFollow);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Setting an OnClickListener makes a view clickable again, so clickability is reapplied
        // here from the followed flag. Without this line, rows that are already followed would
        // accept taps.
        mTvFollow.setClickable(!followed);
    }

    /**
     * 关注用户
     */
    private void followUser(ChatSearchModel searchModel, final TextView mTvFollow) {
        // The uid is read before the request so that the response can later be matched against the
        // button's tag.
        String liverUserId = searchModel.getUid();
        HttpAction.getInstance().fetchRelationStatus(UserInfoMannager.INSTANCE.getUserId(), liverUserId, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(s);
                    // Only the code field is read; a response without it is not "200", so it shows
                    // the failure toast.
                    String code = object.optString("code");
                    // The toast and view changes are posted to the main thread so they do not
                    // depend on which thread delivers the callback.
                    MainThreadHelper.runOnMainThread(() -> {
                        if (code.equals("200")) {
                            ToastUtils.showToast(mContext, R.string.tip_focus_success);
                            // The model is updated before the view checks. That way, even if the
                            // row has been rebound to another user, the next bind of this item
                            // shows it as followed.
                            searchModel.setIs_follow(true);
                            if (mTvFollow == null) {
                                return;
                            }
                            // A recycled button that now carries another user's uid is left
                            // untouched.
                            if (!liverUserId.equals(mTvFollow.getTag(R.id.tv_search_result_follow))) {
                                return;
                            }
                            mTvFollow.setSelected(true);
                            mTvFollow.setClickable(false);
                            mTvFollow.setText(mContext.getString(R.string.str_followed));
                        } else {
                            ToastUtils.showToast(mContext, R.string.tip_focus_failed);
                        }
                    });


                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, with no toast.
                    e.printStackTrace();
                }
            }
        });
    }
}
