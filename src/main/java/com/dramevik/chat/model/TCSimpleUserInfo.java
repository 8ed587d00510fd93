/*
 * Public-field holder for a user id, nickname and head picture, with two optional strings,
 * normal_Msg and enterRoom.
 */
package com.dramevik.chat.model;

public class TCSimpleUserInfo {
    /**
     * Leaves normal_Msg and enterRoom null.
     */
    public TCSimpleUserInfo(String userid, String nickname, String headpic) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
    }

    /**
     * Prints only userid, nickname and headpic; normal_Msg and enterRoom are left out even when
     * the five-argument constructor set them.
     */
    @Override
    public String toString() {
        return "TCSimpleUserInfo{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headpic='" + headpic + '\'' +
                '}';
    }

    public TCSimpleUserInfo(String userid, String nickname, String headpic, String normal_Msg, String enterRoom) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.normal_Msg = normal_Msg;
        this.enterRoom = enterRoom;
    }

    public String userid;
    public String nickname;
    public String headpic;
    public String normal_Msg;
    public String enterRoom;
}
