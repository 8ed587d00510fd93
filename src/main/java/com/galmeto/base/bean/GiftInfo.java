/*
 * All four fields are text, coins included; absent keys leave null.
 */
package com.galmeto.base.bean;

/** JSON bean: a gift sent in a private chat (its price in coins, image, name and animation). */
public class GiftInfo {
    public String coins;
    public String img;
    public String name;
    public String svg;
}
