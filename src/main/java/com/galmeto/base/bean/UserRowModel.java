/*
 * Plain data holder with public fields and no logic, one instance per row of those lists.
 */
package com.galmeto.base.bean;

/** JSON bean: a user in the user-center lists (fans, follows, blacklist); isFollow, whether I follow them. */
public class UserRowModel {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public boolean isFollow;
}
