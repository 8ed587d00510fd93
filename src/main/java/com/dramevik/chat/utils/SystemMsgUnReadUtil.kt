/*
 * Keeps the unread notice count and the last publish time in the shared SpUtil store under two
 * fixed keys.
 */
package com.dramevik.chat.utils

import com.quararen.ut.SpUtil

/**
 * Official notices not yet seen: each notice that arrives adds one; opening the notices (which
 * saves the newest notice's publish time) clears the count.
 */
object SystemMsgUnReadUtil {
    private const val KEY_UNREAD = "system_msg_unread"
    private const val KEY_LAST_PUBTIME = "system_msg_last_pubtime"

    @JvmStatic
    fun addUnreadCount() {
        // Reads the stored count, then writes it back plus one, so a count never saved becomes 1.
        SpUtil.getInstance().putInt(KEY_UNREAD, getUnreadCount() + 1)
    }

    @JvmStatic
    fun getUnreadCount(): Int = SpUtil.getInstance().getInt(KEY_UNREAD, 0)

    @JvmStatic
    fun saveLastPubtime(pubtime: Long) {
        // The time is saved as text, so 1234 becomes "1234", and the same call resets the count to
        // 0.
        SpUtil.getInstance().putString(KEY_LAST_PUBTIME, pubtime.toString())
        SpUtil.getInstance().putInt(KEY_UNREAD, 0)
    }
}
