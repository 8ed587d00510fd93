/*
 * Adds the anchor's identity and presence fields to what LiveModel already carries for the room.
 */
package com.galmeto.base.bean;

/** JSON bean: a nearby anchor (a live room plus the anchor's uid, name, avatar and online state). */
public class NearbyModel extends LiveModel {
    public String uid;
    public String nickname;
    public String avatar;
    public String state;
    public int online;
    public int online_live;
}
