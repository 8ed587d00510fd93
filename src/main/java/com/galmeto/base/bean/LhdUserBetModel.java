package com.galmeto.base.bean;

/** JSON bean: someone's dragon-tiger bet, pushed to the room. */
public class LhdUserBetModel {
    public int uid;
    public int camp;
    public int amount;
    public long total;
}
