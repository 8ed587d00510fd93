/*
 * Read-only pair of a message's type and value; nothing here assigns them, so both start null.
 */
package com.dramevik.chat.model;

/** A private message carried base64-encoded in a text element: its type and value (an image's URL for a picture). */
public class Base64PriveteMsg {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
