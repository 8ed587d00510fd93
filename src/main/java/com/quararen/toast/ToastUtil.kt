/*
 * Wraps Toast.makeText behind the same guard everywhere: a null context or null or empty text
 * returns without showing anything. The resource overload resolves the string first and then meets
 * the same guard. The duration overload picks between the two platform lengths, and
 * showShortCenter centers the toast. The remaining names only delegate to show.
 */
package com.quararen.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/** Short toasts; empty text shows nothing. */
object ToastUtil {

    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) {
        if (context == null || msg.isNullOrEmpty()) return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, resId: Int) {
        // A resource that resolves to an empty string shows nothing, because it passes through the
        // empty check.
        if (context != null) show(context, context.getString(resId))
    }

    /** A toast of at least duration ms: long past 2000 ms, short up to it. */
    @JvmStatic
    fun show(context: Context?, msg: CharSequence?, duration: Int) {
        if (context == null || msg.isNullOrEmpty()) return
        // Example: 2000 gives LENGTH_SHORT and 2001 gives LENGTH_LONG; no other length can be
        // chosen.
        Toast.makeText(context, msg, if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showText(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showShort(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showRes(context: Context?, resId: Int) = show(context, resId)

    @JvmStatic
    fun showShortCenter(context: Context?, msg: CharSequence?) {
        if (context == null || msg.isNullOrEmpty()) return
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        // Gravity is set before show so the toast first appears centered.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
