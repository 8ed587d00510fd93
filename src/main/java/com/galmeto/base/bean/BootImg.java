/*
 * image starts empty, so callers can test isEmpty instead of null.
 */
package com.galmeto.base.bean;

/** JSON bean: the splash advert image ("" when there is none). */
public class BootImg {
    public String image = "";
}
