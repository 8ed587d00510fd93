package com.galmeto.base.bean;

/** JSON bean: what opening a room red packet gave: the coins grabbed. */
public class RoomRedpackOpenResult {
    public String coin;
}
