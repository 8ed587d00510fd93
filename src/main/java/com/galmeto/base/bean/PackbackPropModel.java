/*
 * Keeps the prop id as a string and the count and kind as ints, which stay zero when the reply
 * leaves them out.
 */
package com.galmeto.base.bean;

/** JSON bean: a prop in the user's backpack: its id, how many are left, and its kind (type: 1 danmu card, 2 transfer card, 3 countdown card, 4 upgrade card). */
public class PackbackPropModel {
    public String prid;
    public String name;
    public String img;
    public int num;
    public int type;
}
