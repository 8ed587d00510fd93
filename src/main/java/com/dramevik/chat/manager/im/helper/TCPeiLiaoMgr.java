/*
 * Carries one-to-one call signalling over Tencent IM C2C text messages, each one a JSON action
 * text with a numeric action code and an optional JSON param. Outgoing signals go through the
 * public send methods, which build the text, attach offline-push settings and send it on the
 * peer's C2C conversation. Incoming batches reach onNewMessages, which decodes the action and
 * dispatches it to a private notify method; that method offers the event to registered listeners
 * in order until one returns true. The incoming call-request path adds a network-time freshness
 * check, a scan of recent local messages, role and busy checks, and a screen wake-up with the
 * keyguard disabled, which later stop, reject and hang-up signals re-enable.
 */
package com.dramevik.chat.manager.im.helper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.helper.AppLifecycleHandler;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.manager.MessageUtil;
import com.dramevik.chat.manager.RoomManager;
import com.dramevik.chat.manager.SoundPlayer;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.Message;
import com.dramevik.chat.manager.im.MessageFactory;
import com.dramevik.chat.model.IMMessageBean;
import com.dramevik.chat.model.IMUserExtra;
import com.dramevik.chat.utils.DebugLogs;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the IM SDK's message listener so incoming batches reach onNewMessages; all state
 * lives in the single instance returned by getInstance.
 */
@NBSInstrumented
public class TCPeiLiaoMgr implements TIMMessageListener {

    /**
     * Listeners in registration order. The copy-on-write list makes each notify loop iterate a
     * snapshot, so a listener may register or unregister from inside a callback without disturbing
     * the loop.
     */
    private List<TCPeiLiaoListener> listeners = null;

    /**
     * Set to the sender's C2C conversation each time a call request passes the time check, and
     * used only to read that conversation's recent local messages.
     */
    private TIMConversation currentConversation;
    /**
     * Receives the network time in whole seconds since the epoch, on the background thread that
     * fetched it.
     */
    public interface INETTime {
        void onTimeReceived(long httpTime);
    }
    private TIMManager timManager;

    private TCPeiLiaoMgr() {
        timManager = TIMManager.getInstance();
        listeners = new CopyOnWriteArrayList<TCPeiLiaoListener>();
    }

