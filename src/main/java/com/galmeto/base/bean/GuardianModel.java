/*
 * numval, the score, stays text; level is an int defaulting to 0.
 */
package com.galmeto.base.bean;

/** JSON bean: a fan in the fans ranking (level, score in shells). */
public class GuardianModel {
    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public String numval;
}
