package com.dramevik.chat.application;

/**
 * The chat program's settings: its channel.
 */
public class AppConfig {
    /** The distribution channel, read from the manifest at start. */
    public static String channel = "";
}
