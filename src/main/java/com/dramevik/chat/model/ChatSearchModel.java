/*
 * Search result row whose only changeable state is is_follow: setIs_follow lets a screen flip it
 * in place.
 */
package com.dramevik.chat.model;

/** A user found by the search, or one of the users the search page suggests. */
public class ChatSearchModel {
    private String uid;
    private String avatar;
    private String nickname;
    private String sign;
    /**
     * An int, so it reads 0 when the reply leaves it out.
     */
    private int member_level;
    private boolean is_follow;
    /**
     * Read-only, and false when the reply leaves it out.
     */
    private boolean is_new;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public int getMember_level() {
        return member_level;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_new() {
        return is_new;
    }
}
