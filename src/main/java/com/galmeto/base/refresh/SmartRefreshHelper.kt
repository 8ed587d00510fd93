/*
 * Runs one paged list. Refresh and load-more both call fetcher with a page number, and the reply
 * comes back through onFetchDataFinish or onFetchDataError. Those two use loadingMore to tell a
 * first page from one to append. currentPage moves only when a page is appended, so a failed page
 * is asked for again.
 */
package com.galmeto.base.refresh

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Binds a list: pull to refresh on refreshLayout, paging through the adapter's load-more, and the
 * empty view. fetcher is asked for a page (0 on refresh, then 1, 2, ...) and the caller answers
 * with onFetchDataFinish or onFetchDataError.
 *
 * pageSize: a page shorter than this ends paging; 0 takes the first page's size.
 * preLoadNumber: BRVAH's pre-load count; the adapter here asks for the next page when its last
 * row is shown, so it is not used.
 */
open class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: IEmptyView?,
    private var pageSize: Int,
    @Suppress("UNUSED_PARAMETER") preLoadNumber: Int,
    private val loadMoreEnabled: Boolean,
    private val fetcher: (Int) -> Unit
) {
    private var currentPage = 0
    private var loadingMore = false

    init {
        // The layout's own load-more stays off because paging runs through the adapter's listener.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { refresh() }
        if (loadMoreEnabled) adapter.setOnLoadMoreListener({ loadMore() }, recyclerView)
    }

    /** Loads the first page again. */
    fun refresh() {
        // Cleared so that the next reply replaces the list instead of being appended.
        loadingMore = false
        fetcher(0)
    }

    private fun loadMore() {
        // Drops a second load-more while one is still in flight.
        if (loadingMore) return
        loadingMore = true
        fetcher(currentPage + 1)
    }

    /** The page asked for last: replaces the list on refresh, is appended when paging. */
    fun onFetchDataFinish(list: List<T>?) {
        val page = list.orEmpty()
        refreshLayout.finishRefresh()
        if (loadingMore) {
            currentPage++
            adapter.addData(page)
        } else {
            currentPage = 0
            // With pageSize 0 and a first page of 20 rows, pageSize becomes 20, so a later page of
            // 12 rows ends paging.
            if (pageSize <= 0) pageSize = page.size
            // A copy, so addData grows the adapter's own mutable list rather than the caller's
            // list or the read-only empty list that orEmpty gives.
            adapter.setNewData(ArrayList(page))
        }
        loadingMore = false
        if (loadMoreEnabled) {
            if (page.isEmpty() || page.size < pageSize) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        }
        // Judged on the whole list, so a refresh with no rows shows no-data, but an empty later
        // page does not.
        emptyView?.setErrorType(if (adapter.data.isEmpty()) ERROR_NO_DATA else HIDDEN)
    }

    /** The page asked for last could not be loaded; a list with data stays as it is. */
    fun onFetchDataError() {
        refreshLayout.finishRefresh(false)
        // loadMoreComplete lets the adapter's listener fire again to retry the same page.
        if (loadingMore) adapter.loadMoreComplete()
        loadingMore = false
        if (adapter.data.isEmpty()) emptyView?.setErrorType(ERROR_NETWORK)
    }

    /** For a subclass that shows the pages its own way. */
    protected fun getAdapter() = adapter
    protected fun getCurrentPage() = currentPage
    protected fun setCurrentPage(page: Int) { currentPage = page }
    protected fun getPageSize() = pageSize
    protected fun setPageSize(size: Int) { pageSize = size }
    protected fun isAdaptivePageSize() = pageSize <= 0
    protected fun isLoadingMore() = loadingMore
    protected fun setLoadingMore(loading: Boolean) { loadingMore = loading }

    private companion object {
        const val ERROR_NETWORK = 1
        const val ERROR_NO_DATA = 2
        const val HIDDEN = 3
    }
}
