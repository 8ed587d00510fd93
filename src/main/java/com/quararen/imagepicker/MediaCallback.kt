/*
 * Callback contract through which the pickers deliver one picked result, which may be null.
 */
package com.quararen.imagepicker

/** Receives the picked media: a file path for pictures, MediaParams for videos. */
interface MediaCallback<T> {
    fun onSuccess(item: T?)
}
