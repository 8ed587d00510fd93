/*
 * Both amounts arrive as text; parse them before arithmetic.
 */
package com.dramevik.chat.model;

/** A call minute's charge: the coins left and the price of a minute. */
public class CoinPeilLiaoModel {
    public String coin_remain;
    public String howPay;
}
