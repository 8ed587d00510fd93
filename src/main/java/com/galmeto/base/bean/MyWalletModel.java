package com.galmeto.base.bean;

/** JSON bean: the user's wallet (coin and shell balances as text). */
public class MyWalletModel {
    public String coin_remain;
    public String shell_remain;
}
