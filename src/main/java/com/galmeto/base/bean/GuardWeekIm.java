/*
 * Just unwraps contents; getContents returns null when the push has no contents.
 */
package com.galmeto.base.bean;

/** JSON bean: the guard-list push (normal_changeNewguardList) carrying the room's new guard week. */
public class GuardWeekIm {
    public GuardWeek contents;

    public GuardWeek getContents() {
        return contents;
    }
}
