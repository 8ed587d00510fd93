/*
 * Read-only list row except is_follow, whose setter lets a screen flip the follow state in place.
 * level is an int that reads 0 when the reply omits it, meaning neither gold nor diamond.
 */
package com.dramevik.chat.model;

/** A row of the fans or follows list; level 1 gold, 2 diamond. */
public class FansOrFollowModel {
    private String uid;
    private String avatar;
    private String nickname;
    private String sign;
    private int level;
    private boolean is_follow;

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

    public int getLevel() {
        return level;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
