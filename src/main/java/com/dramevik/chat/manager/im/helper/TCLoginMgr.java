/*
 * Wraps IM login and logout for the app. Login shows a loading dialog over the current activity,
 * hides it on either outcome, and on success registers the stored offline-push token before
 * passing success to the optional callback. The push token is registered only on devices whose
 * manufacturer matches one of four names, each paired with its own business id.
 */
package com.dramevik.chat.manager.im.helper;

import android.app.Activity;
import android.os.Build;
import androidx.annotation.NonNull;
import android.util.Log;

import com.quararen.ut.helper.ActivityManager;
import com.dramevik.chat.application.App;
import com.dramevik.chat.constants.TCConstants;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.galmeto.base.widget.LoadingDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import java.util.Locale;

/**
 * 负责IM的登录、登出及离线推送token的注册
 */

public class TCLoginMgr {

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and once, by
     * the JVM's class initialisation rules.
     */
    public static TCLoginMgr getInstance() {
        return TCLoginMgr.TCLoginMgrHolder.instance;
    }

    private static class TCLoginMgrHolder {
        private static TCLoginMgr instance = new TCLoginMgr();
    }

    private TIMManager imManager;
    private final static String logTag = TCLoginMgr.class.getSimpleName();

    public TCLoginMgr() {
        imManager = TIMManager.getInstance();
    }

    /**
     * Errors are ignored; only success is logged.
     */
    public void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                Log.i(logTag, "IMLogout succ !");
            }
        });
    }

    public interface TCLoginCallback {

        void onError(int errorCode, String errorInfo);

        void onSuccess();
    }

    /**
     * callback may be null. The dialog is shown only if an activity is current but is cancelled on
     * both paths, so no dialog stays open after the SDK answers.
     */
    public void login(@NonNull String userId, @NonNull String sig, final TCLoginCallback callback) {
        Activity activity =ActivityManager.getInstance().currentActivity();
        if(activity!=null) {
            LoadingDialog.getInstance().showLoadingDialog(activity);
        }
        TIMManager.getInstance().login(
                userId,
                sig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LoadingDialog.getInstance().cancelLoadingDialog();
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess() {//登录IM成功
                        LoadingDialog.getInstance().cancelLoadingDialog();
                        // The token is read from stored preferences at this moment, so a token
                        // saved after login is not sent until the next login.
                        String pushToken = SharedPreferencesTool.getString(App.context, "PushMessageReceiver", "PushToken");
                        registerPushToken(pushToken);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Manufacturer names are lowercased with an English locale so the substring checks do not
     * depend on the device language. Other manufacturers leave canReg false and nothing is sent;
     * registration results are only logged.
     */
    private void registerPushToken(String pushToken) {
        TIMOfflinePushToken token = null;
        boolean canReg = false;
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            token = new TIMOfflinePushToken(TCConstants.XIAOMI_PUSH_BUSSID, pushToken);
            canReg = true;
        } else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            token = new TIMOfflinePushToken(TCConstants.HUAWEI_PUSH_BUSSID, pushToken);
            canReg = true;
        } else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("vivo")) {
            token = new TIMOfflinePushToken(TCConstants.VIVO_PUSH_BUSSID, pushToken);
            canReg = true;
        } else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("meizu")) {
            token = new TIMOfflinePushToken(TCConstants.MEIZU_PUSH_BUSSID, pushToken);
            canReg = true;
        }

        if (canReg) {
            TIMManager.getInstance().setOfflinePushToken(token, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    DebugLogs.debug("----->" + i + "=====>" + s);
                }

                @Override
                public void onSuccess() {
                    DebugLogs.debug("----->onSuccess-->" + pushToken);
                }
            });
        }
    }


}
