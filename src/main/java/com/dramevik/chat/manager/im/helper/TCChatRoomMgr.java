/*
 * Wraps the IM SDK group calls for a live chat room and turns incoming group messages into
 * listener callbacks. A single eager instance holds the current group ID, the group conversation
 * used for every send, and two listeners. joinGroup or createChatRoom bind the conversation, and
 * sendCmd and sendCustomMessage send nothing until one has. Incoming messages arrive through
 * onNewMessages and are filtered and parsed in handleMessages, then reach the listener, often
 * after an asynchronous sender-profile lookup. Group creation retries through a shared counter,
 * and joining can first pass through checkLogin and the relogin callback classes.
 */
package com.dramevik.chat.manager.im.helper;

import android.text.TextUtils;
import android.util.Log;

import com.quararen.ut.AppCache;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.MsgModel;
import com.dramevik.chat.model.base.CommonModel;
import com.dramevik.chat.utils.DebugLogs;
import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.will.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天室管理类.
 */
public class TCChatRoomMgr implements TIMMessageListener {
    /**
     * Counts failed createChatRoom attempts across both retry paths (6013 and 10021/10025); it is
     * reset to 0 on success and whenever a failure is finally reported.
     */
    private int retryCount = 0;
    /**
     * Created eagerly when the class loads; because the constructor is private, getInstance
     * returns this one object every time.
     */
    private static TCChatRoomMgr instance = new TCChatRoomMgr();
    /**
     * 聊天室回调
     */
    public interface TCChatRoomListener {

        /**
         * 自定义消息的回调
         *
         * @param userAction 消息action
         * @param msg        消息文本
         * @param msgRoomID  消息房间ID
         */
        void onCustomMessage(int userAction, String msg, TIMUserProfile profile, String msgRoomID);

        /**
         * 群创建回调
         */
        default void onGroupResult(int errCode, String errInfo) {
        }

        /**
         * 群解散回调
         *
         * @param groupId 解散群ID
         */
        default void onGroupDelete(String groupId) {
        }

        /**
         * 加群回调
         */
        default void onJoinResult(int errCode, String errInfo, String groupId) {
        }

        /**
         * 群内消息发送回调
         */
        default void onSendResult(int errCode, TIMMessage msgInfo) {
        }


        /**
         * 自定义系统消息
         */
        default void onSystemCustomInfo(String customInfo) {
        }

        /**
         * 网络连接状态回调
         */
        default void onStateChanged(int state) {
        }
    }

    /**
     * Set only through joinSystemGroup's callback chain, and given the custom-info text of
     * group-system elements in handleMessages.
     */
    public interface SystemMessageListener {
        /**
         * 系统消息
         */
        void onSystemMessage(String customInfo);
    }

    /**
     * 获取实例
     */
    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    //当前群
    private String currentGroupId;

    //腾讯云直播回调
    TCChatRoomListener listener;

    //腾讯云系统消息回调
    SystemMessageListener systemMessageListener;


    //群消息会话
    private TIMConversation groupConversation;

    //网络连接状态监听，转发给聊天室回调
    private TIMConnListener connListener = new TIMConnListener() {
        // Connection events map to onStateChanged codes: connected gives 0, disconnected gives -1
        // with the SDK code and description dropped, and Wi-Fi authentication needed gives 2.
        @Override
        public void onConnected() {
            if (listener != null) {
                listener.onStateChanged(0);
            }
        }

        @Override
        public void onDisconnected(int code, String desc) {
            if (listener != null) {
                listener.onStateChanged(-1);
            }
        }

        @Override
        public void onWifiNeedAuth(String name) {
            if (listener != null) {
                listener.onStateChanged(2);
            }
        }
    };

    //腾讯云通讯管理
    public TIMManager timManager;

    /**
     * 初始化
     */
    private TCChatRoomMgr() {
        // The SDK manager is fetched once here and later used for the login-user check and for
        // building group conversations.
        timManager = TIMManager.getInstance();
    }
    /**
     * 清除聊天消息监听器
     */
    public void clearListener() {
        listener = null;
    }
    /**
     * 清除系统消息监听器
     */
    public void clearSystemListener() {
        if (systemMessageListener != null) {
            systemMessageListener = null;
        }
    }

