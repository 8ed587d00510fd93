/**
 * Stand-in for the Tencent IM SDK's TIMFriendshipManager: user profiles kept in memory (the own
 * one set by modifySelfProfile, others by IMServerStandIn.putProfile). A user with no stored
 * profile gets one holding just the identifier.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public synchronized TIMUserProfile queryUserProfile(String identifier) {
        TIMUserProfile p = profiles.get(identifier);
        return p != null ? p : new TIMUserProfile(identifier);
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        // forceUpdate is ignored: profiles come only from the in-memory map, whereas the SDK
        // fetches them from the IM server when it is true.
        List<TIMUserProfile> result = new ArrayList<>();
        if (identifiers != null) {
            for (String id : identifiers) result.add(queryUserProfile(id));
        }
        if (cb != null) cb.onSuccess(result);
    }

    /** Sets the logged-in user's nick (TIM_PROFILE_TYPE_KEY_NICK) and/or avatar (TIM_PROFILE_TYPE_KEY_FACEURL). */
    public void modifySelfProfile(HashMap<String, Object> values, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        Object nick = values.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK);
        Object face = values.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL);
        put(self, nick == null ? null : nick.toString(), face == null ? null : face.toString());
        if (cb != null) cb.onSuccess();
    }

    synchronized void put(String identifier, String nickName, String faceUrl) {
        TIMUserProfile p = profiles.get(identifier);
        if (p == null) {
            p = new TIMUserProfile(identifier);
            profiles.put(identifier, p);
        }
        if (nickName != null) p.nickName = nickName;
        if (faceUrl != null) p.faceUrl = faceUrl;
    }
}
