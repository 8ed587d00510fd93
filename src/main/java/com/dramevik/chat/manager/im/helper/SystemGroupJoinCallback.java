/*
 * First stage of joining the system group, handed to the quit request. Whichever way the quit
 * ends, it applies to join AppConfig.BIG_GROUP_ID and passes itself to the next-stage callback so
 * that stage can reach the manager and the listener.
 */
package com.dramevik.chat.manager.im.helper;

import com.dramevik.chat.application.AppConfig;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;

class SystemGroupJoinCallback implements TIMCallBack {
    final TCChatRoomMgr chatRoomMgr;
    final TCChatRoomMgr.SystemMessageListener listener;

    SystemGroupJoinCallback(TCChatRoomMgr mgr, TCChatRoomMgr.SystemMessageListener systemListener) {
        chatRoomMgr = mgr;
        listener = systemListener;
    }

    /**
     * If the quit fails (e.g. not yet a member), the group is joined anyway.
     */
    @Override
    public void onError(int code, String desc) {
        onSuccess();
    }

    @Override
    public void onSuccess() {
        TIMGroupManager.getInstance().applyJoinGroup(AppConfig.BIG_GROUP_ID, "", new SystemGroupJoinResultCallback(this));
    }
}
