/*
 * Wraps each callback passed to HttpVmMonitor so it first checks the owner's lifecycle. Success
 * and error are dropped once the owner is destroyed, and the final callback becomes cancel instead
 * of finish. A null owner never counts as destroyed, so every callback runs. The companion reads a
 * failure's text out of the failure map under KEY_BUSINESS_ERROR.
 */
package com.dramevik.chat.http

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.reflect.Type

/**
 * An [HttpVmMonitor] bound to a screen: once [owner] is destroyed the answer is dropped, and
 * [cancel] runs in place of [finish].
 */
open class HttpMonitor<T> @JvmOverloads constructor(
    owner: LifecycleOwner?,
    dataClazz: Type,
    success: ((T) -> Unit)?,
    error: ((Map<String, Any?>?) -> Unit)? = null,
    finish: ((Unit?) -> Unit)? = null,
    cancel: ((Unit?) -> Unit)? = null
) : HttpVmMonitor<T>(dataClazz,
    { if (alive(owner)) success?.invoke(it) },
    { if (alive(owner)) error?.invoke(it) },
    { if (alive(owner)) finish?.invoke(it) else cancel?.invoke(it) }) {

    /** For a plain class, from which T is read. */
    constructor(
        owner: LifecycleOwner?,
        dataClazz: Class<T>,
        success: ((T) -> Unit)?,
        error: ((Map<String, Any?>?) -> Unit)? = null,
        finish: ((Unit?) -> Unit)? = null
    ) : this(owner, dataClazz as Type, success, error, finish)

    // Uses the fragment's own lifecycle, not its view's, so answers that arrive between
    // onDestroyView and onDestroy are still delivered.
    constructor(owner: Fragment, dataClazz: Class<T>, succeed: ((T) -> Unit)?, failed: ((Map<String, Any?>?) -> Unit)?) :
            this(owner as LifecycleOwner, dataClazz, succeed, failed)

    companion object {
        // Only DESTROYED counts, so a stopped or paused owner still gets its answers.
        private fun alive(owner: LifecycleOwner?) =
            owner == null || owner.lifecycle.currentState != Lifecycle.State.DESTROYED

        /** The server's (or the network's) message of a failure, if it gave one. */
        @JvmStatic
        fun getErrorMessage(data: Map<String, *>?): String? = data?.get(KEY_BUSINESS_ERROR)?.toString()

        // Same as getErrorMessage.
        @JvmStatic
        fun getErrorMsg(data: Map<String, *>?) = getErrorMessage(data)

        // Same as getErrorMessage.
        @JvmStatic
        fun parseError(data: Map<String, *>?) = getErrorMessage(data)
    }
}
