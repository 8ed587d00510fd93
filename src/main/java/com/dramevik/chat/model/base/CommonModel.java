/*
 * Both fields are text, so check code with equals, not ==.
 */
package com.dramevik.chat.model.base;

/** The chat back end's reply without data: its code ("200" is success) and message. */
public class CommonModel {
    public String code;
    public String message;
}
