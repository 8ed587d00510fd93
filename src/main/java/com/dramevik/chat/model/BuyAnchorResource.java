/*
 * A single public field; path stays null until the answer fills it.
 */
package com.dramevik.chat.model;

/** The answer to unlocking an anchor's photo or video: its path, once bought. */
public class BuyAnchorResource {
    public String path;
}
