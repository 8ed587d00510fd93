package com.quararen.idialog

import android.view.Gravity
import android.view.Window
import android.view.WindowManager

/** Puts the window at gravity, as wide as the screen at the top or bottom, with styleRes as its animations. */
fun Window.setWindowGravity(gravity: Int, styleRes: Int?) {
    val params = attributes
    params.gravity = gravity
    params.width = if (gravity == Gravity.CENTER) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT
    params.height = WindowManager.LayoutParams.WRAP_CONTENT
    styleRes?.let { params.windowAnimations = it }
    attributes = params
}
