/*
 * Holds one ranking row, with the score numval kept as text.
 */
package com.galmeto.base.bean;

/** JSON bean: one row of a ranking (user and score). */
public class RankingListModel {
    public String uid;
    public String avatar;
    public String nickname;
    public String numval;
}
