/*
 * Like CommonModel, plus a data field of type T that is null until filled.
 */
package com.dramevik.chat.model.base;

/** The chat back end's reply with one object: its code ("200" is success), message and data. */
public class CommonParseModel<T> {
    public String code;
    public String message;
    public T data;
}
