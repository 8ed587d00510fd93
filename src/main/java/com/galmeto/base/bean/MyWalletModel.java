/*
 * Holds both remaining balances as strings, exactly as the reply gives them.
 */
package com.galmeto.base.bean;

/** JSON bean: the user's wallet, coins and pearls (shells) left, as text. */
public class MyWalletModel {
    public String coin_remain;
    public String shell_remain;
}
