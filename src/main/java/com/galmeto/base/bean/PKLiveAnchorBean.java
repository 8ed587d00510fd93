/*
 * Holds an invitable live anchor's id, name and avatar, read through the getters; all three are
 * plain strings with no defaults.
 */
package com.galmeto.base.bean;

/** JSON bean: an anchor who is live and can be invited to a PK. */
public class PKLiveAnchorBean {
    public String uid;
    public String nickname;
    public String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
