/*
 * Hands out codes from 1000 upward, one higher per call, atomically across threads.
 */
package com.quararen.ut.helper

import java.util.concurrent.atomic.AtomicInteger

/** Hands out activity request codes that do not clash with each other. */
object RequestCodeCreator {
    private val next = AtomicInteger(1000)

    @JvmStatic
    fun generate() = next.getAndIncrement()
}
