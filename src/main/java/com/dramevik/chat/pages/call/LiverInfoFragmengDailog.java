/*
 * Shows a bottom-anchored profile sheet for the user in liverUid, with follow and unfollow, a
 * full-size avatar viewer, a report entry and a close area. onCreateDialog builds the dialog from
 * dialog_liver_info, binds the views with ButterKnife and routes the clickable views to onClick.
 * The follow button's text decides which request onClick sends. A "200" response notifies the
 * OnConcernListener and switches the button to the opposite look on the UI thread, which also
 * flips what the next click does. liverUid, avatarUrl and concernListener are package-private
 * fields that are read by the requests, the viewer and the callbacks.
 */
package com.dramevik.chat.pages.call;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dramevik.chat.R;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.pages.PictureViewer;
import com.quararen.peiliao.report.ReportActivity;
import com.will.web.handle.HttpBusinessCallback;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
@NBSInstrumented
public class LiverInfoFragmengDailog extends DialogFragment implements View.OnClickListener {


    /**
     * Holds the ButterKnife binding that is created in onCreateDialog and released in
     * onDestroyView.
     */
    Unbinder unbinder;


    @BindView(R.id.tv_report)
    TextView tv_report;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_concern)
    TextView tv_concern;

    @BindView(R.id.tv_fans)
    TextView tv_fans;

    @BindView(R.id.btn_concern)
    Button btn_concern;

    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;

    @BindView(R.id.rl_back_root)
    RelativeLayout rl_back_root;

    /**
     * Uid of the profile shown; it is sent with follow, unfollow and report.
     */
    String liverUid;

    /**
     * Avatar shown full size on tap; an empty or null value disables the viewer.
     */
    String avatarUrl;

    OnConcernListener concernListener;


    /**
     * 关注用户
     */
    private void followLiver() {
        // Sends the current user's id together with liverUid. Only a response whose code is "200"
        // has any effect; other codes, null bodies and JSON errors leave the button unchanged.
        HttpAction.getInstance().fetchRelationStatus(UserInfoMannager.INSTANCE.getUserId(), liverUid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (s != null) {
                    try {
                        JSONObject object = NBSJSONObjectInstrumentation.init(s);
                        String code = object.optString("code");

                        if (code.equals("200")) {
                            // The listener is called on the callback's own thread, before the
                            // button update is posted to the UI thread.
                            if (concernListener != null) {
                                concernListener.onFollow();
                            }
                            // getActivity() is null once the fragment is detached, and the visual
                            // update is then skipped.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        showFollowedState();
                                    }
                                });
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 取消关注用户
     */
    private void unfollowLiver() {
        // Mirrors followLiver: on code "200" it calls onUnfollow and restores the follow look.
        HttpAction.getInstance().queryFollowStatus(UserInfoMannager.INSTANCE.getUserId(), liverUid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    if (s != null) {
                        JSONObject object = NBSJSONObjectInstrumentation.init(s);
                        String code = object.optString("code");

                        if (code.equals("200")) {
                            if (concernListener != null) {
                                concernListener.onUnfollow();
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        showFollowState();
                                    }
                                });
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == btn_concern) {
            // The current label holds the state. Showing the followed text means the tap
            // unfollows, and anything else means it follows; showFollowedState and showFollowState
            // keep the label in step after each successful request.
            if (btn_concern.getText().equals(getString(R.string.str_followed))) {
                unfollowLiver();
            } else {
                followLiver();
            }
        } else if (view == iv_avatar) {
            // An empty or null avatarUrl does nothing, so the viewer never opens without an image.
            if (!TextUtils.isEmpty(avatarUrl)) {
                PictureViewer.start(getContext(), avatarUrl, getString(R.string.see_big_img));
            }
        } else if (view == tv_report) {
            ReportActivity.Companion.start(getActivity(), liverUid);
        } else if (view == rl_back_root) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_liver_info, null);

        // The style gives the action-sheet look. The layout was inflated without a parent because
        // the dialog adopts it as its content.
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        dialog.show();

        // Binding happens after inflation so that the @BindView fields are non-null before the
        // listeners below are attached.
        unbinder = ButterKnife.bind(this, view);

        tv_report.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        btn_concern.setOnClickListener(this);
        rl_back_root.setOnClickListener(this);


        setCancelable(true);
        // The window is anchored to the bottom, centered horizontally, and given full width and
        // content height. The decor view's padding is cleared so the sheet spans edge to edge.
        Window window = dialog.getWindow();
        // 设置显示的位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 消除边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);


        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateDialog; the binding throws if it is
        // released twice.
        unbinder.unbind();
    }

    /**
     * Followed look: grey text on a grey background. onClick relies on this text to choose
     * unfollow.
     */
    public void showFollowedState() {
        btn_concern.setText(getString(R.string.str_followed));
        btn_concern.setTextColor(getResources().getColor(R.color.color_adadad));
        btn_concern.setBackgroundResource(R.drawable.liver_grey_back);
    }


    public void showFollowState() {
        btn_concern.setText(getString(R.string.str_follow));
        btn_concern.setTextColor(getResources().getColor(R.color.white));
        btn_concern.setBackgroundResource(R.drawable.liver_concern_back);
    }

    /**
     * Called after successful follow and unfollow requests, from the network callback.
     */
    interface OnConcernListener {
        void onFollow();

        void onUnfollow();
    }

}
