/**
 * Stand-in only, not part of the Tencent IM SDK: the way for a test to play the IM server and the
 * other side of a chat. Nothing else in the stand-in makes traffic.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public final class IMServerStandIn {
    private IMServerStandIn() {
    }

    /**
     * Delivers msg as received from sender in the conversation (type, peer) (for C2C, peer is the
     * sender): stores it there, raises that conversation's unread count, and calls every
     * registered TIMMessageListener.onNewMessages with it, on the calling thread.
     */
    public static TIMMessage deliver(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        TIMManager manager = TIMManager.getInstance();
        TIMConversation conv = manager.getConversation(type, peer);
        msg.stamp(sender, sender != null && sender.equals(manager.getLoginUser()), conv);
        conv.store(msg);
        List<TIMMessage> batch = new ArrayList<>();
        batch.add(msg);
        manager.notifyNewMessages(batch);
        return msg;
    }

    /** Builds a group system element (group dismissed, or custom info carrying userData) for deliver(..). */
    public static TIMGroupSystemElem groupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser, byte[] userData) {
        return new TIMGroupSystemElem(subtype, groupId, opUser, userData);
    }

    /** Stores another user's profile, as the IM server would know it; null leaves a field as it is. */
    public static void putProfile(String identifier, String nickName, String faceUrl) {
        TIMFriendshipManager.getInstance().put(identifier, nickName, faceUrl);
    }

    /** Starts over with an empty IM server: no user logged in, no conversations. */
    public static void reset() {
        TIMManager.getInstance().reset();
    }

    /** Kicks the logged-in user off (logged in elsewhere): logs out and calls TIMUserStatusListener.onForceOffline. */
    public static void forceOffline() {
        TIMManager.getInstance().forceOffline();
    }
}
