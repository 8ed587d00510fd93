/*
 * Public-field holder for avatar URL, nickname and uid; only uid defaults to empty.
 */
package com.dramevik.chat.model;

public class IMUserExtra {

    public String avatarUrl;
    public String nickName;
    public String uid = "";
}
