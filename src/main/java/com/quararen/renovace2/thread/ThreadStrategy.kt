/*
 * Two delivery choices: the main thread or an IO thread.
 */
package com.quararen.renovace2.thread

/** The thread a request's result is delivered on. */
enum class ThreadStrategy {
    MAIN, IO
}
