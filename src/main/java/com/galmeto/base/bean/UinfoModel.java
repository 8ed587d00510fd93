/*
 * Holds another user's card. The fans and concern counts are kept as strings, while level is an
 * int that is zero when missing.
 */
package com.galmeto.base.bean;

/** JSON bean: another user's card (profile and counts). */
public class UinfoModel {
    public String uid;
    public String nickname;
    public String avatar;
    public String sign;
    public int level;
    public String fans;
    public String concern;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
