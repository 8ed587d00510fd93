package com.galmeto.base.bean;

/** JSON bean: one row of a game rank log. */
public class ZjhRankBean {
    public String nickname;
    public String uid;
    public String amount;
}
