/*
 * No logic; a key missing from the reply leaves its field null.
 */
package com.galmeto.base.bean;

/** JSON bean: one entry of the activities list (title and page url). */
public class ActiveTabModel {
    public String title;
    public String url;
}
