/*
 * Builds a new Fresco controller on each call; the two other names return the same result.
 */
package com.dramevik.chat.ext

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController

/** A drawee controller showing the (animated) webp at [uri], playing by itself. */
fun webpController(uri: Uri): DraweeController = Fresco.newDraweeControllerBuilder()
    .setUri(uri)
    .setAutoPlayAnimations(true)
    .build()

fun createWebpController(uri: Uri) = webpController(uri)

fun buildWebpController(uri: Uri) = webpController(uri)
