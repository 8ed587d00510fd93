/*
 * Login callback that, after a fresh login succeeds, joins the group ID held by the
 * ReloginCallback that created it.
 */
package com.dramevik.chat.manager.im.helper;

class RejoinAfterLoginCallback implements TCLoginMgr.TCLoginCallback {
    final ReloginCallback parent;

    RejoinAfterLoginCallback(ReloginCallback reloginCallback) {
        parent = reloginCallback;
    }

    @Override
    public void onSuccess() {
        parent.chatRoomMgr.joinGroup(parent.groupId);
    }

    @Override
    public void onError(int code, String desc) {
    }
}
