/*
 * Pairs a report reason's numeric id with its display text.
 */
package com.galmeto.base.bean;

/** JSON bean: one reason a user can be reported for. */
public class ReportReason {
    public int id;
    public String reason;
}
