package com.galmeto.base.bean;

/** JSON bean: a user shown in a room (uid and nickname). */
public class UinfoModel {
    public String uid;
    public String nickname;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
