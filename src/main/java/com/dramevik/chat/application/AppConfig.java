package com.dramevik.chat.application;

import com.dramevik.chat.R;

/**
 * The chat program's settings: its channel, and the web pages' host, which starts from the
 * api_host setting.
 */
public class AppConfig {
    /** The distribution channel, read from the manifest at start. */
    public static String channel = "";
    public static String webBaseUrl = App.getContext().getString(R.string.api_host);
    public static String RECHARGE_URL = webBaseUrl + "h5/recharge";
}
