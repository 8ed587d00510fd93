/**
 * Stand-in for the Tencent IM SDK's TIMGroupManager: joining a group succeeds for a logged-in user
 * and a group id.
 */
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if (check(groupId, cb) && cb != null) cb.onSuccess();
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
