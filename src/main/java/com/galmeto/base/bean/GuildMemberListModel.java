package com.galmeto.base.bean;

/** JSON bean: a guild's member list (callers only pass it on). */
public class GuildMemberListModel {

    /** JSON bean: one guild member (callers only pass it on). */
    public static class MemeberBean {
    }
}
