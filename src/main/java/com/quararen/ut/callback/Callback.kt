/*
 * Generic single-method listener that delivers one result of type T.
 */
package com.quararen.ut.callback

/** Hands back a result. */
interface Callback<T> {
    fun onResult(result: T)
}
