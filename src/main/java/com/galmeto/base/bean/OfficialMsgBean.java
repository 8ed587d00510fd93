package com.galmeto.base.bean;

/** JSON bean: the latest official message shown in the conversation list (callers only pass it on). */
public class OfficialMsgBean {
    /** Unread official messages, put on the latest one. */
    public int unreadCount;
}
