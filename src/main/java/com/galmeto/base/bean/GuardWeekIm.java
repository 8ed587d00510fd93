package com.galmeto.base.bean;

/** JSON bean: the IM push carrying a new weekly guard list. */
public class GuardWeekIm {
    public GuardWeek contents;

    public GuardWeek getContents() {
        return contents;
    }
}
