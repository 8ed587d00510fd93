/**
 * Stand-in for the Tencent IM SDK's TIMManager (native library + IM server): in-process init and
 * login state, one TIMConversation per (type, peer), and the registered message listeners, which
 * get the messages a test delivers through IMServerStandIn. Callbacks run at once on the caller's
 * thread.
 */
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private volatile boolean inited;
    private volatile String loginUser = "";
    private String storeOwner = "";
    private volatile TIMOfflinePushToken offlinePushToken;

    /** Stand-in only: forgets the logged-in user and the stored conversations, as a new server would. */
    synchronized void reset() {
        conversations.clear();
        loginUser = "";
        storeOwner = "";
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * A fixed string, not a version number as the SDK returns.
     */
    public String getVersion() {
        return "stand-in";
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Succeeds for any non-empty id once init was called; another user's login drops the stored conversations. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        // userSig is never used here, whereas the SDK has the IM server verify it before the login
        // succeeds.
        if (!inited) {
            if (cb != null) cb.onError(6013, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty()) {
            if (cb != null) cb.onError(6017, "empty identifier");
            return;
        }
        synchronized (this) {
            if (!storeOwner.isEmpty() && !storeOwner.equals(identifier)) conversations.clear();
            storeOwner = identifier;
            loginUser = identifier;
        }
        if (cb != null) cb.onSuccess();
    }

    /** Registers the device's offline-push token with the IM server (kept, as the server would). */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        offlinePushToken = token;
        if (cb != null) cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        if (cb != null) cb.onSuccess();
    }

    /** "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conv = conversations.get(key);
        if (conv == null) {
            conv = new TIMConversation(type, peer);
            conversations.put(key, conv);
        }
        return conv;
    }

    /** Conversations holding messages, the latest active first (a new list the caller may change). */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conv : conversations.values()) {
            if (!conv.isEmpty()) list.add(conv);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastTimestamp(), a.lastTimestamp()));
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        getConversation(type, peer).clear();
        return true;
    }

    void notifyNewMessages(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(msgs)) break;
        }
    }

    void forceOffline() {
        loginUser = "";
        TIMUserConfig config = userConfig;
        if (config != null && config.statusListener != null) config.statusListener.onForceOffline();
    }
}
