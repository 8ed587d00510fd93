/*
 * Passes the map unchanged to AppHttpConfig.getMD5Sign, so both programs sign requests the same
 * way.
 */
package com.dramevik.chat.utils;

import com.galmeto.base.config.AppHttpConfig;

import java.util.Map;

/** The chat program's request signature: the live program's (MD5 of the sorted key=value pairs). */
public final class Md5 {
    private Md5() {
    }

    public static String sign(Map<String, String> params) {
        return AppHttpConfig.getMD5Sign(params);
    }
}
