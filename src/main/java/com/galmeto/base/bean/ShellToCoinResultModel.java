/*
 * Holds both new balances as strings, ready to show without conversion.
 */
package com.galmeto.base.bean;

/** JSON bean: both balances after an exchange of pearls (shell) for coins. */
public class ShellToCoinResultModel {
    public String coin;
    public String shell;
}
