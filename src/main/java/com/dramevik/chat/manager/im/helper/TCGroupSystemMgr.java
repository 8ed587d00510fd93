/*
 * Receives batches of IM messages, picks out custom group-system elements sent by other users, and
 * turns them into callbacks for the signed-in user. Each element's payload is read as UTF-8 text
 * and tried in a fixed order: first as a like message, then as order, payment and order-grabbed
 * actions matched by raw text, then as a Base64-wrapped JSON notice. Matches addressed to the
 * current user id fan out through one dispatcher to every registered listener, while payments go
 * to analytics instead. The single instance holds the listener list that every dispatch reads, so
 * a listener is notified only if it was registered before the message arrives.
 */
package com.dramevik.chat.manager.im.helper;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dramevik.chat.FirebaseMobclickAgent;
import com.dramevik.chat.TalkingDataMobclickAgent;
import com.dramevik.chat.application.AppManager;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.LikeImMsgBeen;
import com.dramevik.chat.utils.ChannelUtils;
import com.dramevik.chat.utils.DebugLogs;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.string.security.Base64Utils;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理IM群系统消息，如订单、支付、点赞及系统通知等
 */
@NBSInstrumented
public class TCGroupSystemMgr implements TIMMessageListener {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static TCGroupSystemMgr instance = new TCGroupSystemMgr();

    public static TCGroupSystemMgr getInstance() {
        return instance;
    }

    /**
     * Callbacks raised for system notices addressed to the signed-in user, invoked synchronously
     * from onNewMessages on the thread that delivers the messages.
     */
    public interface TCGroupSystemListener {
        void onReceiveOrderMsg();

        void onReceiveOfficeMsg(String contents);

        void onReceiveOrderGrabed(String nickName, String avatarUrl, JSONArray tags);

        void onReceiveLike();

        void onReceiveWarning(String title,String contents);

        void onBuyVipSuccess();
    }

    /**
     * Registered listeners in registration order; duplicates are allowed, so a listener added
     * twice is notified twice.
     */
    private ArrayList<TCGroupSystemListener> listeners = new ArrayList<>();

    /**
     * Single fan-out point: each method forwards the same call, with the same arguments, to every
     * listener in the list in order.
     */
    private TCGroupSystemListener listenerDispatcher = new TCGroupSystemListener() {
        @Override
        public void onReceiveOrderMsg() {
            // Listeners must not register or unregister from inside a callback, because the loop
            // walks the list with its own iterator.
            for (Iterator<TCGroupSystemListener> it = listeners.iterator(); it.hasNext(); ) {
                TCGroupSystemListener listener = it.next();
                listener.onReceiveOrderMsg();
            }
        }

        @Override
        public void onReceiveOfficeMsg(String contents) {
            for (Iterator<TCGroupSystemListener> it = listeners.iterator(); it.hasNext(); ) {
                TCGroupSystemListener listener = it.next();
                listener.onReceiveOfficeMsg(contents);
            }
        }

        @Override
        public void onReceiveOrderGrabed(String nickName, String avatarUrl, JSONArray tags) {
            for (Iterator<TCGroupSystemListener> it = listeners.iterator(); it.hasNext(); ) {
                TCGroupSystemListener listener = it.next();
                listener.onReceiveOrderGrabed(nickName,avatarUrl,tags);
            }
        }

        @Override
        public void onReceiveLike() {
            for (Iterator<TCGroupSystemListener> it = listeners.iterator(); it.hasNext(); ) {
                TCGroupSystemListener listener = it.next();
                listener.onReceiveLike();
            }
        }

        @Override
        public void onReceiveWarning(String title, String contents) {
            for (Iterator<TCGroupSystemListener> it = listeners.iterator(); it.hasNext(); ) {
                TCGroupSystemListener listener = it.next();
                listener.onReceiveWarning(title,contents);
            }
        }

        @Override
        public void onBuyVipSuccess() {
            for (Iterator<TCGroupSystemListener> it = listeners.iterator(); it.hasNext(); ) {
                TCGroupSystemListener listener = it.next();
                listener.onBuyVipSuccess();
            }
        }
    };


