/*
 * Holds one audience member's id, name, avatar and numeric level.
 */
package com.galmeto.base.bean;

/** JSON bean: one member of a room's audience. */
public class MamberModel {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
}
