/*
 * current and list are null when absent; myinx defaults to 0 when missing, which is below the
 * first rank of 1.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the live rooms by heat, and where this room stands (current). */
public class HotRankModel {
    public Current current;
    public List<RankingListModel> list;

    public Current getCurrent() {
        return current;
    }

    /** This room's place (myinx, from 1) and heat. */
    public static class Current {
        public int myinx;
        public String numval;

        public int getMyinx() {
            return myinx;
        }
    }
}
