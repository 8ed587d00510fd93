package com.galmeto.base.bean;

/** JSON bean: a user avatar shown on the PK panel. */
public class PKAvatarBean {
    public String uid;

    public String getUid() {
        return uid;
    }
}
