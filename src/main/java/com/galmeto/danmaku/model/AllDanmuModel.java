package com.galmeto.danmaku.model;

/** JSON bean: a site-wide bullet comment push. */
public class AllDanmuModel {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public String contents;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getContents() {
        return contents;
    }
}
