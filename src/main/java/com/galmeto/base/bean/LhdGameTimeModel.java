/*
 * isIs_order returns the int, not a boolean, and there are no setters, so parsing alone fills both
 * fields.
 */
package com.galmeto.base.bean;

/** Where the room's dragon-tiger round stands: is_order 1 while bets are taken, for seconds more. */
public class LhdGameTimeModel {
    private int is_order;
    private int seconds;

    public int isIs_order() {
        return is_order;
    }

    public int getSeconds() {
        return seconds;
    }
}
