/*
 * Sets up the IM SDK and the user-level config, offers a login that runs only when the SDK and
 * stored credentials are ready, and installs the one message listener that routes each batch to
 * the feature managers. init must run before loginIfReady can log in, and it should run once,
 * since each call adds another listener.
 */
package com.dramevik.chat.manager.im.helper;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.utils.DebugLogs;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.session.SessionWrapper;

/**
 * 负责初始化IM,登录IM,注册消息监听
 */

public class TCIMInitMgr {


    public static void init(Context context) {

        // The SDK itself is initialised only in the main process, while the user config and
        // listener below are set in every process that calls init.
        if (SessionWrapper.isMainProcess(context.getApplicationContext())) {
            TIMSdkConfig config = new TIMSdkConfig(AppConfig.IM_SDK_APP_ID)
                    .enableLogPrint(true)
                    .setLogLevel(3);

            TIMManager.getInstance().init(context.getApplicationContext(), config);
        }

        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // Being forced offline becomes a local EXIT_APP broadcast; what happens
                        // next is up to whoever listens for that action.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("EXIT_APP"));
                    }

                    @Override
                    public void onUserSigExpired() {
                        // On an expired signature the stored signature is reused to log in again,
                        // and only when a login model exists.
                        if (UserInfoMannager.INSTANCE.getLoginModel() != null) {
                            TCLoginMgr.getInstance().login(UserInfoMannager.INSTANCE.getUserId(), UserInfoMannager.INSTANCE.getLoginModel().getSig(), null);
                        }
                    }
                });

        // The config actually applied is a copy with read receipts enabled.
        TIMUserConfig userConfig1 = new TIMUserConfig(userConfig)
                .enableReadReceipt(true);
        TIMManager.getInstance().setUserConfig(userConfig1);

        DebugLogs.info("IM 版本 " + TIMManager.getInstance().getVersion());

        registerMessageListener();
    }

    public static void loginIfReady(Context context) {
        if (TIMManager.getInstance().isInited()) {
            if (UserInfoMannager.INSTANCE.getLoginModel() != null && !TextUtils.isEmpty(UserInfoMannager.INSTANCE.getUserId())) {
                TCLoginMgr.getInstance().login(UserInfoMannager.INSTANCE.getUserId(), UserInfoMannager.INSTANCE.getLoginModel().getSig(), null);
            }
        }

    }


    // 陪聊消息未处理时，再依次分发给群系统、聊天室和私聊管理器
    private static void registerMessageListener() {
        TIMMessageListener timMessageListener = msgs -> {
            // The listener always returns false, whatever the managers report.
            if (!TCPeiLiaoMgr.getInstance().onNewMessages(msgs)) {
                TCGroupSystemMgr.getInstance().onNewMessages(msgs);
                TCChatRoomMgr.getInstance().onNewMessages(msgs);
                TCPrivateChatMgr.getInstance().onNewMessages(msgs);
            }
            return false;
        };

        TIMManager.getInstance().addMessageListener(timMessageListener);

    }


}
