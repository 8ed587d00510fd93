package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the bomb game's past winners (one camp code 1-3 per round). */
public class BombRecordBean {
    public DataBean data;

    public static class DataBean {
        public List<Integer> coin = new java.util.ArrayList<>();
    }
}
