/*
 * Passes text unchanged to the base Base64Utils, isBase64 to isCheck and decode to decode, so that
 * class sets every input rule and failure.
 */
package com.dramevik.chat.utils.string.security;

/** The chat program's name for the live program's Base64 of IM system messages (com.galmeto.base.encrypt). */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static boolean isBase64(String text) {
        return com.galmeto.base.encrypt.Base64Utils.isCheck(text);
    }

    public static byte[] decode(String text) {
        return com.galmeto.base.encrypt.Base64Utils.decode(text);
    }
}
