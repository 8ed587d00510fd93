/*
 * The private field has only a getter, so parsing alone fills it.
 */
package com.galmeto.base.bean;

/** JSON bean: the user's coins left. */
public class CoinModel {
    private String coin_ramin;

    public String getCoin_ramin() {
        return coin_ramin;
    }
}
