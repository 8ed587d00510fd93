/**
 * Stand-in for the Tencent IM SDK's TIMGroupManager: groups and their members kept in memory.
 * Creating an id this user already created answers 10025 (10021 for another owner); joining a
 * group not known here (one made on another device) succeeds and records it.
 */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private int nextId;

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        String groupId;

        /** Type and name are not used here: every group is a plain in-memory member set. */
        public CreateGroupParam(String type, String name) {
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        String id;
        String owner;
        synchronized (this) {
            id = param.groupId == null || param.groupId.isEmpty() ? "@TGS#standin" + (++nextId) : param.groupId;
            owner = owners.get(id);
            if (owner == null) {
                owners.put(id, self);
                membersOf(id).add(self);
            }
        }
        if (owner != null) {
            if (cb != null) cb.onError(owner.equals(self) ? 10025 : 10021, "group id already used: " + id);
        } else if (cb != null) {
            cb.onSuccess(id);
        }
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if (check(groupId, cb)) {
            synchronized (this) {
                membersOf(groupId).add(TIMManager.getInstance().getLoginUser());
            }
            if (cb != null) cb.onSuccess();
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if (check(groupId, cb)) {
            synchronized (this) {
                membersOf(groupId).remove(TIMManager.getInstance().getLoginUser());
            }
            if (cb != null) cb.onSuccess();
        }
    }

    /** Only the owner may dismiss a group created here. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (!check(groupId, cb)) return;
        String self = TIMManager.getInstance().getLoginUser();
        boolean allowed;
        synchronized (this) {
            String owner = owners.get(groupId);
            allowed = owner == null || owner.equals(self);
            if (allowed) {
                owners.remove(groupId);
                members.remove(groupId);
            }
        }
        if (!allowed) {
            if (cb != null) cb.onError(10007, "not the group owner");
        } else if (cb != null) {
            cb.onSuccess();
        }
    }

    private Set<String> membersOf(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            members.put(groupId, set);
        }
        return set;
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
