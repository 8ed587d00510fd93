package com.galmeto.base.bean;

/** JSON bean: balances after exchanging shells for coins. */
public class ShellToCoinResultModel {
    public String coin;
    public String shell;
}
