package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: a room's hot rank: the ranked rooms and where the current room stands (myinx, 1-based). */
public class HotRankModel {
    public Current current;
    public List<LiveModel> list;

    public Current getCurrent() {
        return current;
    }

    public static class Current {
        public String uid;
        public int myinx;

        public int getMyinx() {
            return myinx;
        }
    }
}
