/*
 * Used for calls whose reply carries only a status, with no data to read.
 */
package com.galmeto.base.bean.common;

/** The API's reply without data: a code (200 is success) and a message. */
public class CommonModel {
    public int code;
    public String message;
}
