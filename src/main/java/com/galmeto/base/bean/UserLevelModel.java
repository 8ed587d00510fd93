/*
 * Holds level and experience as ints, with ways listing the ways to earn as plain strings.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: my level, my experience, what the next level needs, and the ways to earn experience. */
public class UserLevelModel {
    public int level;
    public int exp;
    public int next_exp;
    public List<String> ways;
}