    /**
     * Gate for the incoming call path; below API 18 a call request is answered with a failure
     * instead of being shown.
     */
    private static boolean isSdkVersionAtLeast18() {
        return android.os.Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Handles action 10011. Like every notify method, it offers the event to listeners in
     * registration order and stops at the first that returns true, so at most one listener
     * consumes it.
     */
    private void notifyAudienceChatEnded(String userId, String reason) {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleMessageWithSender(userId, reason)) return;
        }
    }

    /**
     * Re-enables the keyguard before sending action 10012, undoing any disable done when a call
     * request woke the device.
     */
    public void sendChatStop(String userId) {
        reenableKeyguard();
        sendMessage(userId, 10012, "");
    }

    /**
     * Action 10021 is the only signal sent with offline push disabled; see the four-argument
     * sendMessage.
     */
    public void sendHeartbeat(String userId) {
        sendMessage(userId, 10021, "");
    }

    public void sendChatBusy(String userId) {
        sendMessage(userId, 10020, "");
    }

    /**
     * Scans the batch from its last element back to the first and handles at most one signalling
     * message. As soon as one decodes and is dispatched, it is marked read and the method returns
     * true, so later messages in the same batch are not examined. Returns false when no listener
     * is registered or when nothing was handled.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgList) {
        if (listeners == null || listeners.isEmpty()) {
            return false;
        }
        for (int i = msgList.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgList.get(i);
            // Only one-to-one conversations carry signals, so messages from any other conversation
            // type are skipped.
            if (!msg.getConversation().getType().equals(TIMConversationType.C2C)) {
                continue;
            }
            // If the first element is text that MessageUtil.isValidMessage accepts, the whole
            // message is skipped; here a true result means the text is not a signal.
            TIMElem elem = msg.getElement(0);
            TIMElemType elemType = elem.getType();
            if (elemType == TIMElemType.Text) {
                TIMTextElem textElem = (TIMTextElem) elem;
                if (MessageUtil.isValidMessage(textElem.getText())) {
                    continue;
                }
            }
            // shouldDelete is cleared only for actions 10007 and 10012. Every other decoded
            // action, including an unknown code, is removed from local storage after dispatch.
            boolean shouldDelete = true;
            for (int j = 0; j < msg.getElementCount(); ++j) {
                if (msg.getElement(j) == null) {
                    continue;
                }
                elem = msg.getElement(j);
                elemType = elem.getType();
                // Elements of messages the current user sent are skipped, so only a peer's signals
                // are dispatched.
                if (msg.getSender().equals(UserInfoMannager.INSTANCE.getUserId())) {
                    continue;
                }
                if (elemType != TIMElemType.Text) {
                    continue;
                }
                String text = ((TIMTextElem) elem).getText();
                // Ordinary text, or a user-profile JSON with both uid and nickName present, ends
                // the scan of this message without any dispatch.
                if (MessageUtil.isValidMessage(text)) {
                    break;
                }
                final IMUserExtra extra = JsonUtil.getInstance().fromJson(text, IMUserExtra.class);
                if (extra != null && !TextUtils.isEmpty(extra.uid) && !TextUtils.isEmpty(extra.nickName)) {
                    break;
                }
                DebugLogs.debug("陪聊消息或连麦 收到的：" + text);
                // Any failure while decoding is swallowed and the loop moves on to the next
                // element. Examples are text that isn't an action JSON, a null bean, or a param
                // that isn't a JSON object so the cast throws.
                try {
                    IMMessageBean messageBean = JsonUtil.getInstance().fromJson(text, IMMessageBean.class);

                    int action = messageBean.getUserAction();
                    final String uid = msg.getSender();
                    String nickname = messageBean.getNickName();
                    String param = messageBean.getParam();

                    // Call request: param must be a JSON object holding isLiver and pub_id. The
                    // freshness check runs in the fetchNetworkTime callback on a background
                    // thread, after this method has already returned.
                    if (10007 == action) {
                        JSONTokener jsonTokener = new JSONTokener(param);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        final    boolean isLiver = jsonObject.optBoolean("isLiver");
                        final String pubId = jsonObject.optString("pub_id");
                        fetchNetworkTime(new TCPeiLiaoMgr.INETTime() {
                            @Override
                            public void onTimeReceived(long httpTime) {
                                // Both times are in seconds, and the request passes if it is at
                                // most 60 seconds older than the network time. Example: a message
                                // stamped 1000 with network time 1050 gives -50 and proceeds;
                                // network time 1070 gives -70 and the request is dropped silently.
                                if (msg.timestamp() - httpTime >= -60) {
                                    if (isSdkVersionAtLeast18()) {
                                        checkPendingCallAndNotify(uid, nickname, pubId, isLiver, httpTime);
                                    } else {
                                        // Devices below API 18 get a rejection signal plus a
                                        // server submission, with code 2006 when isLiver is true
                                        // and 1006 otherwise.
                                        sendCallFailure(uid, AppCache.getContext().getString(R.string.device_not_support), isLiver, true, isLiver ? "2006" : "1006");
                                    }
                                }
                            }
                        });
                        // Requests (10007) and stops (10012) stay in local storage. A kept 10012
                        // is what hasRecentCallRequest looks for when a later request arrives.
                        shouldDelete = false;
                    } else if (10012 == action) {
                        notifyChatStopped(uid);
                        shouldDelete = false;
                    } else if (10008 == action) {
                        // flagId stays empty when the signal carries no param.
                        String flagId = "";
                        if (!TextUtils.isEmpty(param)) {
                            JSONTokener jsonTokener = new JSONTokener(param);
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            flagId = jsonObject.optString("flagId");
                        }
                        notifyCallIncoming(uid, flagId, nickname);
                    } else if (10009 == action) {
                        String reason = "";
                        if (!TextUtils.isEmpty(param)) {
                            JSONTokener jsonTokener = new JSONTokener(param);
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            reason = jsonObject.optString("reason");
                        }
                        notifyChatDeclined(uid, reason);
                    } else if (10010 == action) {
                        String reason = "";
                        if (!TextUtils.isEmpty(param)) {
                            JSONTokener jsonTokener = new JSONTokener(param);
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            reason = jsonObject.optString("reason");
                        }
                        notifyChatRejected(uid, reason);
                    } else if (10011 == action) {
                        String reason = "";
                        if (!TextUtils.isEmpty(param)) {
                            JSONTokener jsonTokener = new JSONTokener(param);
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            reason = jsonObject.optString("reason");
                        }
                        notifyAudienceChatEnded(uid, reason);
                    } else if (10017 == action) {
                        // The answered notification is posted after a 500 ms delay rather than
                        // delivered immediately.
                        MainThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyCallAnswered(uid);
                            }
                        }, 500);
                    } else if (10020 == action) {
                        notifyChatBusy();
                    } else if (10021 == action) {
                        notifyHeartbeatReceived();
                        Log.d("receivedHeart", "收到心跳");
                    } else if (10022 == action) {
                        notifyChatHungUp();
                    }

                    // Removal and marking read happen only after a dispatch; an exception above
                    // skips both.
                    if (shouldDelete) {
                        msg.remove();
                    }
                    ImMannager.getInstance().setMessageRead(msg);
                    return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Action 10010 handler; the reason is empty when the signal carried no param.
     */
    private void notifyChatRejected(String userId, String reason) {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleReply(userId, reason)) return;
        }
    }

    /**
     * Stop signal: it silences any playing sound and re-enables the keyguard before listeners see
     * it, so both happen even when no listener consumes the event.
     */
    private void notifyChatStopped(String userId) {
        SoundPlayer.getInstance().stopSound();
        reenableKeyguard();
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleRequest(userId)) return;
        }
    }
    /**
     * Sends action 10022 with a flagId param. The receiving onNewMessages maps 10022 to
     * notifyChatHungUp and does not read the param.
     */
    public void sendChatFlag(String userId, String flagId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flagId", flagId);
            sendMessage(userId, 10022, NBSJSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 10011 carries the reason, which the receiver passes to handleMessageWithSender.
     */
    public void sendAudienceChatEnd(String userId, String reason) {
        DebugLogs.debug("观众发送结束陪聊消息");
        try {  JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason);
            sendMessage(userId, 10011, NBSJSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static TCPeiLiaoMgr instance;
    /**
     * Lazily created under the class lock, so concurrent first calls share one instance and its
     * listener list.
     */
    public static TCPeiLiaoMgr getInstance() {
        synchronized (TCPeiLiaoMgr.class) {
            if (instance == null) {
                instance = new TCPeiLiaoMgr();
            }
            return instance;
        }
    }

    /**
     * Reached only through the delayed post for action 10017.
     */
    private void notifyCallAnswered(String userId) {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleMessage(userId)) return;
        }
    }

    /**
     * Action 10020 busy signal; listeners receive no sender id.
     */
    private void notifyChatBusy() {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleCancel()) return;
        }
    }

    private void notifyChatDeclined(String userId, String reason) {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleUpdate(userId, reason)) return;
        }
    }

    /**
     * Created on the first wake-up and kept for the instance's lifetime. It is null until then,
     * which makes reenableKeyguard a no-op.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Turns the screen on if it is off by acquiring a bright wake lock with ACQUIRE_CAUSES_WAKEUP.
     * The acquire is what wakes the screen, so the lock is released straight away; the 10 s
     * timeout bounds it only if the release were skipped.
     */
    private void wakeScreenAndUnlock() {
        PowerManager powerManager = (PowerManager) AppCache.getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "bright");
            wl.acquire(10000);
            wl.release();
        }
        KeyguardManager keyguardManager = (KeyguardManager) AppCache.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
        }
        // Re-enable, then disable, so the lock ends disabled whatever state an earlier call left
        // it in.
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard();
    }

    /**
     * Called from the stop, reject and hang-up paths; it does nothing before the first wake-up has
     * created the lock.
     */
    public void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }

    /**
     * The offline push text is the local user's nickname, a colon and the message summary from
     * MessageFactory. The ext payload is the local user id as UTF-8 bytes, set only from KitKat
     * on, where StandardCharsets is available. The Android title is left empty and the iOS badge
     * is enabled.
     */
    private void applyOfflinePushSettings(TIMMessage msg) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);

        Message message = MessageFactory.create(msg);
        settings.setDescr(UserInfoMannager.INSTANCE.getUser().nickname + ":" + message.getSummary());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            byte[] ext = UserInfoMannager.INSTANCE.getUserId().getBytes(StandardCharsets.UTF_8);
            settings.setExt(ext);
        }
        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
        androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal);

        androidSettings.setTitle("");
        settings.setAndroidSettings(androidSettings);


        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        iosSettings.setBadgeEnabled(true);
        settings.setIosSettings(iosSettings);

        msg.setOfflinePushSettings(settings);
    }

    /**
     * Hang-up also re-enables the keyguard before the listeners run.
     */
    private void notifyChatHungUp() {
        reenableKeyguard();
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleClose()) return;
        }
    }

    /**
     * Adding is idempotent, and removing a listener that isn't registered does nothing.
     */
    public void setListenerRegistered(TCPeiLiaoListener listener, boolean register) {
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * Sends the call request (action 10007) that the peer's onNewMessages runs through the time
     * check and handleIncomingCall. baseImCall receives the send result and must be non-null.
     */
    public void sendChatFlagRequest(String userId, boolean isLiver, String pubId,final BaseImCall baseImCall) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isLiver", isLiver);
            jsonObject.put("pub_id", pubId);
            sendMessageWithCallback(userId, 10007, NBSJSONObjectInstrumentation.toString(jsonObject),baseImCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 10008 with flagId; the receiver passes it to handleMessageWithExtra, or an empty
     * string when the param is missing.
     */
    public void sendCallInvite(String userId, String flagId, final BaseImCall baseImCall) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flagId", flagId);
            sendMessageWithCallback(userId, 10008, NBSJSONObjectInstrumentation.toString(jsonObject),baseImCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Date header of an HTTPS response from a fixed public site as network time, in
     * seconds. URLConnection.getDate returns 0 when the header is missing, which gives 0 and lets
     * any request pass the 60 s check in onNewMessages. A malformed URL leaves the callback
     * uncalled.
     */
    private void fetchNetworkTime(final INETTime iNETTime) {
        MainThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://www.baidu.com");//取得资源对象
                    URLConnection uc = NBSInstrumentation.openConnection(url.openConnection());
                    uc.connect();//发出连接
                    long ld = uc.getDate();
                    Date date = new Date(ld);
                    long time = date.getTime() / 1000;
                    if (null != iNETTime)
                    iNETTime.onTimeReceived(time);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without the network time the phone's own clock decides, so the request is
                    // not dropped.
                    if (null != iNETTime)
                    iNETTime.onTimeReceived(System.currentTimeMillis() / 1000);
                }
            }
        });
    }

    /**
     * Heartbeat handler; listeners get no sender id or payload.
     */
    private void notifyHeartbeatReceived() {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleDefault()) return;
        }
    }

    /**
     * Sends action 10009 with the reason after re-enabling the keyguard; the isLiver argument
     * doesn't go into the message.
     */
    public void sendChatReject(String userId, String reason, boolean isLiver) {
        reenableKeyguard();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason);

            sendMessage(userId, 10009, NBSJSONObjectInstrumentation.toString(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same 10009 reject signal as sendChatReject but leaves the keyguard alone, and can
     * also submit a code to the server. The first two submitCode ids are ordered by role: with
     * isLiver true the local user id comes first and the peer second, and with isLiver false the
     * peer comes first. A JSON error skips both the message and the submission.
     */
    public void sendCallFailure(String userId, String reason, boolean isLiver, boolean shouldNotifyServer, String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason);

            sendMessage(userId, 10009, NBSJSONObjectInstrumentation.toString(jsonObject));
            if (shouldNotifyServer) {
                HttpAction.getInstance().submitCode(isLiver ? UserInfoMannager.INSTANCE.getUserId() : userId, !isLiver ? UserInfoMannager.INSTANCE.getUserId() : userId, code, "", isLiver, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 10010; the receiver hands the reason to handleReply.
     */
    public void sendTimMessageReason(String userId, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", reason);

            sendMessage(userId, 10010, NBSJSONObjectInstrumentation.toString(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 10017 with no param; the receiver notifies handleMessage 500 ms later.
     */
    public void sendCallStart(String userId) {
        sendMessage(userId, 10017, "");
    }
    
    /**
     * Failures only show a toast for SDK error codes 6013, which also retries login through
     * TCIMInitMgr, and 6200. Every failure is logged with the action code and recipient.
     */
    private void sendMessage(final String toId, final int cmd, String content) {
        sendMessage(toId, cmd, content, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败
                if (code == 6013) {
                    TCIMInitMgr.loginIfReady(App.getInstance().getApplicationContext());
                    ToastUtils.showToast(App.context, R.string.tip_message_send_failed_restart_app);
                } else if (code == 6200) {
                    ToastUtils.showToast(App.context, R.string.tip_net_exception_check_net_please);
                }
                DebugLogs.error("发送陪聊消息失败, cmd = " + cmd + " toUserId = " + toId+"msg-->"+code+":"+desc);
            }
            @Override
            public void onSuccess(TIMMessage msg) {
                //发送消息成功
                DebugLogs.debug("发送陪聊消息成功, cmd = " + cmd + " toUserId = " + toId);
            }
        });
    }

    /**
     * Same error handling as the plain variant, but the caller's baseImCall hears the result
     * first. If sendCustomMessage finds no conversation, neither callback runs.
     */
    private void sendMessageWithCallback(final String toId, final int cmd, String content,final BaseImCall baseImCall) {
        sendMessage(toId, cmd, content, new TIMValueCallBack<TIMMessage>() {


            @Override
            public void onError(int code, String desc) {//发送消息失败
                baseImCall.onError(desc);
                if (code == 6013) {
                    TCIMInitMgr.loginIfReady(App.getInstance().getApplicationContext());
                    ToastUtils.showToast(App.context, R.string.tip_message_send_failed_restart_app);
                } else if (code == 6200) {
                    ToastUtils.showToast(App.context, R.string.tip_net_exception_check_net_please);
                }
                DebugLogs.error("发送陪聊消息失败, cmd = " + cmd + " toUserId = " + toId+"msg-->"+code+":"+desc);
            }
            @Override
            public void onSuccess(TIMMessage msg) {
                //发送消息成功
                baseImCall.onSuccess(msg);
                DebugLogs.debug("发送陪聊消息成功, cmd = " + cmd + " toUserId = " + toId);
            }
        });
    }

    /**
     * Each signal is a single text element holding MessageUtil.buildActionMessage(cmd, content).
     * Only the heartbeat 10021 has offline push disabled; every other action gets the
     * nickname-and-summary push.
     */
    private void sendMessage(final String toId, final int cmd, final String content, TIMValueCallBack<TIMMessage> callback) {
        String actionMessage = MessageUtil.buildActionMessage(cmd, content);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(actionMessage);
        DebugLogs.debug("发送陪聊消息--> " + actionMessage);
        TIMMessage msg = new TIMMessage();
        if (cmd == 10021) {
            msg.addElement(elem);
            disableOfflinePush(msg);
            sendCustomMessage(toId, msg, callback);
        } else {
            msg.addElement(elem);
            applyOfflinePushSettings(msg);
            sendCustomMessage(toId, msg, callback);
        }
    }

    /**
     * Turns off both the push and the iOS badge, so the heartbeat never shows up on the peer's
     * device.
     */
    private void disableOfflinePush(TIMMessage msg) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(false);

        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        iosSettings.setBadgeEnabled(false);
        settings.setIosSettings(iosSettings);

        msg.setOfflinePushSettings(settings);
    }

    /**
     * Sends on the C2C conversation with toId. When the SDK returns no conversation, the message
     * is dropped with a log and the callback is never invoked.
     */
    private void sendCustomMessage(String toId, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMConversation conv = timManager.getConversation(TIMConversationType.C2C, toId);
        if (conv != null) {
            conv.sendMessage(msg, callback);
        } else {
            DebugLogs.error("TIMManager GetConversation failed");
        }
    }

    /**
     * Reads the latest 20 local messages of the sender's conversation. A read error drops the
     * request without notifying anyone.
     */
    private void checkPendingCallAndNotify(final String userId, final String nickname, final String pubId, final boolean isLiver, final long time) {
        currentConversation = ImMannager.getInstance().getC2CConversation(userId);
        currentConversation.getLocalMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                if (!hasRecentCallRequest(msgs, userId, time)) {
                    handleIncomingCall(userId, nickname, pubId, isLiver);
                }
            }
        });
    }

    /**
     * Returns true when any message is a 10012 stop stamped no more than 60 s before utcNow,
     * whoever sent it. Example: utcNow 2000 with a stop at 1950 gives -50, so the pending request
     * is suppressed. Any failure, such as a non-text first element failing the cast or text that
     * doesn't decode, ends the scan with false and lets the call through.
     */
    private boolean hasRecentCallRequest(List<TIMMessage> tMessageList, String userId, long utcNow) {
        if (tMessageList == null || tMessageList.size() == 0)
            return false;
        try {
            for (int j = 0; j < tMessageList.size(); j++) {
                TIMMessage timMessage = tMessageList.get(j);
                TIMTextElem timTextElem = (TIMTextElem) timMessage.getElement(0);
                String text = timTextElem.getText();
                IMMessageBean action = JsonUtil.getInstance().fromJson(text, IMMessageBean.class);
                int userAction = action.getUserAction();
                String userId1 = action.getUserId();
                long time = timMessage.timestamp();
                if (userAction == 10012
                        && timMessage.timestamp() - utcNow >= -60) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decides whether an incoming call may ring. With isSpecialType and isLiver both true it
     * rejects; with neither true it rejects with a different tip. Otherwise it checks the room
     * state and, if the user is free, wakes the device when the app is in the background and
     * offers the call to listeners.
     */
    public void handleIncomingCall(final String uid, final String nickname, final String flagId, final boolean isLiver) {
        boolean isSpecialType = UserInfoMannager.INSTANCE.isSpecialType();
        if (isSpecialType&&isLiver) {//两个主播聊天拒绝 语音连麦
            instance.sendChatReject(uid,
                    AppCache.getContext().getString(R.string.tip_called_tow_anchor),isLiver);
            return;
        }
        if (isSpecialType || isLiver) {
            boolean isCanCall = false;//判断聊天的是否是空闲状态

            // isCanCall becomes true when the activity list is non-empty and RoomManager reports
            // the user in a room; the loop does not inspect the activity itself. True here means
            // busy.
            List<Activity> activityList = AppLifecycleHandler.getInstance().getActivities();
            for (Activity activity : activityList) {
                if (RoomManager.INSTANCE.getInRoom()) {
                    isCanCall = true;
                    break;
                }
            }
            if (isCanCall) {
                TCPeiLiaoMgr.getInstance().sendCallFailure(uid,
                        AppCache.getContext().getString(R.string.tip_call_busy), isLiver, true,isLiver? "2001": "1001");
                // sendCallFailure above already submits the code with an empty flagId; this call
                // submits it again, this time with flagId.
                HttpAction.getInstance().submitCode(isLiver? UserInfoMannager.INSTANCE.getUserId():uid,!isLiver? UserInfoMannager.INSTANCE.getUserId():uid, isLiver? "2001": "1001", flagId,isLiver,null);
                return;
            }
            // Only an app in the background wakes the screen and lifts the keyguard; an app in the
            // foreground goes straight to the listeners.
            boolean activityAlive = AppLifecycleHandler.getInstance().isForeground();
            if (!activityAlive) {
                wakeScreenAndUnlock();
                DebugLogs.debug("收到请求在后台");
            }
            for (TCPeiLiaoListener listener : listeners) {
                if (listener.handleMessageWithFlag(uid, nickname, flagId, isLiver)) return;
            }
        } else {
            instance.sendChatReject(uid,
                    AppCache.getContext().getString(R.string.tip_called_is_not_satrt),isLiver);
        }
    }

    /**
     * Action 10008 path; flagId comes from the param or is empty.
     */
    private void notifyCallIncoming(String userId, String flagId, String nickname) {
        for (TCPeiLiaoListener listener : listeners) {
            if (listener.handleMessageWithExtra(userId, flagId, nickname)) return;
        }
    }
}
