/*
 * Holds one row of the conversation list as plain public fields. It compares rows by conversation
 * type and peer, so two items built for the same conversation count as equal.
 */
package com.galmeto.module.chat.bean;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * A row of the conversation list: the IM conversation, its latest message summary and time,
 * draft, and pin state (topType 1 pinned by the user, 2 the anchor's chat). Two items are equal
 * when they are the same conversation (type and peer).
 */
public class ConversationItem {
    public TIMConversation timConversation;
    public TIMConversationExt timConversationExt;
    public String peer;
    public String userName;
    public String message;
    public long time;
    public boolean hasDraft;
    public String draftStr;
    public int topType;

    /**
     * Null while no TIMConversation is attached. Two items that both lack one share this null type
     * when they are compared.
     */
    public TIMConversationType getConvType() {
        return timConversation == null ? null : timConversation.getType();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationItem)) {
            return false;
        }
        ConversationItem other = (ConversationItem) o;
        // The type is compared by reference, as enum values are, and the peer by value, with two
        // null peers counted as equal. Example: C2C with peer "42" equals another C2C with "42",
        // but not a Group with "42".
        return getConvType() == other.getConvType() && (peer == null ? other.peer == null : peer.equals(other.peer));
    }

    @Override
    public int hashCode() {
        // Uses only the peer, which still agrees with equals: equal items always have equal peers.
        // Items of different types with the same peer share a hash but stay unequal.
        return peer == null ? 0 : peer.hashCode();
    }
}
