package com.galmeto.base.bean;

/** JSON bean: a room manager shown in the manager list. */
public class ManagerModel {
    public String uid;
    public String nickname;
    public String avatar;
}
