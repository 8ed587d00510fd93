package com.galmeto.base.bean;

/** JSON bean: the push and play urls of a link-mic stream. */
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
