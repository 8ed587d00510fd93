/*
 * Holds a level-up push, with the level as an int and msg as display text.
 */
package com.galmeto.base.bean;

/** JSON bean: a level-up push (normal_upLevelPush): the user, the new level and the text for the prompt. */
public class UpLevelModel {
    public String uid;
    public int level;
    public String msg;

    public String getMsg() {
        return msg;
    }
}
