/*
 * A single public field; url stays null until the reply fills it.
 */
package com.dramevik.chat.model;

/** The share QR code's link. */
public class RqCode {
    public String url;
}
