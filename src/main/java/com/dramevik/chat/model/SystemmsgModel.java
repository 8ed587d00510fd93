/*
 * Read-only notice whose five fields are also public. pubtime and jumpUid are longs that stay 0
 * when unset, so a missing jumpUid reads as no anchor.
 */
package com.dramevik.chat.model;

/** An official notice: its title, the page it opens, when it came out (seconds) and the anchor it points at (0 none). */
public class SystemmsgModel {
    public String title;
    public String content;
    public String href;
    public long pubtime;
    public long jumpUid;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHref() {
        return href;
    }

    public long getPubtime() {
        return pubtime;
    }

    public long getJumpUid() {
        return jumpUid;
    }
}
