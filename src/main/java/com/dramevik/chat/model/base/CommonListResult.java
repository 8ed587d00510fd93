/*
 * Generic list reply with element type T; all four fields start null.
 */
package com.dramevik.chat.model.base;

import java.util.List;

/** The chat back end's reply with a list, and npi, the cursor of the next page. */
public class CommonListResult<T> {
    public String code;
    public String message;
    public List<T> data;
    public String npi;
}
