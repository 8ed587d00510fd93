/*
 * code is an int, so leading zeros or a plus sign are not kept.
 */
package com.dramevik.chat.model;

/** A country of the area code list: its name and phone code (86 for China). */
public class Country {
    public String name;
    public int code;
}
