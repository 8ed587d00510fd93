/*
 * Callback for the login check in joinWithRelogin, which joins the stored group at once when a
 * user is logged in. On failure it logs and starts a full login with the stored user ID and
 * signature, and RejoinAfterLoginCallback joins the same group if that login succeeds.
 */
package com.dramevik.chat.manager.im.helper;

import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.utils.DebugLogs;

class ReloginCallback implements TCLoginMgr.TCLoginCallback {
    final TCChatRoomMgr chatRoomMgr;
    final String groupId;

    ReloginCallback(TCChatRoomMgr mgr, String s) {
        chatRoomMgr = mgr;
        groupId = s;
    }

    @Override
    public void onSuccess() {
        chatRoomMgr.joinGroup(groupId);
    }

    @Override
    public void onError(int code, String desc) {
        DebugLogs.log("relogin fail. code: " + code + " errmsg: " + desc);
        TCLoginMgr.getInstance().login(UserInfoMannager.INSTANCE.getUserId(),
                UserInfoMannager.INSTANCE.getLoginModel().getSig(),
                new RejoinAfterLoginCallback(this));
        // However the login started above turns out, the listener also receives code 1265 here.
        if (chatRoomMgr.listener != null) {
            chatRoomMgr.listener.onJoinResult(1265,
                    "no login cache, user has been kicked out",
                    groupId);
        }
    }
}
