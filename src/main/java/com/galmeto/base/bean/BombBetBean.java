package com.galmeto.base.bean;

/** JSON bean: reply to a bomb-game bet (code 500 = refused, else the remaining coins). */
public class BombBetBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String remain;
    }
}
