/*
 * RequestTask calls these on the thread that runs it.
 */
package com.tortenex.woodpeckerlib

/** Hears how an upload ended: the service's answer, or the error that stopped it. */
interface NetCallBack {
    fun onResponse(response: ResponseEntity)
    fun onError(e: Exception)
}