    /**
     * Adds when isRegister is true, otherwise removes; removal drops only the first matching
     * entry, so a listener registered twice needs two removals.
     */
    public void registerListener(TCGroupSystemListener listener, boolean isRegister) {
        if (isRegister) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    private TCGroupSystemMgr() {
    }

    /**
     * Parses the payload as a like message and returns true for any userAction of 200002, even
     * when it targets another user; only a target uid equal to the current user id fires
     * onReceiveLike. A null parse result or any other action returns false, so the caller goes on
     * to try the other formats.
     */
    public boolean handleLike(String content) {
        LikeImMsgBeen likeImMsgBeen = JsonUtil.getInstance().fromJson(content, LikeImMsgBeen.class);
        if (likeImMsgBeen != null && likeImMsgBeen.getUserAction() == 200002) {
            // The numeric target uid is turned into text before comparing, so a target of 123
            // matches only the user id string "123".
            if (String.valueOf(likeImMsgBeen.getValue().getUids().getTarget_uid()).equals(UserInfoMannager.INSTANCE.getUserId())) {
                listenerDispatcher.onReceiveLike();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks messages from last to first and each message's elements in order. It handles only
     * custom group-system elements from senders other than the current user, and only once a user
     * id is known. Returns true if at least one like message was seen anywhere in the batch.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        boolean likeHandled = false;
        for (int i = msgs.size() - 1; i >= 0; --i) {
            TIMMessage msg = msgs.get(i);
            for (int j = 0; j < msg.getElementCount(); ++j) {
                if (msg.getElement(j) == null) {
                    continue;
                }
                TIMElem timElem = msg.getElement(j);
                TIMElemType type = timElem.getType();
                String sender = msg.getSender();
                if (!TextUtils.isEmpty(UserInfoMannager.INSTANCE.getUserId()) &&
                        !sender.equals(UserInfoMannager.INSTANCE.getUserId()) &&
                        type == TIMElemType.GroupSystem &&
                        TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem) timElem).getSubtype()) {

                    try {
                        // Decoding happens per element, and the catches below cover only this
                        // element, so one malformed payload does not stop the rest of the batch.
                        String content = new String(((TIMGroupSystemElem) timElem).getUserData(), "UTF-8");
                        // A like message is noted and the loop moves on to the next element.
                        if (handleLike(content)) {
                            likeHandled = true;
                            continue;
                        }
                        // Matching is on the raw text, so the key must appear exactly as
                        // "userAction":4002 with no space after the colon. Each of these actions
                        // is handled only while an activity is current; otherwise the message is
                        // dropped.
                        if (content.contains("\"userAction\":4002")) {
                            DebugLogs.info("ACTION_ORDER_MSG： " + content);
                            if (AppManager.getInstance().getCurrentActivity() != null) {
                                handleOrderMsg(content);
                            }
                        } else if (content.contains("\"userAction\":4008")) {
                            DebugLogs.info("ACTION_PAY_SUCCESS： " + content);
                            if (AppManager.getInstance().getCurrentActivity() != null) {
                                handlePaySuccess(content);
                            }
                        } else if (content.contains("\"userAction\":4003")) {
                            DebugLogs.info("ACTION_ORDER_GRABED： " + content);
                            if (AppManager.getInstance().getCurrentActivity() != null) {
                                handleOrderGrabed(content);
                            }
                        } else {
                            // Payloads carrying the openlogin| marker are ignored; anything else
                            // must pass the Base64 check or it is skipped without a log.
                            if (!content.contains("openlogin|")) {
                                // base64 解码
                                if (Base64Utils.isBase64(content)) {
                                    byte[] msgBytes = Base64Utils.decode(content);
                                    String msgText = new String(msgBytes, "UTF-8");
                                    DebugLogs.info("收到系统消息： " + msgText);
                                    // The decoded text is a JSON envelope whose "type" selects the
                                    // notice and whose "msgBody" is itself a JSON string, parsed
                                    // again inside each branch.
                                    JSONObject systemMsg = NBSJSONObjectInstrumentation.init(msgText);

                                    String type2 = systemMsg.optString("type");

                                    String msgBody = systemMsg.optString("msgBody");

                                    // The three type checks are separate ifs, but the types are
                                    // distinct strings, so at most one runs; each requires the
                                    // body uid to equal the current user id and an activity to be
                                    // current.
                                    if (type2.equals("normal_qlApplyAnchor")) {
                                        JSONObject msgBodyObj = NBSJSONObjectInstrumentation.init(msgBody);
                                        String uidMsg = msgBodyObj.optString("uid");
                                        String contents = msgBodyObj.optString("contents");
                                        if (UserInfoMannager.INSTANCE.getUserId().equals(uidMsg)) {
                                            if (AppManager.getInstance().getCurrentActivity() != null) {
                                                listenerDispatcher.onReceiveOfficeMsg(contents);
                                            }
                                        }
                                    }
                                    if (type2.equals("normal_qlBuyMember")) {
                                        JSONObject msgBodyObj = NBSJSONObjectInstrumentation.init(msgBody);
                                        String uidMsg = msgBodyObj.optString("uid");
                                        if (UserInfoMannager.INSTANCE.getUserId().equals(uidMsg)) {
                                            if (AppManager.getInstance().getCurrentActivity() != null) {
                                                listenerDispatcher.onBuyVipSuccess();
                                            }
                                        }
                                    }
                                    if ("normal_qlLiveWarning".equals(type2)) {
                                        JSONObject msgBodyObj = NBSJSONObjectInstrumentation.init(msgBody);
                                        String uidMsg = msgBodyObj.optString("uid");
                                        String title = msgBodyObj.optString("title");
                                        String contents = msgBodyObj.optString("contents");
                                        if (UserInfoMannager.INSTANCE.getUserId().equals(uidMsg)) {
                                            if (AppManager.getInstance().getCurrentActivity() != null) {
                                                listenerDispatcher.onReceiveWarning(title, contents);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // TCIMInitMgr does not use this value; it says only whether a like was seen, not whether
        // any other notice was handled.
        return likeHandled;
    }

    /**
     * Notifies once if the current user id appears in value.uids; the break keeps a repeated id
     * from notifying twice. A missing "value" object or any parse error is swallowed, so nothing
     * is raised.
     */
    private void handleOrderMsg(String content) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(content);
            JSONObject value = object.optJSONObject("value");
            JSONArray uids = value.optJSONArray("uids");

            if (uids != null) {
                for (int i = 0, len = uids.length(); i < len; i++) {
                    String userId = uids.optString(i);

                    if (UserInfoMannager.INSTANCE.getUserId().equals(userId)) {
                        if (listenerDispatcher != null) {
                            listenerDispatcher.onReceiveOrderMsg();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports a payment addressed to the current user to the analytics agents and raises no
     * listener callback. A missing amount reads as NaN through optDouble and is passed on
     * unchanged.
     */
    private void handlePaySuccess(String content) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(content);
            JSONObject value = object.optJSONObject("value");
            String orderId = value.optString("orderId");
            String uid = value.optString("uid");
            String item = value.optString("item");
            Double amount = value.optDouble("amount");

            if (uid.equals(UserInfoMannager.INSTANCE.getUserId())) {
                // The first agent is skipped when ChannelUtils reports it disabled; the second is
                // always called.
                if (!ChannelUtils.isFirebaseDisabled()) {
                    FirebaseMobclickAgent.INSTANCE.onPaySuccess(uid, orderId, amount.doubleValue());
                }
                TalkingDataMobclickAgent.onPaySuccess(uid, orderId, amount);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Unlike handleOrderMsg, "uids" here is read as one string and must equal the current user id
     * exactly; an empty value never matches. "tags" is null when absent and is passed to listeners
     * unchanged.
     */
    private void handleOrderGrabed(String content) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(content);
            JSONObject value = object.optJSONObject("value");
            String uids = value.optString("uids");
            String nickName = value.optString("nickname");
            String avatarUrl = value.optString("avatar");
            JSONArray tags = value.optJSONArray("tags");

            if (!TextUtils.isEmpty(uids) && UserInfoMannager.INSTANCE.getUserId().equals(uids)) {
                if (listenerDispatcher != null) {
                    listenerDispatcher.onReceiveOrderGrabed(nickName, avatarUrl, tags);
                }
            }
        } catch (Exception e) {

        }
    }
}
