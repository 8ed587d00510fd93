/*
 * UShare calls these with the entity's Platform; onSuccess stands for Umeng's onResult.
 */
package com.quararen.share

/** The progress of a share. */
interface UShareListener {
    fun onStart(platform: Platform)

    fun onCancel(platform: Platform)

    fun onSuccess(platform: Platform)

    fun onError(platform: Platform, throwable: Throwable)
}
