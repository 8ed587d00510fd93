/**
 * Stand-in for the Tencent IM SDK's TIMConversation: the in-memory message store of one
 * (type, peer), oldest first. Sending stores the message and succeeds at once; the unread count is
 * the number of received messages not yet marked read.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Up to count messages older than last (or the newest ones when last is null), newest first. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            int end = messages.size();
            if (last != null) {
                end = messages.indexOf(last);
                if (end < 0) {
                    end = 0;
                    while (end < messages.size() && messages.get(end).timestamp() < last.timestamp()) end++;
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        if (cb != null) cb.onSuccess(page);
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.isRead()) n++;
        }
        return n;
    }

    /** Marks every message up to and including msg as read (all of them when msg is null). */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        synchronized (this) {
            int last = msg == null ? -1 : messages.indexOf(msg);
            if (last < 0) last = messages.size() - 1;
            for (int i = 0; i <= last; i++) {
                messages.get(i).markRead();
            }
        }
        if (cb != null) cb.onSuccess();
    }

    /** Sends msg as the logged-in user: it is stored here and the send succeeds at once. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser().isEmpty()) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        msg.stamp(manager.getLoginUser(), true, this);
        store(msg);
        if (cb != null) cb.onSuccess(msg);
    }

    /** Deletes the conversation's local messages. */
    public void deleteLocalMessage(TIMCallBack cb) {
        clear();
        if (cb != null) cb.onSuccess();
    }

    synchronized void store(TIMMessage msg) {
        messages.remove(msg);
        messages.add(msg);
    }

    synchronized void remove(TIMMessage msg) {
        messages.remove(msg);
    }

    synchronized void clear() {
        messages.clear();
    }

    synchronized boolean isEmpty() {
        return messages.isEmpty();
    }

    synchronized long lastTimestamp() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp();
    }
}
