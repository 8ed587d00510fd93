/*
 * Builds and maintains a private-chat conversation list, held in a caller-owned list and shown by
 * a PrivateChatListAdapter, from the Tencent IM SDK. loadConversations reads the local
 * conversations and trims them to 100. For each C2C conversation except the open peer, it fetches
 * 20 local messages and keeps the first one with a non-empty summary. When every conversation has
 * reported, it replaces the list contents and calls loadProfiles, which sorts by time and fills
 * names and avatars, first from the SDK's profile cache and then from the network.
 * updateConversation inserts or replaces a single entry when a new message arrives. Progress is
 * shared through the static completedCount and loadGeneration.
 */
package com.dramevik.chat.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dramevik.chat.manager.im.Message;
import com.dramevik.chat.manager.im.MessageFactory;
import com.dramevik.chat.manager.im.helper.ImMannager;
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr;
import com.dramevik.chat.model.IMMessageBean;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.pages.adapter.PrivateChatListAdapter;
import com.dramevik.chat.utils.DebugLogs;
import com.quararen.json.JsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MessageUtil {

   /**
    * Counts conversations finished in the current load. It starts at -1, so it equals size - 1
    * exactly when every conversation has reported: with 3 conversations it goes -1, 0, 1, 2, and
    * the list is published at 2.
    */
   private static int completedCount;

   /** Identifies the most recent loadConversations call; callbacks from earlier calls are ignored. */
   private static int loadGeneration;

    /**
     * 会话列表集合按时间降序
     *
     * @param models 会话列表集合
     */
    private static void sortByTime(List<PrivateChatListModel> models) {
        // Sorts newest first because the comparator subtracts o1 from o2. For example, o1 at time
        // 100 and o2 at 200 gives +100, which puts o1 after o2.
        if (models != null && !models.isEmpty()) {
            Collections.sort(models, new Comparator<PrivateChatListModel>() {
                @Override
                public int compare(PrivateChatListModel o1, PrivateChatListModel o2) {
                    return (int) (o2.getTime() - o1.getTime());
                }
            });
        }
    }

    /**
     * 构建通知消息
     *
     * @param messageAction 消息类型
     * @return 通知消息 json 数据
     */
    public static String buildActionMessage(int messageAction, String param) {
        // Serializes the action code, the sender nickname, the user id and the caller's param into
        // one JSON string through JsonUtil.
        IMMessageBean bean = new IMMessageBean();
        bean.setUserAction(messageAction);

        if (UserInfoMannager.INSTANCE.getUser() != null) {
            bean.setNickName(UserInfoMannager.INSTANCE.getUser().nickname);
        }else {
            // Uses an empty string when UserInfoMannager has no user, so the nickname is never
            // null.
            bean.setNickName("");
        }
        bean.setUserId(UserInfoMannager.INSTANCE.getUserId());
        bean.setParam(param);
        return JsonUtil.getInstance().toJson(bean);
    }

    /**
     * 网络拉取用户资料,拉取到之后刷新界面
     */
    private static void loadProfiles(final List<PrivateChatListModel> models, final List<String> peers, final PrivateChatListAdapter adapter) {
        // Resets the shared counter; the list passed in is already complete at this point.
        completedCount = 0;
        sortByTime(models);
        // With no peers to resolve, only a redraw is needed.
        if (peers.isEmpty()) {
            adapter.notifyDataSetChanged();
        } else {
            // 网络拉取用户资料,拉取到之后刷新界面
            final List<String> unloadUserList = new ArrayList<>();
            // Uses the SDK's cached profile where it has a non-blank nickname. Otherwise the peer
            // is queued for a network fetch.
            for (PrivateChatListModel model : models) {
                TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(model.getPeer());
                if (profile == null || TextUtils.isEmpty(profile.getNickName())) {
                    unloadUserList.add(model.peer);
                }else {
                    model.faceUrl = profile.getFaceUrl();
                    model.userName = profile.getNickName();
                }
            }
            // Redraws right away with the cached names; a second redraw follows once the fetched
            // profiles arrive.
            adapter.notifyDataSetChanged();
            if (!unloadUserList.isEmpty()) {
                TCPrivateChatMgr.getInstance().getUsersProfile2(unloadUserList, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        // Matches fetched profiles to rows by peer identifier. Rows with no
                        // matching profile keep their current name and avatar.
                        for (PrivateChatListModel model : models) {
                            String peer = model.getPeer();
                            for (TIMUserProfile profile : profiles) {
                                if (peer.equals(profile.getIdentifier())) {
                                    model.setFaceUrl(profile.getFaceUrl());
                                    model.setUserName(profile.getNickName());
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure the list keeps whatever names the cache supplied.
                        DebugLogs.error("获取IM用户信息失败");
                    }
                });
            }
        }

    }

    /**
     * 判断是否是有效消息
     *
     * @param message message消息
     * @return true - 有效消息,false -无效消息
     */
    public static boolean isValidMessage(String message) {
        // A message that parses to no bean counts as valid. Otherwise only userAction 200001 is
        // valid.
        IMMessageBean bean = JsonUtil.getInstance().fromJson(message, IMMessageBean.class);
        if (bean == null) {
            return true;
        } else {
            return bean.getUserAction() == 200001;
        }
    }

    /**
     * 有新消息时，判断会话是否已经在会话列表里，在的话就更新对话列表使其置顶，反之添加到会话列表中
     *
     * @param message 新消息
     * @return 转换后的消息
     */
    public static Message updateConversation(final TIMMessage message, final List<PrivateChatListModel> models, final PrivateChatListAdapter adapter) {
        // Returns null when the factory cannot convert the message. A message with an empty
        // summary is returned without touching the list.
        Message mMessage = MessageFactory.create(message);
        if (mMessage == null) return null;
        final String messageSummary = mMessage.getSummary();
        if (TextUtils.isEmpty(messageSummary)) {
            return mMessage;
        }
        String peer = message.getConversation().getPeer();

        // The new row takes the text, read state, time and unread count from the incoming message
        // and its conversation.
        final PrivateChatListModel model = new PrivateChatListModel();
        model.setMessage(messageSummary);
        model.setRead(message.isRead());
        model.setTime(message.timestamp());
        model.setUnreadMessageNum(message.getConversation().getUnreadMessageNum());
        model.setPeer(peer);

        // The profile loads asynchronously, so this method returns before the list changes. The
        // row is inserted only once the listener fires.
        TCPrivateChatMgr.getInstance().fetchUserProfile(message.getConversation().getPeer(), new TCPrivateChatMgr.UserProfileListener() {
            @Override
            public void onProfileLoaded(TIMUserProfile profile) {
                model.setFaceUrl(profile.getFaceUrl());
                model.setUserName(profile.getNickName());
                // A row with the same peer is replaced in place; otherwise the row is appended.
                // The list is re-sorted either way, so the new message moves to the top.
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).getPeer().equals(profile.getIdentifier())) {
                        models.set(i, model);
                        sortByTime(models);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                models.add(model);
                sortByTime(models);
                adapter.notifyDataSetChanged();
            }
        });
        return mMessage;
    }

    /**
     * 读取会话列表
     */
    public static void loadConversations(final List<PrivateChatListModel> models, final PrivateChatListAdapter adapter, String mPeer) {
        // Resets the counter and bumps the generation before the null check. Even a rejected call
        // therefore makes callbacks still pending from an earlier load ignore their results.
        completedCount = -1;
        final int generation = ++loadGeneration;
        if (models == null || adapter == null) {
            return;
        }

        // A null mPeer becomes an empty string, so the equals check below never dereferences null.
        final String peers = mPeer == null ? "" : mPeer;
        final List<String> unloadUserList = new ArrayList<>();
        final List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        final List<PrivateChatListModel> newModels = new ArrayList<>();

        //内存管理, 最多保存 100 个会话
        if (conversations.size() > 100) {
            int i = 0;
            Iterator<TIMConversation> tcIterator = conversations.iterator();
            while (tcIterator.hasNext()) {
                TIMConversation item = tcIterator.next();
                if (i >= 100) {
                    item.deleteLocalMessage(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    tcIterator.remove();
                }
                i++;
            }
        }

        // Every branch increments completedCount and then checks the threshold. Whichever
        // conversation finishes last, synchronously or in a callback, publishes newModels.
        // Callbacks may finish in any order, so newModels is unordered until loadProfiles sorts
        // it.
        for (final TIMConversation conv : conversations) {

            // 非 C2C 会话不处理
            if (!conv.getType().name().equals("C2C")) {
                completedCount++;
                if (completedCount == conversations.size() - 1) {
                    // Replaces the contents in place, so the caller keeps the same list object.
                    models.clear();
                    models.addAll(newModels);
                    loadProfiles(models, unloadUserList, adapter);
                }
                continue;
            }
            // 当前会话不进行操作
            if (conv.getPeer().equals(peers)) {
                completedCount++;
                if (completedCount == conversations.size() - 1) {
                    models.clear();
                    models.addAll(newModels);
                    loadProfiles(models, unloadUserList, adapter);
                }
                continue;
            }
            //展示其它 C2C 会话
            conv.getLocalMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    // Drops results that belong to an earlier loadConversations call.
                    if (generation != loadGeneration) {
                        return;
                    }
                    completedCount++;
                    Log.d("initData", " onError " +completedCount +"   "+conversations.size()+ Thread.currentThread().getId());
                    if (completedCount == conversations.size() -1) {
                        models.clear();
                        models.addAll(newModels);
                        loadProfiles(models, unloadUserList, adapter);
                    }
                }

                @Override
                public void onSuccess(List<TIMMessage> tlMessages) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    completedCount++;
                    Log.d("initData", " onSuccess " +completedCount +"   "+conversations.size()+ Thread.currentThread().getId());
                    boolean findLastMessage = false;
                    // Takes only the first message with a non-empty summary, so each conversation
                    // adds at most one row and one queued peer.
                    for (TIMMessage tlMessage : tlMessages) {
                        Message lastMessage = MessageFactory.create(tlMessage);
                        String lastMessageSummary = lastMessage == null ? null : lastMessage.getSummary();
                        if (TextUtils.isEmpty(lastMessageSummary)) {// 不支持的消息类型
                            continue;
                        }

                        PrivateChatListModel model = new PrivateChatListModel();
                        String userName = conv.getPeer();
                        model.setPeer(userName);
                        model.setMessage(lastMessageSummary);
                        model.setTime(tlMessage.timestamp());
                        model.setUnreadMessageNum(conv.getUnreadMessageNum());
                        newModels.add(model);
                        unloadUserList.add(userName);
                        findLastMessage = true;
                        break;
                    }

                    // A conversation with no usable message is marked read and gets no row.
                    if (!findLastMessage) { // 会话中找不到有效消息
                        ImMannager.getInstance().setConversationRead(conv);
                    }

                    // Checked after the row is added, so the last conversation's own row is
                    // included when the list is published.
                    if (completedCount == conversations.size() - 1) {
                        models.clear();
                        models.addAll(newModels);
                        loadProfiles(models, unloadUserList, adapter);
                    }
                }

            });
        }
    }
}
