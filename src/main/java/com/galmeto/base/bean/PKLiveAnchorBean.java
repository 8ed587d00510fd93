package com.galmeto.base.bean;

/** JSON bean: a live anchor that can be invited to a PK. */
public class PKLiveAnchorBean {
    public String uid;

    public String getUid() {
        return uid;
    }
}
