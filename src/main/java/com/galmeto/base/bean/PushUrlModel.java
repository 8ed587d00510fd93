/*
 * Holds the two link-mic addresses as raw strings, both null until the reply fills them.
 */
package com.galmeto.base.bean;

/** JSON bean: the link-mic stream addresses: where this user pushes and where the other side is played. */
public class PushUrlModel {
    public String pushUrl;
    public String playUrl;

    public String getPushUrl() {
        return pushUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
