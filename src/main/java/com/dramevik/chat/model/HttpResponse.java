/*
 * Generic envelope of a status code, a message and a typed data payload.
 */
package com.dramevik.chat.model;

/**
 * 服务器返回的基础类
 */
public class HttpResponse<T> {

    public int code;
    public String message;
    public T data;
}
