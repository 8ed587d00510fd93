/*
 * Generic over the item type, so every list paged by last id shares this shape.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: one page of a list and the id to continue after (lastId). */
public class WithLastIdBeen<T> {
    public String lastId;
    public List<T> data;
}
