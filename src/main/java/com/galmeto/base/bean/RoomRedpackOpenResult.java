package com.galmeto.base.bean;

/** JSON bean: what opening a room red packet gave (coins, as text). */
public class RoomRedpackOpenResult {
    public String coin;
}
