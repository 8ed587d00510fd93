/*
 * Fields only, all text; init_time is kept as the reply gives it.
 */
package com.galmeto.base.bean;

/** JSON bean: one sent or received gift record (other party, description, time). */
public class GiftHistroyModel {
    public String uid;
    public String avatar;
    public String desctxt;
    public String init_time;
}
