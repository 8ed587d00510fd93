/*
 * coin stays text; null when the reply omits it.
 */
package com.galmeto.base.bean;

/** JSON bean: the coin balance after a Google Play purchase was credited. */
public class GoogleConinsModel {
    public String coin;
}
