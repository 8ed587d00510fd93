package com.galmeto.base.bean;

/** JSON bean: one shell-to-coin exchange tier; isSelected is list state. */
public class PearlBean {
    public String coin;
    public String shell;
    public boolean isSelected;
}
