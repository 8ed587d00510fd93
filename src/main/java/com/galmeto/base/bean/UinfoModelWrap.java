package com.galmeto.base.bean;

/** JSON bean: another user's short profile (id, nickname, avatar). */
public class UinfoModelWrap {
    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
