package com.galmeto.base.bean;

/** JSON bean: the dragon-tiger game's clock (is_order 1 = betting open for seconds more). */
public class LhdGameTimeModel {
    public int is_order;
    public int seconds;

    public int isIs_order() {
        return is_order;
    }
}
