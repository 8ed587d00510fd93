package com.galmeto.base.bean;

/** JSON bean: another user's card as seen by the logged-in user (isMyconcern: I follow them). */
public class UinfoModelWrap {
    public String uid;
    public String nickname;
    public boolean isMyconcern;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
