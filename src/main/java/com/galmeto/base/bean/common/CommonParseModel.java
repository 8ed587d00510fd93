/*
 * A generic reply envelope; the HttpExt filters check its code the same way isSuccess does.
 */
package com.galmeto.base.bean.common;

/** The API's reply: a code (200 is success), a message and the data. */
public class CommonParseModel<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        // Only exactly 200 counts; any other code, even another 2xx, is a failure.
        return code == com.galmeto.base.constants.HttpCodeKt.CODE_OK;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
