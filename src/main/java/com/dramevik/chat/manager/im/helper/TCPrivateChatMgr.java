/*
 * Receives one-to-one IM messages and relays the ones worth showing to registered listeners, and
 * wraps user-profile and conversation lookups. For each C2C message in a batch, onNewMessages
 * decides from the element types whether it is displayable chat: valid text, face, image, sound,
 * or a custom gift. The first displayable element triggers a system notification and an
 * onC2CMessage call to every listener, then processing moves to the next message. It always
 * returns false, so handling by other SDK listeners is unaffected.
 */
package com.dramevik.chat.manager.im.helper;

import com.dramevik.chat.application.App;
import com.dramevik.chat.manager.MessageUtil;
import com.dramevik.chat.manager.im.CustomMessage;
import com.dramevik.chat.manager.im.Message;
import com.dramevik.chat.manager.im.MessageFactory;
import com.dramevik.chat.utils.DebugLogs;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 *
 * 描述：单聊消息接收分发及用户资料查询
 */
public class TCPrivateChatMgr implements TIMMessageListener {

    /**
     * A set, so adding the same listener twice has no effect and delivery order is not defined.
     */
    private HashSet<C2CListener> c2cListeners;



    /**
     * 即时通信IMSDK对象
     */

    private TIMManager timManager;


    /**
     * Created eagerly when the class loads; the constructor takes the SDK manager at that moment.
     */
    private static TCPrivateChatMgr instance = new TCPrivateChatMgr();

    public static TCPrivateChatMgr getInstance() {
        return instance;
    }

    private TCPrivateChatMgr() {
        timManager = TIMManager.getInstance();
        c2cListeners = new HashSet<>();
    }

    public void removeListener(C2CListener listener) {
        c2cListeners.remove(listener);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgList) {
        // With no listeners, even the system notification is skipped.
        if (c2cListeners.isEmpty()) {
            DebugLogs.debug("receive c2c Messages ----》 c2CListenerHashSet == null ");
            return false;
        }
        // Walks the batch from the last entry to the first and ignores anything that is not a
        // one-to-one conversation.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgList.get(i);
            if (!msg.getConversation().getType().equals(TIMConversationType.C2C)) {
                continue;
            }

            for (int j = 0; j < msg.getElementCount(); ++j) {
                if (msg.getElement(j) == null) {
                    continue;
                }

                TIMElem elem = msg.getElement(j);
                TIMElemType elemType = elem.getType();

                boolean shouldNotify = false;

                String text;
                // Text counts only when MessageUtil accepts it as a chat message, which keeps
                // signalling text out of notifications.
                if (elemType == TIMElemType.Text) {
                    TIMTextElem timTextElem = (TIMTextElem) elem;
                    text= timTextElem.getText();
                    shouldNotify=MessageUtil.isValidMessage(text);
                } else if (elemType == TIMElemType.Face ||
                        elemType==TIMElemType.Image||
                        elemType==TIMElemType.Sound) {
                    shouldNotify=true;
                }else if (elemType==TIMElemType.Custom) {
                    Message customMessage = MessageFactory.create(msg);
                    if (customMessage instanceof CustomMessage
                            && ((CustomMessage) customMessage).getType2() == CustomMessage.Type.GIFT) {
                        shouldNotify=true;
                    }
                }
                // After the first element that counts, the rest of that message's elements are
                // skipped, so each message gives at most one notification.
                if (shouldNotify) {
                    ImNotificationManager.INSTANCE.showNotification(App.getContext(),msg);


                    for (C2CListener listener : c2cListeners) {
                        listener.onC2CMessage(msg);
                    }
                    break;
                }
            }
        }
        // Always false, even after listeners were called.
        return false;
    }

    public void addListener(C2CListener listener) {
        c2cListeners.add(listener);
    }

    /**
     * 接口，用于即时通讯IMSDK收到的消息分发
     */
    public interface C2CListener {
        void onC2CMessage(TIMMessage msg);
    }


    /**
     * Wraps the single id in a list; the listener is called only on success with a non-empty
     * result and gets the first profile, while errors are ignored.
     */
    public void fetchUserProfile(String userId, final UserProfileListener listener) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        getUsersProfile2(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (listener != null && timUserProfiles != null && timUserProfiles.size() >= 1) {
                    listener.onProfileLoaded(timUserProfiles.get(0));
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public interface UserProfileListener {
        void onProfileLoaded(TIMUserProfile profile);
    }


    public void getUsersProfile2(List<String> identifierList, TIMValueCallBack<List<TIMUserProfile>> cb) {
        TIMFriendshipManager.getInstance().getUsersProfile(identifierList, true, cb);
    }


    /**
     * 获取单聊会话
     *
     * @param to 接收方id
     */
    public TIMConversation getConversation(String to) {
        // Asks the SDK for the C2C conversation with the given peer id.
        TIMConversation conversation = timManager.getConversation(TIMConversationType.C2C, to);
        return conversation;
    }

}
