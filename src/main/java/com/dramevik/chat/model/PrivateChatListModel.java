/*
 * Mutable list row filled through setters. The peer, name, face, message and unread count are also
 * public fields, while time and read are reached only through their accessors.
 */
package com.dramevik.chat.model;

/** A private conversation in the message tab's list. */
public class PrivateChatListModel {
    public String peer;
    public String userName;
    public String faceUrl;
    public String message;
    /**
     * A long unread count, 0 until set.
     */
    public long unreadMessageNum;
    /** The last message's time, in seconds; 0 when there is none. */
    private long time;
    /**
     * false until setRead is called.
     */
    private boolean read;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUnreadMessageNum(long unreadMessageNum) {
        this.unreadMessageNum = unreadMessageNum;
    }

    public long getTime() {
        return time;
    }

    /**
     * Pass seconds, not milliseconds, to match the field's unit.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
