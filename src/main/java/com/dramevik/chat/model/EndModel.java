/*
 * Both figures are text as sent; parse them before arithmetic.
 */
package com.dramevik.chat.model;

/** A finished call's record: its length and what the anchor earned. */
public class EndModel {
    public String time_span;
    public String total_gain;
}
