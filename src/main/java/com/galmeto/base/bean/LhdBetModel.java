package com.galmeto.base.bean;

/** JSON bean: reply to a dragon-tiger bet. */
public class LhdBetModel {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String remain;
        public int newX;
    }
}
