/*
 * Base activity for a paged RecyclerView list. Subclasses supply the adapter and
 * requestData(page), then report results through onDataLoaded or finishLoading. The flags
 * isRefreshing and isLoadingMore stop a refresh and a load-more from overlapping, and currentPage
 * tracks the last page appended by load-more.
 */
package com.galmeto.moudule.user.aibum

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.moudule.user.R

abstract class BaseRecyActivity<T> : SimpleBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    private var pageSize: Int = 10
    protected lateinit var mRecycler: RecyclerView
    private lateinit var adapter: BaseQuickAdapter<T, *>
    private var isLoadingMore: Boolean = false
    private var isRefreshing: Boolean = false
    private var currentPage: Int = 0

    open fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    open fun getPageSize(): Int {
        return pageSize
    }

    open fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.xRecycler)
    }

    /**
     * 加载数据完成,与requestData()对应
     */
    fun finishLoading() {
        // Ends a request that brings no new rows, and stops the load-more spinner only when the
        // request was not a refresh.
        if (!isRefreshing) {
            adapter.loadMoreComplete()
        }
        isLoadingMore = false
        isRefreshing = false
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        // The call is ignored while a refresh or load-more is pending, and the page 0 results then
        // replace the list in onDataLoaded.
        if (isLoadingMore || isRefreshing) {
            return
        }
        isRefreshing = true
        requestData(0)
    }

    fun onDataLoaded(date: List<T>) {
        // An empty refresh keeps the old rows. Example: with pageSize 10, a load-more returning 7
        // items appends them, raises currentPage and then calls loadMoreEnd, since fewer than a
        // full page means no more data.
        if (isRefreshing) {
            if (!date.isEmpty()) {
                adapter.data.clear()
                currentPage = 0
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (!date.isEmpty()) {
                if (isLoadingMore) {
                    currentPage++
                }
                adapter.loadMoreComplete()
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        }
        if (date.size < getPageSize()) {
            adapter.loadMoreEnd(true)
        }
        isLoadingMore = false
        isRefreshing = false
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // initFields runs before the adapter is created. requestData(0) runs last with both flags
        // false, so the first page is appended and currentPage stays at 0.
        initFields()
        mRecycler = getRecyclerView()
        adapter = createAdapter()
        mRecycler.adapter = adapter
        adapter.setEnableLoadMore(isLoadMoreEnabled())
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this, mRecycler)
        }
        initListeners()
        requestData(0)
    }

    abstract fun initFields()

    abstract fun requestData(page: Int)

    abstract fun createAdapter(): BaseQuickAdapter<T, *>

    abstract fun initListeners()

    override fun requestLayoutId(): Int {
        return R.layout.activity_base_xrecy
    }

    open fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onLoadMoreRequested() {
        if (isLoadingMore || isRefreshing) {
            return
        }
        isLoadingMore = true
        requestData(currentPage + 1)
    }
}
