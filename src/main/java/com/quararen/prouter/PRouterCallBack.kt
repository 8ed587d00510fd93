/*
 * Both methods are no-ops by default; PRouter passes LOST for a missing route and ERROR for a
 * thrown navigation.
 */
package com.quararen.prouter

/** Result of a PRouter navigation: onSuccess when the target opened, a(type, message) when not. */
interface PRouterCallBack {
    enum class TYPE { LOST, ERROR }

    fun onSuccess() {}

    fun a(type: TYPE?, msg: String?) {}
}
