/*
 * Holds the three editable profile fields, each kept as a plain string.
 */
package com.galmeto.base.bean;

/** JSON bean: the editable parts of a profile: sex ("1" male, "2" female), birthday as age (yyyy-MM-dd), constellation. */
public class UserHomePageModel {
    public String sex;
    public String age;
    public String constellation;
}
