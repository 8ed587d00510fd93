package com.galmeto.base.bean;

/** JSON bean: another user as a chat or a room sees them, and whether I follow them (myconcern). */
public class UinfoModelWrap {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public boolean myconcern;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isMyconcern() {
        return myconcern;
    }
}
