/*
 * list starts as an empty ArrayList, so a reply with no list key can still be iterated without a
 * null check.
 */
package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: the members of the user's guild. */
public class GuildMemberListModel {
    public List<MemeberBean> list = new ArrayList<>();

    /** One guild member. */
    public static class MemeberBean {
        public String uid;
        public String nickname;
        public String avatar;
    }
}
