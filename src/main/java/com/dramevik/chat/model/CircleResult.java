/*
 * Public fields only; data and lastId both start null until filled.
 */
package com.dramevik.chat.model;

import java.util.List;

/** A page of circle posts, and the id to ask the next page after (empty on the last page). */
public class CircleResult {
    public List<CircleModel> data;
    public String lastId;
}
