package com.dramevik.chat.utils

import android.content.Context
import com.quararen.ut.StatusBarUtil

/** Screen sizes for the chat program's layouts. */
object ScreenUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = StatusBarUtil.getStatusBarHeight(context)
}
