/*
 * Holds the version check: type picks the kind of prompt and the strings fill it.
 */
package com.galmeto.base.bean;

/** JSON bean: the app version check (type 0 none, 1 forced, 2/3 optional; text and download page). */
public class UpdateBean {
    public int type;
    public String version;
    public String title;
    public String content;
    public String download_page;
}
