/*
 * list keeps the reply's order and is null when absent.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the anchor's guards of this week, most shells first. */
public class GuardWeek {
    public List<GuardianModel> list;
}
