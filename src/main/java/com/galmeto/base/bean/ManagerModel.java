/*
 * Holds a manager's id, name and avatar, all kept as strings.
 */
package com.galmeto.base.bean;

/** JSON bean: a room manager (or the room's owner) as the manager list shows them. */
public class ManagerModel {
    public String uid;
    public String nickname;
    public String avatar;
}
