package com.dramevik.chat.model;

/** A private conversation in the message tab's list. */
public class PrivateChatListModel {
    public String userName;
    public String faceUrl;
    public String message;
    public long unreadMessageNum;
    /** The last message's time, in seconds; 0 when there is none. */
    private long time;
    private boolean read;

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }
}
