/*
 * An adapter over TCChatRoomMgr.TCChatRoomListener. Each callback forwards its arguments unchanged
 * to a hook that does nothing by default, so a subclass overrides only the hooks it needs.
 * onCreateGroupResult and onConnectionChanged end here and have no hook. Nothing in this class
 * calls onHeadCount.
 */
package com.galmeto.im;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

/**
 * A room's side of TCChatRoomMgr: turns the chat room's events into the room's steps (joined,
 * join failed, a room message, a notice, the group dismissed), which a room overrides as it needs.
 */
public class SimpleChatRoomImpl implements TCChatRoomMgr.TCChatRoomListener {

    @Override
    public void onJoinGroupSuccess(TIMConversation timConversation, String groupId) {
        onJoinedRoom(timConversation, groupId);
    }

    /**
     * errMsg arrives as errorMsg in onJoinFailed, and the group id arrives as its message
     * argument.
     */
    @Override
    public void onJoinGroupFailed(int code, String errMsg, String groupId) {
        onJoinFailed(code, errMsg, groupId);
    }

    /**
     * userAction arrives as the type argument of onRoomMessage.
     */
    @Override
    public void onReceiveMessage(int userAction, String msg, TIMUserProfile result, String group) {
        onRoomMessage(userAction, msg, result, group);
    }

    @Override
    public void onGroupCustomInfo(String msg, String groupId) {
        onRoomNotice(msg, groupId);
    }

    /**
     * Reaches onGroupDismissed with the group id as its message argument and the operating user as
     * id.
     */
    @Override
    public void onGroupDeleted(String groupId, String opUser) {
        onGroupDismissed(groupId, opUser);
    }

    /**
     * errCode arrives as resultType in onTimMessage, together with the sent TIMMessage.
     */
    @Override
    public void onSendMessageResult(int errCode, TIMMessage result) {
        onTimMessage(errCode, result);
    }

    /**
     * Group creation and connection changes stop here, with no hook after them.
     */
    @Override
    public void onCreateGroupResult(int code, String errMsg) {
    }

    @Override
    public void onConnectionChanged(int status) {
    }

    /** The room's IM group is joined; msg is its id. */
    public void onJoinedRoom(TIMConversation conversation, String msg) {
    }

    /** Joining group message failed with code. */
    public void onJoinFailed(int code, String errorMsg, String message) {
    }

    /** A member's message of the given type in the group groupId. */
    public void onRoomMessage(int type, String text, TIMUserProfile profile, String groupId) {
    }

    /** A system notice of the room's group. */
    public void onRoomNotice(String content, String roomid) {
    }

    /** The group was dismissed (the room closed). */
    public void onGroupDismissed(String message, String id) {
    }

    public void onTimMessage(int resultType, TIMMessage msg) {
    }

    public void onHeadCount(int headCount) {
    }
}
