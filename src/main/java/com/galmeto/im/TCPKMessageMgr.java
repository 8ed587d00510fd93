/*
 * Every command goes out as the single custom element of a C2C message. Its JSON also carries the
 * sender's nickname and avatar, so an invite can be shown without looking the sender up. Receiving
 * runs only while a listener is set, because setListener ties the registration with
 * MessageReceiver to the listener. Each private message whose first element is custom JSON is
 * switched on pk, with the peer id taken from the IM sender. Besides the four commands it sends,
 * it also reads end and timeout.
 */
package com.galmeto.im;

import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.msg.IMMessage;
import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The PK between two anchors over private IM messages: a custom element {"pk": cmd, ...} with cmd
 * invite (with the inviter's play url), accept (with the accepter's play url), refuse (with a
 * reason), cancel and end (with the end's ServicePkEndBean). The listener hears the other anchor.
 */
public class TCPKMessageMgr implements MessageReceiver.C2CPrivateListener {
    /**
     * Created with the class. It joins MessageReceiver only through setListener, not at
     * construction.
     */
    private static final TCPKMessageMgr INSTANCE = new TCPKMessageMgr();

    public interface TCPKListener {
        void onReceivePkRequest(String peerId, String peerAccount, String faceUrl, String playUrl);

        void onPkAccepted(String peerId, String url);

        void onPkRejected(String peerId, String msg);

        void onPkCancelled(String peerId);

        void onPkEnded(ServicePkEndBean servicePkEndBean);

        void onPkTimeout();
    }

    private TCPKListener listener;

    public static TCPKMessageMgr getInstance() {
        return INSTANCE;
    }

    public void setListener(TCPKListener listener) {
        this.listener = listener;
        // Removing first and adding only for a non-null listener keeps it registered at most once,
        // and setListener(null) stops all delivery to it.
        MessageReceiver.INSTANCE.removeC2CPrivateListener(this);
        if (listener != null) MessageReceiver.INSTANCE.addC2CPrivateListener(this);
    }

    public void sendPkInvite(String toUid, String playUrl) {
        // Example: sendPkInvite("b2", url) sends
        // {"pk":"invite","nickname":..,"avatar":..,"url":url} to b2. It reaches b2's listener as
        // onReceivePkRequest with this anchor's id, name, avatar and url.
        send(toUid, command("invite").put("url", playUrl));
    }

    public void sendAccept(String toUid, String playUrl) {
        send(toUid, command("accept").put("url", playUrl));
    }

    public void sendRefuse(String toUid, String msg) {
        send(toUid, command("refuse").put("msg", msg));
    }

    public void sendCancel(String toUid) {
        send(toUid, command("cancel"));
    }

    private JsonCommand command(String cmd) {
        return new JsonCommand(cmd);
    }

    /**
     * Send results are not reported in either callback.
     */
    private void send(String toUid, JsonCommand command) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(command.json.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, toUid).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    @Override
    public void receivePrivateMsg(IMMessage<?> msg) {
        // With no listener, the message is dropped before it is parsed.
        if (msg == null || listener == null) return;
        TIMElem elem = msg.getTimMessage().getElement(0);
        if (!(elem instanceof TIMCustomElem)) return;
        JSONObject json;
        try {
            // Invalid JSON is dropped silently. So is any JSON whose pk is missing or unknown,
            // such as TCLinkMicMgr's cmd messages.
            json = new JSONObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return;
        }
        String peerId = msg.getTimMessage().getSender();
        switch (json.optString("pk")) {
            case "invite":
                listener.onReceivePkRequest(peerId, json.optString("nickname"), json.optString("avatar"), json.optString("url"));
                break;
            case "accept":
                listener.onPkAccepted(peerId, json.optString("url"));
                break;
            case "refuse":
                listener.onPkRejected(peerId, json.optString("msg"));
                break;
            case "cancel":
                listener.onPkCancelled(peerId);
                break;
            case "end":
                // end carries its ServicePkEndBean as a JSON string under data, which JsonUtil
                // turns back into the bean.
                listener.onPkEnded(JsonUtil.fromJson(json.optString("data"), ServicePkEndBean.class));
                break;
            case "timeout":
                listener.onPkTimeout();
                break;
            default:
                break;
        }
    }

    /** A command with the sender's name and avatar, so the other side can show who it is. */
    private static final class JsonCommand {
        final JSONObject json = new JSONObject();

        /**
         * The avatar is "" when there is no user info.
         */
        JsonCommand(String cmd) {
            put("pk", cmd);
            put("nickname", UserInfoManager.INSTANCE.getUserName());
            put("avatar", UserInfoManager.INSTANCE.getUserInfo() == null ? "" : UserInfoManager.INSTANCE.getUserInfo().getAvatar());
        }

        /**
         * Wraps the checked JSONException in an unchecked one, so puts can be chained in
         * expressions. With org.json, putting a null value removes the key, so a null name or url
         * leaves that key out and the receiver's optString reads "".
         */
        JsonCommand put(String key, String value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
