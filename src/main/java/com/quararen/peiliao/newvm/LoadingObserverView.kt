/*
 * Contract for screens that react to their view model's loading state.
 */
package com.quararen.peiliao.newvm

/** A screen (T) that shows its view model's loading state. */
interface LoadingObserverView<T> {
    fun onLoadingChanged(loading: Boolean)
}
