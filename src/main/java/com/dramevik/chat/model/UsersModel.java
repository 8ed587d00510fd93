/*
 * Home list card. age and sex arrive as text, and tab starts as an empty list, so a card without
 * tags can still be iterated.
 */
package com.dramevik.chat.model;

import java.util.ArrayList;
import java.util.List;

/** A user in the home page's user lists. */
public class UsersModel {
    public String uid;
    public String nickname;
    public String avatar;
    public String age;
    public String constellation;
    public String city;
    /** "2" is a woman. */
    public String sex;
    /** 1 gold, 2 platinum member; 0 none. */
    public int member_level;
    public List<String> tab = new ArrayList<>();
}
