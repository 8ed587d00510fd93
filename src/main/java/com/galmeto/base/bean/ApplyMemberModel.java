/*
 * Fields only; level and unreadCount default to 0 when absent, and the strings to null.
 */
package com.galmeto.base.bean;

/** JSON bean: an application to join the user's guild; unreadCount is set by the list loader. */
public class ApplyMemberModel {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public int unreadCount;
}
