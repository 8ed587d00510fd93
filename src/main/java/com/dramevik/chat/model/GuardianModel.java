/*
 * Plain record for one user entry with avatar, nickname, uid, an int numval and a follow flag,
 * each with a getter and a setter. It extends CommonModel and is Serializable; whatever
 * CommonModel adds comes from that base class.
 */
package com.dramevik.chat.model;

import com.dramevik.chat.model.base.CommonModel;

import java.io.Serializable;

public class GuardianModel extends CommonModel implements Serializable {

    private String avatar;
    private String nickname;
    private int numval;
    private String uid;
    /**
     * The accessors are isIs_follow and setIs_follow, built from the field name with its is_
     * prefix.
     */
    private boolean is_follow;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNumval() {
        return numval;
    }

    public String getUid() {
        return uid;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNumval(int numval) {
        this.numval = numval;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
