/*
 * Passes the seconds unchanged to Utility.formatTime, which defines the chat's time format.
 */
package com.dramevik.chat.utils;

import com.galmeto.base.utils.Utility;

/** Times of the chat's messages. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** A message's time (seconds) as the chat shows it: the hour today, the day this year, else the date. */
    public static String formatChatTime(long seconds) {
        return Utility.formatTime(seconds);
    }
}
