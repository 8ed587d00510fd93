/*
 * Copies text to the clipboard as a plain-text clip labelled "text".
 */
package com.quararen.ut

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts text on the system clipboard. */
object ClipboardUtil {
    @JvmStatic
    fun copy(context: Context, text: CharSequence?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text becomes an empty clip instead of failing.
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
