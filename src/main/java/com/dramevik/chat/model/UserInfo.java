/*
 * Public profile fields of mixed types: coin is a double and is_disturb is text, while
 * member_level and user_type are ints.
 */
package com.dramevik.chat.model;

import java.util.List;

/** The logged-in user as the back end sends it. */
public class UserInfo {
    public String uid;
    public String nickname;
    public String avatar;
    public String sign;
    public int fans;
    /** 1 gold, 2 platinum member; 0 none. */
    public int member_level;
    public double coin;
    /** Free unlocks of paid photos and videos left. */
    public int free;
    /** "1" while do-not-disturb is on. */
    public String is_disturb;
    /** 0 once the anchor certification has passed. */
    public int anchorCertifyStatus = -1;
    /** 1 user, 2 anchor, 3 and 4 family, 5 anchor and family. */
    public int user_type;
    /** The first users this user follows. */
    public List<UserInfo> follows;
}
