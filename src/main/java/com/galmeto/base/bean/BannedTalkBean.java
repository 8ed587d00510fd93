/*
 * Fields only; is_forbidden defaults to false and id to null when absent.
 */
package com.galmeto.base.bean;

/** JSON bean: whether a guild member is muted, and the mute's id to lift it with. */
public class BannedTalkBean {
    public String id;
    public boolean is_forbidden;
}
