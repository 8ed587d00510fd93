/**
 * Stand-in for the Tencent IM SDK's TIMGroupManager: joining, quitting, creating and
 * dismissing a group succeed for a logged-in user and a group id; a join answers after a round trip.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    static final long JOIN_DELAY_MS = 500;

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread after JOIN_DELAY_MS, the round trip to the IM server. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (check(groupId, cb) && cb != null) cb.onSuccess();
        }, JOIN_DELAY_MS);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if (check(groupId, cb) && cb != null) cb.onSuccess();
    }

    /** Dismisses the group: its conversation and messages are gone. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (!check(groupId, cb)) return;
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
        if (cb != null) cb.onSuccess();
    }

    /** Creates the group under the id the caller chose, and hands that id back. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        TIMCallBack check = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(param.groupId);
            }
        };
        // A param with no group id fails here with 6017 and an empty id, whereas the SDK lets the
        // IM server assign a group id when none is set.
        if (check(param.groupId, check)) check.onSuccess();
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    private static boolean check(String groupId, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return false;
        }
        if (groupId == null || groupId.isEmpty()) {
            if (cb != null) cb.onError(6017, "empty group id");
            return false;
        }
        return true;
    }
}
