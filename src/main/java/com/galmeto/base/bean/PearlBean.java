/*
 * Keeps both amounts as strings, so callers must parse them before doing any arithmetic.
 */
package com.galmeto.base.bean;

/** JSON bean: one exchange tier, the pearls (shell) it costs and the coins it gives; isSelected is the list's own mark. */
public class PearlBean {
    public String coin;
    public String shell;
    public boolean isSelected;
}
