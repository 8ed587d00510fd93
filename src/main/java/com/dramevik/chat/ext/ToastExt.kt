/*
 * Toast helpers over the application context, so any code can show a message without an activity
 * at hand; the other names all call toast.
 */
package com.dramevik.chat.ext

import android.widget.Toast
import com.dramevik.chat.R
import com.dramevik.chat.application.App

/** Shows this text in a short toast. */
fun String.toast() {
    // Toast.makeText needs a thread with a Looper, so call this from the main thread.
    Toast.makeText(App.getContext(), this, Toast.LENGTH_SHORT).show()
}

/**
 * This extension and showToast(msg) would both compile to a static showToast(String), so this one
 * takes another JVM name.
 */
@JvmName("showToastOf")
fun String.showToast() = toast()

fun showToast(msg: String) = msg.toast()

fun showMessage(msg: String) = msg.toast()

fun showErrorMessage(msg: String) = msg.toast()

/** "25" becomes "25歲". */
fun String.toAgeString() = this + App.getContext().getString(R.string.age_sui)
