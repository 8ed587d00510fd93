/**
 * Stand-in for the Tencent IM SDK's TIMConversationExt: paging, read marks and the draft of a
 * conversation. Drafts are kept in memory per conversation; one with no data counts as none.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TIMConversationExt {
    private static final Map<TIMConversation, TIMMessageDraft> DRAFTS = new WeakHashMap<>();

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        conversation.getLocalMessage(count, last, cb);
    }

    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        conversation.setReadMessage(msg, cb);
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }

    public TIMMessageDraft getDraft() {
        synchronized (DRAFTS) {
            return DRAFTS.get(conversation);
        }
    }

    public void setDraft(TIMMessageDraft draft) {
        synchronized (DRAFTS) {
            byte[] data = draft == null ? null : draft.getUserDefinedData();
            if (data == null || data.length == 0) {
                DRAFTS.remove(conversation);
            } else {
                DRAFTS.put(conversation, draft);
            }
        }
    }
}
