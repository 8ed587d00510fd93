/*
 * Runs a paged list screen. setViewData finds the RecyclerView, attaches the adapter from
 * createAdapter, turns on load-more only when isLoadMoreEnabled is true, and then asks for page 0.
 * Subclasses fetch each page in loadPage and pass the results to setData, or call finishLoading
 * when no data comes back. The loadingMore flag and the page counter are shared by
 * onLoadMoreRequested and setData, so only one next-page request runs at a time.
 */
package com.dramevik.chat.base.act

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dramevik.chat.R

abstract class BaseRecyActivity<T> : BaseToolbarActivity(), BaseQuickAdapter.RequestLoadMoreListener {


    protected lateinit var recycler: RecyclerView
    /**
     * Set by onLoadMoreRequested and cleared by setData or finishLoading. While it is true,
     * further load-more requests are ignored, and setData uses it to decide whether page advances.
     */
    private var loadingMore: Boolean = false
    private var refreshing: Boolean = false
    private var page: Int = 0
    private lateinit var adapter: BaseQuickAdapter<T, *>
    private var viewCache: HashMap<Int, View>? = null

    abstract fun loadPage(page: Int)
    abstract fun createAdapter(): BaseQuickAdapter<T, *>
    abstract fun initView2()
    abstract fun initListeners()

    /**
     * 是否显示更多
     */

    open fun isLoadMoreEnabled(): Boolean {
        return false
    }

    /**
     * 每页请求的数量
     */
    private var pageSize = 10

    open fun getPageSize(): Int {
        return pageSize
    }

    /**
     * 重写此方法可以对RecyclerView进行自定义的设计
     */

    open fun findRecyclerView(): RecyclerView {
        return findView(R.id.xRecycler) as RecyclerView
    }

    override fun onLoadMoreRequested() {
        if (!loadingMore && !refreshing) {
            loadingMore = true
            this.loadPage(page + 1)
        }
    }

    /**
     * 异步请求完毕要调用此方法,否则可能会停止加载更多
     */

    fun finishLoading() {
        if (!refreshing) {
            adapter.loadMoreComplete()
        }
        loadingMore = false
        refreshing = false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_base_xrecy
    }

    override fun setViewData() {
        initView2()
        recycler = findRecyclerView()
        adapter = createAdapter()
        recycler!!.adapter = adapter
        adapter.setEnableLoadMore(isLoadMoreEnabled())
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(this, recycler)
        }
        initListeners()
        loadPage(0)
    }

    /**
     * @param date 欧网络请求返回的数据
     */
    fun setData(date: List<T>) {
        if (refreshing) {
            if (date.isNotEmpty()) {
                adapter.data.clear()
                page = 0
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (date.isNotEmpty()) {
                // With page size 10: page 0 brings 10 items and page stays 0. A load-more then
                // asks for page 1, gets 10 items, and page becomes 1. An empty reply leaves page
                // unchanged and, being under 10, ends load-more.
                if (loadingMore) page++
                adapter.loadMoreComplete()
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        }
        //如果请求的个数小于每页请求的数量，则不在加载更多
        if (date.size < getPageSize()) {
            adapter.loadMoreEnd(true)
        }
        loadingMore = false
        refreshing = false
    }


    /**
     * Caches lookups by id in a lazily created map, so repeated calls skip findViewById. A missing
     * id is stored as null and is searched for again on the next call.
     */
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view

    }
}
