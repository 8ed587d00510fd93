/*
 * Holds one PK side, with uid as an int and score as a long, unlike the string uids kept
 * elsewhere.
 */
package com.galmeto.base.bean;

/** JSON bean: one side of a PK: the host and the score. */
public class PKAvatarBean {
    public int uid;
    public String nickname;
    public String avatar;
    public long score;

    public int getUid() {
        return uid;
    }
}
