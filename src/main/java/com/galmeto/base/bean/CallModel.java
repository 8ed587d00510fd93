/*
 * price and coin are ints, defaulting to 0 when the reply omits them.
 */
package com.galmeto.base.bean;

/** JSON bean: a 1v1 call placed on the back end, its price a minute and the caller's coins left. */
public class CallModel {
    public String callId;
    public int price;
    public int coin;
}
