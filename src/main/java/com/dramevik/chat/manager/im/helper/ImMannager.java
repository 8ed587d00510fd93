/*
 * Single entry point over the Tencent IM SDK for one-to-one chats. It finds conversations, counts
 * unread messages, marks them read and edits this user's profile. sendMessage first appends a text
 * element holding the sender's uid, name and avatar. sendMessageWithFriendCheck first records the
 * peer in a friend set that lives only in this object, so the set is empty again after the process
 * restarts.
 */
package com.dramevik.chat.manager.im.helper;

import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.Message;
import com.dramevik.chat.model.IMUserExtra;
import com.dramevik.chat.model.UserInfo;
import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 私聊会话、未读数、已读标记、自己的IM资料及消息发送
 */
public class ImMannager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ImMannager instance = new ImMannager();

    /** Peers this user has added as friends in this session. */
    private final Set<String> friends = new HashSet<>();

    public static ImMannager getInstance() {
        return instance;
    }

    /**
     * The SDK's one-to-one conversation for peer.
     */
    public TIMConversation getConversation(String peer) {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    }

    public TIMConversation getC2CConversation(String peer) {
        return getConversation(peer);
    }

    /** Unread messages of all one-to-one conversations. */
    public long getUnreadMessageCount() {
        // Group and system conversations are skipped; with no conversations the count is 0.
        long count = 0;
        for (TIMConversation conv : TIMManager.getInstance().getConversationList()) {
            if (conv.getType() == TIMConversationType.C2C) {
                count += conv.getUnreadMessageNum();
            }
        }
        return count;
    }

    public void setConversationRead(TIMConversation conversation) {
        if (conversation != null) {
            // A null message marks the whole conversation read; there is no callback.
            conversation.setReadMessage(null, null);
        }
    }

    /** Marks msg and the messages before it in its conversation read. */
    public void setMessageRead(TIMMessage msg) {
        if (msg != null && msg.getConversation() != null) {
            // Messages without a conversation are left as they are.
            msg.getConversation().setReadMessage(msg, null);
        }
    }

    public void setNickName(String nickName) {
        setSelfProfile(nickName, null);
    }

    public void setProfileImage(String url) {
        setSelfProfile(null, url);
    }

    /** A null value leaves that part of the profile as it is. */
    public void setSelfProfile(String nickName, String avatar) {
        HashMap<String, Object> values = new HashMap<>();
        if (nickName != null) values.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nickName);
        if (avatar != null) values.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, avatar);
        // With both values null no request is made; the SDK's result is not listened for.
        if (values.isEmpty()) return;
        TIMFriendshipManager.getInstance().modifySelfProfile(values, null);
    }

    /** Adds peer as a friend and tells callBack; fails for an empty peer or without a logged-in user. */
    public void addFriendAndNotify(String peer, CommonImCallBack callBack) {
        // getLoginUser is empty when no one is logged in.
        if (peer == null || peer.isEmpty() || TIMManager.getInstance().getLoginUser().isEmpty()) {
            if (callBack != null) callBack.onError(6017, "no peer or not logged in");
            return;
        }
        // Only the local set changes. It is locked because sendMessageWithFriendCheck reads it
        // under the same lock.
        synchronized (friends) {
            friends.add(peer);
        }
        // Called before this method returns.
        if (callBack != null) callBack.onSuccess();
    }

    public void sendMessage(Message message, String peer, CommonImSendCallBack callBack) {
        // The extra is added before onSendStart, so the callback already sees the message as it
        // will be sent; callBack must not be null.
        TIMMessage msg = message.getMessage();
        addSenderExtra(msg);
        callBack.onSendStart(msg);
        getConversation(peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Hands back the message object this method sent, with the SDK's code and text.
                callBack.onError(msg, code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                callBack.onSuccess(timMessage);
            }
        });
    }

    /**
     * The sender's uid, name and avatar ride along as a last text element (once, also when resent):
     * the receiver's MessageFactory reads them for its notification and floating window.
     */
    private void addSenderExtra(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            // A message that already carries the extra, such as one being resent, is left
            // unchanged, so the receiver finds the extra only once.
            if (msg.getElement(i) instanceof TIMTextElem && DisplayableKt.isSenderExtra((TIMTextElem) msg.getElement(i))) return;
        }
        IMUserExtra extra = new IMUserExtra();
        extra.uid = UserInfoMannager.INSTANCE.getUserId();
        UserInfo user = UserInfoMannager.INSTANCE.getUser();
        // Without a cached user, only the uid is sent.
        if (user != null) {
            extra.nickName = user.nickname;
            extra.avatarUrl = user.avatar;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(JsonUtil.getInstance().toJson(extra));
        msg.addElement(elem);
    }

    /** Sends once peer is a friend, adding the friend first when needed. */
    public void sendMessageWithFriendCheck(Message message, String peer, CommonImSendCallBack callBack) {
        // The set is read under its lock, but the send happens outside it, so a slow send never
        // holds the lock.
        boolean friend;
        synchronized (friends) {
            friend = friends.contains(peer);
        }
        if (friend) {
            sendMessage(message, peer, callBack);
            return;
        }
        // addFriendAndNotify calls back at once, so for a valid peer the message is sent before
        // this method returns, and later sends to that peer skip this step.
        addFriendAndNotify(peer, new CommonImCallBack() {
            @Override
            public void onSuccess() {
                sendMessage(message, peer, callBack);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(message.getMessage(), code, desc);
            }
        });
    }

    /**
     * Result of the friend step: success, or a code with its text.
     */
    public interface CommonImCallBack {
        void onSuccess();

        void onError(int code, String desc);
    }

    /**
     * Send progress: onSendStart before the SDK call, then exactly one of onSuccess or onError.
     */
    public abstract static class CommonImSendCallBack {
        public abstract void onSendStart(TIMMessage timMessage);

        public abstract void onSuccess(TIMMessage timMessage);

        public abstract void onError(TIMMessage timMessage, int code, String desc);
    }
}