    /**
     * 加入系统消息群
     */
    public void joinSystemGroup(SystemMessageListener msgListener) {
        // Quits the system group first; SystemGroupJoinCallback joins it again whether or not the
        // quit succeeds, and the listener is set only after that join succeeds.
        TIMGroupManager.getInstance().quitGroup(AppConfig.BIG_GROUP_ID, new SystemGroupJoinCallback(this, msgListener));
    }
    /**
     * 离开群
     */
    public void quitGroup(String groupId) {
        // An empty or null group ID returns before any SDK call; the result of the quit is only
        // logged and never reported to a listener.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                DebugLogs.log("quitGroup failed, code:" + code + ",msg:" + desc);
            }

            @Override
            public void onSuccess() {
                DebugLogs.log("quitGroup success, groupid:" + groupId);
            }
        });
    }
    /**
     * 加群（包含登录）.
     */
    public void joinWithRelogin(String groupId) {
        // checkLogin runs synchronously, so with a logged-in user the group is joined straight
        // away; otherwise ReloginCallback logs in again and joins afterwards.
        checkLogin(new ReloginCallback(this, groupId));
    }
    /**
     * 加群（不带登录）.
     */
     //进群
    final void joinGroup(final String groupId) {
        // Recorded before the request so that exitRoom can quit this group, and cleared again if
        // the join fails.
        currentGroupId = groupId;
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                DebugLogs.log("joingroup failed, code:" + code + ",msg:" + desc);
                currentGroupId = null;
                if (listener != null) {
                    listener.onJoinResult(code, desc, groupId);
                } else {
                    DebugLogs.log("joingroup mTCChatRoomListener not init");
                }
            }

            @Override
            public void onSuccess() {
                DebugLogs.log("joingroup success, groupid:" + groupId);
                // On this path the conversation is bound only after a successful join.
                groupConversation = timManager.getConversation(TIMConversationType.Group, groupId);
                if (listener != null) {
                    // Success is reported as code 0, with the group ID also in the errInfo slot.
                    listener.onJoinResult(0, groupId, groupId);
                } else {
                    DebugLogs.log(" joingroup mPlayerListener not init");
                }
            }
        });
    }

    /**
     * 新建聊天室
     */
     public void createChatRoom(final String groupId, final String userId) {
        //创建后创建群会话,接收新消息
        groupConversation = timManager.getConversation(TIMConversationType.Group, groupId);
        // The conversation above is bound before creation is requested, so it exists even if
        // creation fails. The group type is AVChatRoom, and the caller's groupId goes into the
        // constructor and is also set as the explicit group ID.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", groupId);
        param.setGroupId(groupId);
         TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // A success clears the retries left by earlier failures.
                retryCount = 0;
                if(listener!=null){
                    listener.onGroupResult(0, s);
                }else{
                    DebugLogs.log("mTCChatRoomListener ==null");
                }
            }

            @Override
            public void onError(int code, String desc) {
                if(listener!=null){
                    // For 6013 the counter is incremented first. Starting from 0, the first and
                    // second failures call loginIfReady and then a fresh createChatRoom, while the
                    // third reaches 3, is reported and resets the counter.
                    if(code==6013){
                        retryCount++;
                        if (retryCount >= 3) {
                            retryCount = 0;
                            listener.onGroupResult(code, desc);
                        } else {
                            TCIMInitMgr.loginIfReady(App.getInstance().getApplicationContext());
                            createChatRoom(groupId, userId);
                        }
                    }
                    else if (code == 10021 || code == 10025) {
                        // For 10021 and 10025 the counter is checked before it is incremented, so
                        // failures seen at counts 0, 1 and 2 go through checkAndCreateGroup and
                        // the one seen at count 3 is reported. Because retryCount is shared,
                        // earlier 6013 failures shorten this budget.
                        if (retryCount >= 3) {
                            retryCount = 0;
                            listener.onGroupResult(code, desc);
                        } else {
                            checkAndCreateGroup(groupId);
                            DebugLogs.log("createGroup onError code == 10021 || code == 10025");
                        }
                        retryCount++;
                    }else{
                        // Any other code is reported as it is, with no retry.
                        listener.onGroupResult(code, desc);
                        DebugLogs.log("createGroup onError ");
                    }
                }else {
                    // With no listener set, nothing is retried and the counter is left untouched.
                    DebugLogs.log("mTCChatRoomListener ==null");
                }

            }
        });
    }

    /**
     * 检查登录
     */
    private void checkLogin(TCLoginMgr.TCLoginCallback cb) {
        // The callback runs synchronously. An empty login user from the SDK yields code -1 with
        // the localized login_error text.
        if (TextUtils.isEmpty(timManager.getLoginUser())) {
            if (cb != null) {
                cb.onError(-1, AppCache.getContext().getString(R.string.login_error));
            }
        } else {
            if (cb != null) {
                cb.onSuccess();
            }
        }
    }
    /**
     * 删除群
     */
    public void deleteGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // The listener is dropped whether deletion succeeds or fails, so no further
                // callbacks reach it until setListener is called again.
                listener = null;
            }

            @Override
            public void onSuccess() {
                listener = null;
            }
        });
    }
    /**
     * 设置回调
     */
    public void setListener(TCChatRoomListener listener) {
        this.listener = listener;
    }
    /**
     * 结构消息
     */
    private void handleMessages(List<TIMMessage> msgList) throws UnsupportedEncodingException {
        // Messages are walked from the last list index to the first, and the elements of each
        // message in index order.
        for (int i = msgList.size() - 1; i >= 0; i--) {

            final TIMMessage msg = msgList.get(i);
            for (int j = 0; j < msg.getElementCount(); ++j) {
                if (msg.getElement(j) == null) {
                    continue;
                }
                final TIMElem elem = msg.getElement(j);
                TIMElemType type = elem.getType();
                // Elements of messages sent by the current user, or from one-to-one (C2C)
                // conversations, are skipped; the check is repeated for each element.
                if (msg.getSender().equals(UserInfoMannager.INSTANCE.getUserId()) || msg.getConversation().getType().equals(TIMConversationType.C2C)) {
                    continue;
                }
                // Custom elements carry the UTF-8 JSON built by sendCustomMessage, an integer
                // userAction and a string actionParam. Those two values go to onCustomMessage with
                // the sender profile and the conversation peer as room ID once the profile lookup
                // succeeds, and a failed lookup drops the message. With no listener the element is
                // not parsed at all.
                if (type == TIMElemType.Custom) {

                    TIMCustomElem e = ((TIMCustomElem) elem);
                    if (listener != null) {
                        try {
                            String text = new String(e.getData(), "UTF-8");
                            JSONTokener jsonParser = new JSONTokener(text);
                            JSONObject cmdObj = (JSONObject) jsonParser.nextValue();
                            final int userAction = (Integer) cmdObj.get("userAction");
                            final String actionParam = (String) cmdObj.get("actionParam");
                            msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {

                                @Override
                                public void onError(int arg0, String arg1) {

                                }

                                @Override
                                public void onSuccess(final TIMUserProfile profile) {
                                    listener.onCustomMessage(userAction, actionParam, profile, msg.getConversation().getPeer());
                                }
                            });
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Custom elements never fall through to the group-system or text handling
                    // below.
                    continue;

                }
                if (type == TIMElemType.GroupSystem) {
                    // A group-deleted system element is forwarded with the group ID it names.
                    if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                        if (listener != null) {
                            listener.onGroupDelete(((TIMGroupSystemElem) elem).getGroupId());
                        }
                    }

                    // Custom-info system elements are decoded as UTF-8 and sent to both the room
                    // listener and the system listener that joinSystemGroup installs.
                    if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == ((TIMGroupSystemElem) elem).getSubtype()) {
                        TIMGroupSystemElem e = ((TIMGroupSystemElem) elem);
                        String text = new String(e.getUserData(), "UTF-8");
                        if (listener != null) {
                            listener.onSystemCustomInfo(text);
                        }
                        if (systemMessageListener != null) {
                            systemMessageListener.onSystemMessage(text);
                        }
                    }
                }
                // Text elements carry the JSON that sendCmd sends. It is parsed in
                // handleTextMessage only after the sender profile arrives, and a failed lookup
                // drops it.
                if (msg.getConversation() != null && msg.getConversation().getPeer() != null && type == TIMElemType.Text) {
                    msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {

                        @Override
                        public void onError(int arg0, String arg1) {

                        }

                        @Override
                        public void onSuccess(final TIMUserProfile profile) {
                            handleTextMessage(elem, profile, msg.getConversation().getPeer());
                        }
                    });
                }

            }
        }
    }
    /**
     * 自定义消息
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgList) {
        // A null list is ignored, and encoding errors from handleMessages are printed; false is
        // returned in every case.
        if (msgList != null) {
            try {
                handleMessages(msgList);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return false;
        }
        return false;
    }
    /**
     * 用户模块退出直播间
     */
    public void exitRoom(boolean logined) {

        TIMCallBack barrageQuitCallBack = new TIMCallBack() {

            @Override
            public void onError(int i, String s) {
                Log.e("TCChatRoomMgr", "quit group onError " + i + "  " + s);
            }

            @Override
            public void onSuccess() {
                Log.e("TCChatRoomMgr", "quit group succ");
            }
        };

        // The listener and conversation are cleared before quitting, so callbacks and sends stop
        // even if the quit fails.
        listener = null;
        groupConversation = null;
        // When logined is true the system group AppConfig.BIG_GROUP_ID is quit; otherwise the
        // group recorded by joinGroup is quit, which is null if no join was attempted or the last
        // one failed.
        if (logined) {
            TIMGroupManager.getInstance().quitGroup(AppConfig.BIG_GROUP_ID, barrageQuitCallBack);
        } else {
            TIMGroupManager.getInstance().quitGroup(currentGroupId, barrageQuitCallBack);
        }
    }

    /**
     * 发送消息（自定义）
     *
     * @param cmd      命令
     * @param userName 消息内容
     */
    public void sendCmd(int cmd, String userName, TIMValueCallBack<TIMMessage> cb) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The text payload is a JSON object holding userAction, the current user's ID under
            // both userId and uid, and the user's nickname and avatar.
            jsonObj.put("userAction", cmd);
            jsonObj.put("userId", UserInfoMannager.INSTANCE.getUserId());
            jsonObj.put("nickName", UserInfoMannager.INSTANCE.getUser().nickname);
            jsonObj.put("headPic", UserInfoMannager.INSTANCE.getUser().avatar);
            jsonObj.put("uid", UserInfoMannager.INSTANCE.getUserId());
            // For cmd 260, userName is wrapped in a MsgModel under msg and normal_Msg is left out.
            // For any other cmd it goes into normal_Msg, and msg holds a default MsgModel.
            if (260 != cmd) {
                jsonObj.put("normal_Msg", userName);
            }
            MsgModel msgModel = new MsgModel();
            if (260 == cmd) {
                msgModel = new MsgModel(userName);
            }

            jsonObj.put("msg", JsonUtil.getInstance().toJson(msgModel));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = jsonObj.toString();
        if (groupConversation != null) {
            DebugLogs.log("send cmd : " + cmd + "|" + text + "|" + groupConversation.toString());
        }
        TIMMessage msg = new TIMMessage();
        //禁用push离线
        disableOfflinePush(msg);
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // A non-zero result from addElement ends the send without invoking cb.
        if (msg.addElement(elem) != 0) {
            DebugLogs.log("addElement failed");
            return;
        }
        sendToGroup(msg, cb);

    }

    private void disableOfflinePush(TIMMessage msg) {
        // General offline push and the iOS badge are both switched off for the message before it
        // is sent.
        TIMMessageOfflinePushSettings ofSettings = new TIMMessageOfflinePushSettings();
        ofSettings.setEnabled(false);
        TIMMessageOfflinePushSettings.IOSSettings ofIOSSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        ofIOSSettings.setBadgeEnabled(false);

        ofSettings.setIosSettings(ofIOSSettings);
        msg.setOfflinePushSettings(ofSettings);
    }

    /**
     * 处理文本消息
     */
    private void handleTextMessage(TIMElem elem, TIMUserProfile profile, final String roomId) {
        try {
            // Non-text elements are ignored, matching the caller's own Text check.
            if (elem.getType() != TIMElemType.Text) {
                return;
            }
            String text = ((TIMTextElem) elem).getText();
            // The whole JSON text, not a single field, is passed to onCustomMessage, and
            // userAction must be a JSON integer. For example, text that parses to a plain string
            // fails the JSONObject cast, and a string userAction fails the Integer cast; both
            // ClassCastExceptions are caught and printed, so the message is dropped.
            JSONTokener jsonParser = new JSONTokener(text);
            JSONObject cmdObj = (JSONObject) jsonParser.nextValue();
            int cmd = (Integer) cmdObj.get("userAction");
            DebugLogs.log("cumstom msg  RoomID:" + roomId);
            if (listener != null) {
                listener.onCustomMessage(cmd, text, profile, roomId);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送自定义消息（只发送action参数）
     *
     * @param cmd 命令
     */
    public void sendCustomMessage(int cmd, String actionParam) {

        JSONObject jsonObj = new JSONObject();
        try {
            // The payload matches what handleMessages expects from custom elements: userAction and
            // actionParam.
            jsonObj.put("userAction", cmd);
            jsonObj.put("actionParam", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = jsonObj.toString();
        DebugLogs.info("发送的消息--》" + text);
        TIMMessage msg = new TIMMessage();
        //禁用push离线
        disableOfflinePush(msg);
        TIMCustomElem elem = new TIMCustomElem();
        // String.getBytes uses the platform default charset, which on Android is UTF-8, matching
        // the UTF-8 decoding in handleMessages.
        elem.setData(text.getBytes());//自定义消息data
        elem.setDesc("this is one custom message");
        // If the element cannot be added, the method returns without any onSendResult callback.
        if (msg.addElement(elem) != 0) {
            return;
        }

        sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            // Failures reach the listener as onSendResult(-1, null). Successes reach it as code 0
            // with the sent message, plus an analytics event that is recorded only when a listener
            // is set.
            @Override
            public void onError(int i, String s) {
                DebugLogs.log("send cmd error:" + s);
                if (listener != null) {
                    listener.onSendResult(-1, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (listener != null) {
                    listener.onSendResult(0, timMessage);
                    MobclickAgent.onEvent(App.getInstance(), "interact_anchor");
                }
            }
        });

    }
    /**
     * 发送消息
     */
    private void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        // Used by sendCustomMessage, while sendCmd calls sendToGroup directly, so both end in the
        // same group conversation.
        sendToGroup(msg, cb);
    }
    /**
     * 发送信息，直播群
     */
    private void sendToGroup(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        // Only the conversation bound by joinGroup or createChatRoom is used; with none bound, the
        // message is dropped after logging and cb is never invoked.
        if (null != groupConversation) {
            groupConversation.sendMessage(msg, cb);
        } else {
            DebugLogs.log("mGroupConversation==null");
        }
    }

    /**
     * 检查和创建群
     */
    private void checkAndCreateGroup(final String groupId) {
        // Reached from createChatRoom on error 10021 or 10025. The HTTP response is parsed as
        // CommonModel, and only a success code leads to another createChatRoom with the current
        // user's ID. A non-success code ends the chain with no listener callback, and a transport
        // failure reports code 500 with empty text.
        HttpAction.getInstance().fetchYProfile(new HttpBusinessCallback() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                CommonModel baseBeanModel = JsonUtil.getInstance().fromJson(arg0, CommonModel.class);
                boolean success = HttpFunction.isSuccessCode(baseBeanModel.code);
                if (success) {
                    createChatRoom(groupId, UserInfoMannager.INSTANCE.getUserId());
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                super.onFailure(map);
                if(listener!=null){
                    listener.onGroupResult(500,"");
                }

            }
        });

    }

}
