/*
 * Login screen for account-and-password sign-in and for several third-party platform logins, all
 * routed through LoginViewStatrModel. initView3 binds the views with ButterKnife, wires every
 * button to this activity's onClick, hides some platform buttons depending on the channel and
 * requests storage and phone-state permissions. initData subscribes to the view model's results. A
 * successful login opens TabMenuActivity and closes this screen, while an emitted user for editing
 * is sent to NewUserEditActivity. Activity results are forwarded both to the Line helper and to
 * UMShareAPI.
 */
package com.dramevik.chat.pages.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.permission.PermissionCallback;
import com.quararen.permission.PermissionHelper;
import com.quararen.share.Platform;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseVmActivity;
import com.dramevik.chat.pages.commonvm.LoginViewStatrModel;
import com.dramevik.chat.pages.mian.TabMenuActivity;
import com.dramevik.chat.pages.user.infoedit.NewUserEditActivity;
import com.dramevik.chat.utils.ChannelUtils;
import com.dramevik.chat.utils.LineLoginUitls;
import com.umeng.socialize.UMShareAPI;

import flyn.Eyes;

@NBSInstrumented
public class ChatLoginActivity extends BaseVmActivity<LoginViewStatrModel> {

    /**
     * Filled by ButterKnife.bind in initView3 through ChatLoginActivity_ViewBinding; these fields
     * are null before that call.
     */
    @BindView(R.id.btn_back) TextView btnBack;
    @BindView(R.id.userId) EditText userId;
    @BindView(R.id.passWord) EditText passWord;
    @BindView(R.id.btn_login) Button btnLogin;
    @BindView(R.id.btn_forgetPwd) TextView btnForgetPwd;
    @BindView(R.id.btn_login_weixin) ImageView btnLoginWeixin;
    @BindView(R.id.btn_login_qq) ImageView btnLoginQQ;
    @BindView(R.id.btn_login_twitter) ImageView btnLoginTwitter;
    @BindView(R.id.btn_login_faceBook) ImageView btnLoginFaceBook;
    @BindView(R.id.btn_login_line) ImageView btnLoginLine;
    @BindView(R.id.rlContainer)
    RelativeLayout rlContainer;

    private void initView() {
        // Every button shares this activity as its click listener, so onClick dispatches on the
        // view id.
        btnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginWeixin.setOnClickListener(this);
        btnForgetPwd.setOnClickListener(this);
        btnLoginQQ.setOnClickListener(this);
        btnLoginFaceBook.setOnClickListener(this);
        btnLoginTwitter.setOnClickListener(this);
        btnLoginLine.setOnClickListener(this);
        // Domestic builds offer QQ; others offer Facebook and Line
        if (ChannelUtils.isDomesticChannel()) {
            btnLoginFaceBook.setVisibility(View.GONE);
            btnLoginLine.setVisibility(View.GONE);
        } else {
            btnLoginQQ.setVisibility(View.GONE);
        }

        passWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button background changes here. Seven characters keep the normal
                // drawable, and eight or more switch to the pressed-style one. Clicking still
                // submits either way, since onClick checks only that both fields are non-empty.
                if (s.length() >= 8) {
                    btnLogin.setBackground(ContextCompat.getDrawable(ChatLoginActivity.this,
                            R.drawable.btn_chat_login_bg_pre));
                } else {
                    btnLogin.setBackground(ContextCompat.getDrawable(ChatLoginActivity.this,
                            R.drawable.btn_chat_login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Each permission is requested through its own helper call. The grant callback is empty, so
     * nothing on this screen waits for the result.
     */
    private static final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private void requestStoragePermissions() {
        PermissionHelper helper = new PermissionHelper(this);
        for (String permission : permissions) {
            helper.request(permission, new PermissionCallback() {
                @Override
                public void onGranted() {}
            });
        }
    }

    @Override public void initView3() {
        Eyes.setStatusBarColor(this,0);
        // Binding must come before initView, which uses the bound fields straight away.
        ButterKnife.bind(this);
        initView();

        requestStoragePermissions();
    }

    @Override public void initData() {
        // Opens profile editing with the token, name, head image URL and referer fields of the
        // emitted user.
        viewModel.getToEditInfoLiveData().observe(this, user -> {
            NewUserEditActivity.Companion.start(ChatLoginActivity.this, user.getWxToken(), user.getName(), user.getHeadimgurl(), user.getReferer());
        });
        viewModel.getLoginLiveData().observe(this, aBoolean -> {
            // Only a true value acts, and false leaves the user on this screen. finish removes the
            // login screen so it is not left beneath TabMenuActivity.
            if (aBoolean) {
                startActivity(new Intent(ChatLoginActivity.this, TabMenuActivity.class));
                finish();
            }
        });

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result goes to the Line helper, with the view model's auth listener for
        // reporting, and then to UMShareAPI. No request code is filtered here.
        LineLoginUitls.onActivityResult(requestCode, resultCode, data,viewModel.getAuthListener());
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // super.onClick runs first, so the base class sees every click before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_forgetPwd:
                break;
            case R.id.btn_login:
                // Both fields are trimmed, so input made only of spaces counts as empty and the
                // break below skips the login call.
                String mUserId = userId.getText().toString().trim();
                String mPassWord = passWord.getText().toString().trim();
                if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mPassWord)) {
                    break;
                }

                viewModel.loginByPwd(mUserId, mPassWord);
                break;
            case R.id.btn_login_weixin:
                // The platform buttons differ only in the Platform constant passed to
                // loginByPlatform along with this activity.
                viewModel.loginByPlatform(this, Platform.Wechat);
                break;
            case R.id.btn_login_qq:
                viewModel.loginByPlatform(this, Platform.QQ);
                break;
            case R.id.btn_login_faceBook:
                viewModel.loginByPlatform(this, Platform.Facebook);
                break;
            case R.id.btn_login_twitter:
                viewModel.loginByPlatform(this, Platform.Twitter);
                break;
            case R.id.btn_login_line:
                viewModel.loginByPlatform(this, Platform.Line);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_login_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatLoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatLoginActivity.class.getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,ChatLoginActivity.class.getName());
        // Only the monitoring hook is added; key handling stays with the superclass.
        return super.onKeyDown(keyCode, event);
    }
}
