/*
 * Adds a public link target and its title to the inherited start picture.
 */
package com.dramevik.chat.model;

/** The start screen's picture, with the page it opens and that page's title. */
public class BootImg extends com.galmeto.base.bean.BootImg {
    public String href;
    public String title;
}
