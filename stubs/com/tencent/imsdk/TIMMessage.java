/**
 * Stand-in for the Tencent IM SDK's TIMMessage: a list of elements plus the sender, conversation,
 * time (seconds), status and read flag the stand-in sets when the message is sent or delivered.
 * A new message counts as this user's own (isSelf) until IMServerStandIn delivers it from someone else.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = TIMManager.getInstance().getLoginUser();
    private boolean self = true;
    private boolean read = true;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMConversation conversation;
    private final String msgId = UUID.randomUUID().toString();
    private TIMMessageOfflinePushSettings offlinePushSettings;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public boolean getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (cb != null) cb.onSuccess(TIMFriendshipManager.getInstance().queryUserProfile(sender));
        return true;
    }

    /** The sender's member info in a group conversation; null in a C2C one. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) return null;
        return new TIMGroupMemberInfo(sender);
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Deletes the message from its conversation's local store. */
    public boolean remove() {
        if (conversation != null) {
            conversation.remove(this);
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    /** Marks the message as sent (by this user) or received (from sender) in conv. */
    void stamp(String sender, boolean self, TIMConversation conv) {
        this.sender = sender == null ? "" : sender;
        this.self = self;
        this.read = self;
        this.conversation = conv;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.status = TIMMessageStatus.SendSucc;
        for (TIMElem elem : elements) {
            if (elem instanceof TIMImageElem) {
                ((TIMImageElem) elem).publish();
            }
        }
    }

    void markFailed() {
        status = TIMMessageStatus.SendFail;
    }

    void markRead() {
        read = true;
    }
}
