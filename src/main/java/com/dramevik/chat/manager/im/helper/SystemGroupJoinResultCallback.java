/*
 * Final stage of the system-group join. On success it installs the listener held by the first
 * stage on the manager, so custom-info system messages start reaching it; on failure it only logs.
 */
package com.dramevik.chat.manager.im.helper;

import com.dramevik.chat.utils.DebugLogs;
import com.tencent.imsdk.TIMCallBack;

class SystemGroupJoinResultCallback implements TIMCallBack {
    final SystemGroupJoinCallback parent;

    SystemGroupJoinResultCallback(SystemGroupJoinCallback systemGroupJoinCallback) {
        parent = systemGroupJoinCallback;
    }

    @Override
    public void onError(int code, String desc) {
        DebugLogs.log("joingroup failed, code:IMSDK_BIGGROUDID:" + code + ",msg:" + desc);
    }

    @Override
    public void onSuccess() {
        parent.chatRoomMgr.systemMessageListener = parent.listener;
        DebugLogs.info("joingroup success, groupid:IMSDK_BIGGROUDID");
    }
}
