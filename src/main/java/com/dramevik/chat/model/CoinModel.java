/*
 * price is whole coins, while coin and balance are doubles.
 */
package com.dramevik.chat.model;

/** A private chat's price and the user's coins: before paying (coin) and after (balance). */
public class CoinModel {
    public int price;
    public double coin;
    public double balance;
}
