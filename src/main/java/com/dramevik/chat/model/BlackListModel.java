/*
 * Read-only block-list row: all four fields start null and have only getters, and id (the entry)
 * is a separate key from uid (the blocked user), so the two must not be swapped.
 */
package com.dramevik.chat.model;

/** A user on the block list: the entry's id and the blocked user. */
public class BlackListModel {
    private String id;
    private String uid;
    private String avatar;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
