package com.galmeto.base.bean;

/** JSON bean: a translation result. */
public class TranslateBean {
    public String targetText;
}
