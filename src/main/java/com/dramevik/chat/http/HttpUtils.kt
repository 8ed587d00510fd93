/*
 * Turns the failure maps the monitors hand on into user feedback. A code equal to the token code
 * or the unauthorized code ends the session through a local EXIT_APP broadcast. Any other failure
 * shows its message, or a network message when there is none. The other handle functions are
 * alternate names that all reach handleHttpError(context, data).
 */
package com.dramevik.chat.http

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dramevik.chat.R

/** A failure's message, and the code of the server's refusal, in the maps the monitors hand on. */
const val KEY_BUSINESS_ERROR = "KEY_BUSINESS_ERROR"
const val KEY_DATA_CODE = "key_data_code"

/**
 * Read from HttpCodeConstantsKt on each access.
 */
val tokenErrorCode get() = HttpCodeConstantsKt.getTokenErrorCode()
val unauthorizedCode get() = HttpCodeConstantsKt.getUnauthorizedCode()

/** Shows a failed call's message, or the network one when none came. */
fun showHttpError(data: Map<String, Any?>?, context: Context) {
    val msg = HttpMonitor.getErrorMessage(data)
    // Null and empty messages both fall back to the network string.
    Toast.makeText(context, if (TextUtils.isEmpty(msg)) context.getString(R.string.tip_net_exception_check_net_please) else msg,
        Toast.LENGTH_SHORT).show()
}

/**
 * Handles a failed call: a token the server no longer takes ends the session (the screens
 * listening for EXIT_APP ask the user to log in again); any other failure shows its message.
 */
fun handleHttpError(context: Context, data: Map<String, Any?>?) {
    // Codes are compared as text, so an Int 1001 and a String "1001" in the map both match a code
    // of 1001. A missing code is null and matches neither.
    val code = data?.get(KEY_DATA_CODE)?.toString()
    if (code == tokenErrorCode.toString() || code == unauthorizedCode.toString()) {
        // A local broadcast reaches only receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("EXIT_APP"))
    } else {
        showHttpError(data, context)
    }
}

fun handleHttpError(data: Map<String, Any?>?, context: Context) = handleHttpError(context, data)

/**
 * On the JVM this extension and handleHttpError(data, context) would both be handleHttpError(Map,
 * Context), so it takes another name; handleErrorOf does the same for handleError.
 */
@JvmName("handleHttpErrorOf")
fun Map<String, Any?>.handleHttpError(context: Context) = handleHttpError(context, this)

fun handleError(data: Map<String, Any?>?, context: Context) = handleHttpError(context, data)

@JvmName("handleErrorOf")
fun Map<String, Any?>.handleError(context: Context) = handleHttpError(context, this)

fun handleResponse(data: Map<String, Any?>, context: Context) = handleHttpError(context, data)

fun from(data: Map<String, Any?>, context: Context) = handleHttpError(context, data)
