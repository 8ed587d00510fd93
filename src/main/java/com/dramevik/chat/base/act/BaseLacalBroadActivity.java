/*
 * Adds a forced-exit flow on top of BaseActivity. From its first onResume until onDestroy, each
 * instance listens for the local broadcast action EXIT_APP and answers it with showExitDialog.
 * That call finishes every stacked activity except TabMenuActivity instances and dismisses the
 * loading dialog; only an instance whose class is exactly TabMenuActivity goes on to show a
 * dialog. The dialog either re-fetches the profile and logs in to IM again, or logs out, starts
 * ChatStartActivity and finishes everything through exitApp.
 */
package com.dramevik.chat.base.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dramevik.chat.R;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.helper.TCLoginMgr;
import com.dramevik.chat.model.ChatLoginModel;
import com.dramevik.chat.model.base.CommonParseModel;
import com.dramevik.chat.pages.mian.TabMenuActivity;
import com.dramevik.chat.pages.splash.ChatStartActivity;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.view.CommDialog;
import com.dramevik.chat.view.LoadingDialog;
import com.will.web.handle.HttpBusinessCallback;

public class BaseLacalBroadActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances and stops a second broadcast from stacking another
     * dialog. It is set when a dialog is shown and cleared only by exitApp or by the confirm path
     * that logs in again.
     */
    private static boolean isDialogShowing = false;
    private LocalBroadcastManager broadcastManager;
    private CommDialog dialog;

    /**
     * One receiver per instance, kept in a field so the same object can be unregistered later.
     */
    private BroadcastReceiver exitReceiver = new ExitBroadcastRecevier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the manager is obtained here; the receiver is registered in onResume.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册，在 onDestroy() 中进行
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(exitReceiver);
            broadcastManager = null;
        }

    }

    /**
     * The receiver is not unregistered in onPause, so paused and stopped instances also receive
     * EXIT_APP until onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (broadcastManager != null) {
            // Unregistering first keeps a repeated onResume from registering the same receiver
            // twice; LocalBroadcastManager ignores an unregister for a receiver it does not hold.
            broadcastManager.unregisterReceiver(exitReceiver);
            // 注册广播接收，在 onResume() 中进行
            broadcastManager.registerReceiver
                    (exitReceiver, new IntentFilter("EXIT_APP"));
        }
    }

    public class ExitBroadcastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null text selects the default dialog.
            if (intent.getAction() != null &&
                    (intent.getAction().equals("EXIT_APP"))) {
                showExitDialog(null);

            }
        }
    }

    /**
     * 重新获取登录信息并登录IM
     */
    private void requestReLogin() {
        // Parses the profile response into ChatLoginModel, then, on the UI thread, stores the
        // login in UserInfoMannager and logs in to IM with its uid and sig.
        HttpAction.getInstance().fetchProfile(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String rst) {
                super.onSuccess(rst);
                CommonParseModel<ChatLoginModel> mChatLoginI = JsonUtil.getInstance().fromJson(rst, new TypeToken<CommonParseModel<ChatLoginModel>>() {
                }.getType());
                // runOnUiThread runs the block at once if already on the main thread, and
                // otherwise posts it there.
                runOnUiThread(() -> {
                    UserInfoMannager.INSTANCE.login(mChatLoginI.data);
                    TCLoginMgr.getInstance().login(mChatLoginI.data.getUid(), mChatLoginI.data.getSig(), null);
                });
            }
        });
    }

    /*****
     * 只保留首页并显示退出提示框，text 为空时显示默认提示框
     */
    public void showExitDialog(String text) {
        // Runs on every call, before the class check, so each receiving instance that is not a
        // TabMenuActivity is itself finished and removed from the stack.
        AppManager.getInstance().finishOthers(TabMenuActivity.class);
        LoadingDialog.getInstance().dismiss();
        // Exact class equality, so a subclass of TabMenuActivity shows no dialog.
        if (this.getClass().equals(TabMenuActivity.class)) {
            if (isDialogShowing) {
                return;
            }
            if (text == null) {
                dialog = new CommDialog();
                isDialogShowing = true;
                // After finishOthers the stack holds only TabMenuActivity instances, so the dialog
                // is attached to the newest of them.
                dialog.show(AppManager.getInstance().getCurrentActivity(),
                        null,
                        R.color.color_ff9600, new CommDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                // With a stored user id the user stays and logs in again, and the
                                // flag is cleared here because this path skips exitApp. Without a
                                // user id the user is logged out and sent to ChatStartActivity.
                                if (!TextUtils.isEmpty(UserInfoMannager.INSTANCE.getUserId())) {
                                    isDialogShowing = false;
                                    //本地重新登录
                                    requestReLogin();
                                    dialog = null;
                                } else {
                                    UserInfoMannager.INSTANCE.logout();
                                    Intent intent = new Intent(mContext, ChatStartActivity.class);
                                    startActivity(intent);
                                    exitApp();
                                }
                            }

                            @Override
                            public void onCancel() {
                                UserInfoMannager.INSTANCE.logout();
                                Intent intent = new Intent(mContext, ChatStartActivity.class);
                                // Only the cancel button of the default dialog passes the edit
                                // extra with value 1.
                                intent.putExtra("edit", "1");
                                startActivity(intent);
                                exitApp();
                            }
                        });
            } else {
                // With custom text both buttons log out, start ChatStartActivity and exit; they
                // differ only in the Context used to build the Intent.
                dialog = new CommDialog();
                isDialogShowing = true;
                dialog.showWithButtons(AppManager.getInstance().getCurrentActivity(), null, text,
                        true, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                UserInfoMannager.INSTANCE.logout();
                                Intent intent = new Intent(BaseLacalBroadActivity.this, ChatStartActivity.class);
                                startActivity(intent);
                                exitApp();
                            }

                            @Override
                            public void onCancel() {
                                UserInfoMannager.INSTANCE.logout();
                                Intent intent = new Intent(getApplication(), ChatStartActivity.class);
                                startActivity(intent);
                                exitApp();
                            }
                        });
            }

        }
    }


    public void exitApp() {
        // Finishes and clears every stacked activity, then resets the shared flag so a later exit
        // broadcast can show a dialog again.
        AppManager.getInstance().finishAll();
        isDialogShowing = false;
    }
}
