/*
 * An int id, 0 until set, and a display name.
 */
package com.dramevik.chat.model;

/** An anchor tag. */
public class TagItemBean {
    public int id;
    public String name;
}
