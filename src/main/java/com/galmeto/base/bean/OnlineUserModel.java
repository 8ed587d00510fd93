/*
 * Holds a home-page user's name, avatar and numeric presence code.
 */
package com.galmeto.base.bean;

/** JSON bean: an online user on the home page; status 1 online, 2 busy, 3 ringing. */
public class OnlineUserModel {
    public String nickname;
    public String avatar;
    public int status;
}
