/*
 * Lets the list helper drive any empty view through an error code and a visibility.
 */
package com.galmeto.base.widget

/**
 * The empty/error view of a list, driven by SmartRefreshHelper. Error types: 1 the load failed
 * (network), 2 no data, 3 hidden.
 */
interface IEmptyView {
    fun setErrorType(errorType: Int)

    fun setVisibility(visibility: Int)
}
