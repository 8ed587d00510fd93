/*
 * Manages one live-room group on the Tencent IM SDK through a single eagerly created instance. It
 * joins the group (logging in first when no user is logged in), creates, quits and dissolves it,
 * sends text, and hands incoming messages on. Outcomes go to the one TCChatRoomListener held in
 * mListener, which setListener installs together with the MessageReceiver registrations for one
 * room id; with no listener set, results are only logged or dropped. The conversation field is set
 * by a successful join or by createGroup2 and read by sendTextMessage. The createGroupRetries
 * counter also decides how group-deletion notices report the operator.
 */
package com.galmeto.im;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 房间群组管理,包含创建房间与销毁房间
 */

public class TCChatRoomMgr implements MessageReceiver.GroupMsgListener, MessageReceiver.GroupSystemMsgListener {
    private static final String TAG                    = "TCChatRoomMgr";
    /**
     * Counts failed create attempts across the asynchronous createGroup2 callbacks;
     * handleGroupSystemMessage also reads it, and any non-zero value hides the operator of a group
     * deletion.
     */
    private              int    createGroupRetries     = 0;
    /**
     * 直播间监听类
     */
    private TCChatRoomListener mListener;

    /**
     * Built when the class loads, so the constructor's connection listener is installed on the
     * SDK's user config before any caller asks for the instance.
     */
    private static TCChatRoomMgr instance = new TCChatRoomMgr();

    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    private TIMManager timManager;

    /**
     * Maps SDK connection events to listener status codes: 0 when connected, -1 when disconnected,
     * 2 when Wi-Fi needs authentication. The config is read, changed and written back so that its
     * other settings are kept.
     */
    private TCChatRoomMgr() {
        timManager = TIMManager.getInstance();

        TIMUserConfig userConfig = TIMManager.getInstance().getUserConfig();
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if (mListener != null) {
                    mListener.onConnectionChanged(0);
                }
            }

            @Override
            public void onDisconnected(int i, final String s) {

                if (mListener != null) {
                    mListener.onConnectionChanged(-1);
                }
            }

            @Override
            public void onWifiNeedAuth(String s) {
                if (mListener != null) {
                    mListener.onConnectionChanged(2);
                }

            }
        });


        TIMManager.getInstance().setUserConfig(userConfig);

    }

    /**
     * Target of sendTextMessage; stays null until a join succeeds or createGroup2 runs, and is not
     * cleared by quitting or deleting the group.
     */
    TIMConversation conversation;

    /**
     * 加入群组
     */
    private void joinGroup(final String groupId) {
        // Applies with an empty reason. On success the group conversation is fetched and stored
        // before the listener hears of it, so a send made from onJoinGroupSuccess already has a
        // target.
        LogUtil.debug("tim sdk tag custom--->start joinGroup" + groupId);
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.error("tim sdk tag custom--->joinGroup -- onError " + i + s);
                LogUtil.error(groupId + "IM--》加入房间群组失败, code:" + i + ",msg:" + s);
                if (mListener != null) {
                    mListener.onJoinGroupFailed(i, s, groupId);
                } else {
                    LogUtil.error("IM--》mTCChatRoomListener==null mTCChatRoomListener not init");
                }

            }

            @Override
            public void onSuccess() {
                LogUtil.debug("tim sdk tag custo--->joinGroup -- onSuccess");
                LogUtil.error(groupId + "IM--》加入房间群组成功, onSuccess=" + groupId);
                conversation = timManager.getConversation(TIMConversationType.Group, groupId);
                if (mListener != null) {
                    mListener.onJoinGroupSuccess(conversation, groupId);
                } else {
                    LogUtil.error("IM--》" + "mTCChatRoomListener==null");
                }
            }
        });

    }


    @Override
    public void receiveGroupMsg(final IMMessage message, final String groupId) {

        // Messages whose sender matches the logged-in uid are dropped here, so the app never gets
        // its own echoes.
        if (message.getSender().equals(IMManager.currentUser.getUid())) { //自己的消息不回调给应用层
            return;
        }
        // Delivery waits for the sender profile; if that lookup fails, onError does nothing and
        // the message is never passed on.
        message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                if (message.getMsgType() == TIMElemType.Custom) {
                    TIMCustomElem timElem = (TIMCustomElem) message.getTimElem();
                    try {

                        if (mListener != null) {
                            try {
                                String ms = new String(timElem.getData(), "UTF-8");
                                LogUtil.debug("消息1-->" + ms);
                                LogUtil.debug("消息1-->" + timUserProfile.getFaceUrl());

                                // A custom payload is JSON whose "userAction" picks the handling.
                                // Usually only the "actionParam" string is forwarded, but for
                                // action 100012 the whole payload is passed through unchanged.
                                JSONObject result = (JSONObject) new JSONTokener(ms).nextValue();
                                int userAction = result.optInt("userAction");

                                String json = result.optString("actionParam");
                                if (userAction == 100012) {
                                    json = ms;
                                }

                                // For action 258 the forwarded JSON is rebuilt from actionParam.
                                // headPic comes from the top-level payload first, then from
                                // actionParam, then from the profile's face URL. nickName falls
                                // back to the profile nickname, and userId always comes from the
                                // profile. For example, actionParam {"msg":"hi"} with no headPic
                                // yields the profile avatar and nickname with msg "hi". If
                                // building fails partway, the fields set so far are still
                                // forwarded.
                                if (userAction == 258) {
                                    JSONObject info = new JSONObject();
                                    try {
                                        info.put("userId", timUserProfile.getIdentifier());
                                        JSONObject json1 = NBSJSONObjectInstrumentation.init(json);
                                        if (!TextUtils.isEmpty(result.optString("headPic"))) {
                                            info.put("headPic", result.optString("headPic"));
                                        } else {
                                            if (TextUtils.isEmpty(json1.optString("headPic"))) {
                                                info.put("headPic", timUserProfile.getFaceUrl());
                                            } else {
                                                info.put("headPic", json1.optString("headPic"));
                                            }
                                        }
                                        if (TextUtils.isEmpty(json1.optString("nickName"))) {
                                            info.put("nickName", timUserProfile.getNickName());
                                        } else {
                                            info.put("nickName", json1.optString("nickName"));
                                        }
                                        if (json1.optString("vipLevel") != null) {
                                            info.put("vipLevel", json1.optString("vipLevel"));
                                        }
                                        info.put("msg", json1.optString("msg"));
                                        info.put("level", json1.optString("level"));
                                        info.put("location", json1.optString("location"));
                                    } catch (final JSONException e) {
                                        e.printStackTrace();
                                    }
                                    json = NBSJSONObjectInstrumentation.toString(info);
                                }
                                mListener.onReceiveMessage(userAction, json, timUserProfile, groupId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (message.getMsgType() == TIMElemType.Text) {
                    try {
                        // A text message must itself be a JSON object with an integer
                        // "userAction"; the raw text is forwarded. If the field is missing or not
                        // an int, the exception is caught and nothing is delivered.
                        String ms = ((TextMessage) message).getText();
                        LogUtil.debug("消息2-->" + ms);
                        JSONObject result = (JSONObject) new JSONTokener(ms).nextValue();
                        int userAction = (int) result.get("userAction");
                        if (mListener != null) {
                            mListener.onReceiveMessage(userAction, ms, timUserProfile, groupId);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * 用于加入房间群组，未登录时先登录再加入
     */
    public void joinRoom(final String groupId) {
        // A non-empty SDK login user means the session is live, so the join is made directly.
        // Otherwise a login is attempted only when both uid and token are known; if either is
        // empty, nothing happens and the listener is not told.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            joinGroup(groupId);
        } else {
            if (!TextUtils.isEmpty(IMManager.currentUser.getUid()) && !TextUtils.isEmpty(IMManager.currentUser.getToken())) {
                TIMCallBack callBack = new TIMCallBack() {
                    @Override
                    public void onError(int i, final String s) {
                        if (mListener != null) {
                            mListener.onJoinGroupFailed(i, s, groupId);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // After logging in, the callback passes itself back to
                        // registerLoginCallback with false, the opposite of the true it was
                        // registered with, before going on to join.
                        IMManager.getInstance().registerLoginCallback(this, false);
                        joinGroup(groupId);
                    }
                };

                IMManager.getInstance().registerLoginCallback(callBack, true);
                IMManager.getInstance().login(IMManager.currentUser.getUid(), IMManager.currentUser.getToken());

                // Code 1265 goes to the listener at once, while the login is still running; if
                // that login later succeeds, the join still follows through the callback above.
                if (mListener != null) {
                    mListener.onJoinGroupFailed(1265, "IM登录失败，正在重试", groupId);
                }

            }
        }

    }


    /**
     * 退出直播间IM群组
     *
     * @param groupId 群组ID
     */

    public void quitGroup2(final String groupId) {
        // The result is only logged; the listener, the MessageReceiver registrations and the
        // stored conversation stay as they are.
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.error("------>" + i + "====>" + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.error("------>onSuccess" + groupId);
            }
        });
    }

    /**
     * 解散群组，并清除监听
     */

    public void deleteGroup2(String groupId) {
        // The local conversation and its stored messages are removed before the server-side
        // dissolve. The listener is cleared whether or not the dissolve works, so later callbacks
        // reach no one until setListener is called again.
        if (groupId == null) {
            return;
        }
        //删除群组会话及本地消息
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
        //解散群组
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                mListener = null;
            }

            @Override
            public void onSuccess() {
                mListener = null;
            }
        });


    }

    /** Sends content as a text message into the joined room's group; the result goes to the listener. */
    public void sendTextMessage(String content) {
        // Returns silently when no conversation exists yet, so a send before join or create
        // produces no listener callback.
        if (conversation == null) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the listener gets the SDK error code with the locally built message;
                // on success it gets code 0 with the message the SDK returns.
                if (mListener != null) {
                    mListener.onSendMessageResult(code, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage result) {
                if (mListener != null) {
                    mListener.onSendMessageResult(0, result);
                }
            }
        });
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 用于创建会话
     *
     * @param name    群组名称
     * @param groupId 群组id
     * @return 当前会话
     */
    public TIMConversation createGroup2(final String name, final String groupId) {
        // Creates an AVChatRoom group with the caller's id. The conversation is looked up and
        // returned at once, before the asynchronous create finishes, so the returned value does
        // not mean the group exists yet.
        LogUtil.debug("im log -->createGroup" + name);
        // 创建AVChatRoom群组
        String groupName = name;
        String groupID = groupId;
        String chatRooms = "AVChatRoom";

        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(chatRooms, groupName);
        param.setGroupId(groupID);

        conversation = timManager.getConversation(TIMConversationType.Group, groupID);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtil.debug("im log -->createGroup onSuccess" + s);
                createGroupRetries = 0;
                if (mListener != null) {
                    mListener.onCreateGroupResult(0, s);
                } else {

                    LogUtil.error("mTCChatRoomListener ==null");
                }

            }

            @Override
            public void onError(int i, final String s) {
                LogUtil.debug("im log -->createGroup onError" + i + s);
                if (mListener != null) {
                    if (i == 6013) {
                        // getInstance() is this same object, so the counter is shared. For error
                        // 6013 the IM layer is re-initialised and creation retried. Three 6013
                        // errors in a row raise the count 1, 2, 3; the third resets it to 0 and
                        // reports the error. That makes three attempts in all.
                        getInstance().createGroupRetries += 1;
                        if (getInstance().createGroupRetries >= 3) {
                            getInstance().createGroupRetries = 0;

                            mListener.onCreateGroupResult(i, s);
                        } else {
                            IMManager.getInstance().init(AppCache.getContext());
                            //create again
                            createGroup2(name, groupId);
                        }
                    }

                    else if (i == 10021) {
                        // Error 10021 is reported to the listener at once, whatever the count, and
                        // the counter still rises afterwards; it is reset only after a report made
                        // at a count of 3 or more. Until then a non-zero count makes
                        // handleGroupSystemMessage report "error" as the operator.
                        if (getInstance().createGroupRetries >= 3) {
                            getInstance().createGroupRetries = 0;

                            mListener.onCreateGroupResult(i, s);
                        } else {
                            mListener.onCreateGroupResult(i, s);
                            LogUtil.error("createGroup onError code == 10021");

                        }
                        getInstance().createGroupRetries += 1;

                    } else if (i == 10025) {
                        mListener.onCreateGroupResult(i, s);
                        LogUtil.error("createGroup onError code == 10025");
                    } else {
                        mListener.onCreateGroupResult(i, s);
                        LogUtil.error("createGroup onError ");
                    }
                } else {
                    LogUtil.error("mTCChatRoomListener ==null");
                }
            }
        });
        return conversation;
    }



    /**
     * 删除群组会话
     *
     * @param groupId 群组id
     */

    public void deleteConversation2(final String groupId) {
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, groupId);
    }

    /**
     * 聊天室回调
     */
    public interface TCChatRoomListener {

        /**
         * Gets the UTF-8 text of a custom group system notice for the given group.
         */
        void onGroupCustomInfo(final String msg, final String groupId);

        void onJoinGroupFailed(final int code, final String errMsg, final String groupId);


        /**
         * Code 0 means the group was created, and errMsg then holds the group id the SDK returns;
         * any other code is an SDK error, with its description.
         */
        public void onCreateGroupResult(final int code, final String errMsg);

        //连接状态回调
        void onConnectionChanged(final int status);
        //删除群组事件通知
        void onGroupDeleted(final String groupId, final String opUser);

        /**
         * errCode is 0 when the send worked; otherwise it is the SDK error code.
         */
        void onSendMessageResult(final int errCode, final TIMMessage result);

        /**
         * userAction is the payload's "userAction" field. msg is the forwarded JSON text:
         * actionParam, the whole payload, the rebuilt 258 object, or the raw text of a text
         * message.
         */
        void onReceiveMessage(final int userAction, final String msg, TIMUserProfile result, String group);

        void onJoinGroupSuccess(TIMConversation timConversation, String groupId);
    }

    /**
     * 设置聊天室监听，并注册该房间的群消息接收
     */
    public void setListener(TCChatRoomListener listener, String roomId) {
        // Both registrations are removed first, so calling this again for another room never
        // leaves this manager subscribed twice. A null listener or empty roomId leaves it with no
        // listener and no subscriptions.
        MessageReceiver.getInstance().unregister((MessageReceiver.GroupSystemMsgListener) this);
        MessageReceiver.getInstance().unregister((MessageReceiver.GroupMsgListener) this);

        mListener = null;
        if (listener != null && !TextUtils.isEmpty(roomId)) {
            mListener = listener;
            List<String> groupIds = new ArrayList<>();
            groupIds.add(roomId);
            // The same instance is registered for both group messages and group system messages,
            // each limited to the single room id.
            MessageReceiver.getInstance().register((MessageReceiver.GroupSystemMsgListener) this, groupIds);

            MessageReceiver.getInstance().register((MessageReceiver.GroupMsgListener) this, groupIds);

        }

    }


    @Override
    public void handleGroupSystemMessage(IMMessage msg, String groupId) {
        if (msg.getMsgType() == TIMElemType.GroupSystem) {
            TIMGroupSystemElem elem = (TIMGroupSystemElem) msg.getTimElem();
            String data;
            // A deletion notice names its operator only while createGroupRetries is 0; otherwise
            // the listener gets "error" in its place.
            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == elem.getSubtype()) {
                if (mListener != null) {
                    String operateUser = "error";

                    if (getInstance().createGroupRetries == 0) {
                        operateUser = elem.getOpUser();
                    }
                    mListener.onGroupDeleted(groupId, operateUser);
                }
            } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == elem.getSubtype()) {
                try {
                    // The user data of a custom system notice is decoded as UTF-8 and passed on
                    // unparsed; other system subtypes are ignored.
                    data = new String(elem.getUserData(), "UTF-8");

                    if (mListener != null) {
                        mListener.onGroupCustomInfo(data, groupId);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
