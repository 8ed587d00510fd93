/*
 * Extends the shared SmartRefreshHelper for CircleModel lists and feeds each fetched page into the
 * adapter through onDataLoaded. A refresh replaces the adapter data and resets the page counter to
 * 0. A load-more appends the page and advances the counter by one. After setFilterEnabled(true),
 * pages pass through filterAndAddData before they reach the adapter; otherwise they go in
 * unchanged.
 */
package com.dramevik.chat.view.refresh

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.IEmptyView
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.CircleModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList

class SmartRefreshCircleHelper<T>(
        private val circleAdapter: BaseQuickAdapter<CircleModel, *>, private val recycler_view: RecyclerView,
        private val refresh_layout: SmartRefreshLayout, private val emptyView: IEmptyView?, private val pageSize: Int,
        private val loadMoreEnabled: Boolean, private val fetcherFuc: (Int) -> Unit
) : SmartRefreshHelper<CircleModel>(circleAdapter, recycler_view, refresh_layout, emptyView, pageSize, 0, loadMoreEnabled, fetcherFuc) {

    private var filterEnabled = false


    fun onDataLoaded(list: List<CircleModel>?, finished: Boolean) {
        refresh_layout.c(true)
        if (list != null) {
            // On the first page with adaptive sizing, the page size becomes the size of this first
            // list; for example, 15 items sets pageSize to 15.
            if (getCurrentPage() == 0 && isAdaptivePageSize()) {
                setPageSize(list.size)
            }
            if (isLoadingMore()) { //loading more
                setCurrentPage(getCurrentPage() + 1)
                if (filterEnabled) {
                    filterAndAddData(list, false)
                } else {
                    getAdapter().addData(list)
                }

            } else { //refresh data list
                setCurrentPage(0)
                if (filterEnabled) {
                    filterAndAddData(list, true)
                } else {
                    getAdapter().setNewData(list)
                }
            }
            // This compares the unfiltered list size, so filtering never ends paging early: with
            // pageSize 20, 12 items calls loadMoreEnd and 20 items calls loadMoreComplete.
            if (list.size < getPageSize()) {
                getAdapter().loadMoreEnd(finished)
            } else {
                getAdapter().loadMoreComplete()
            }
        }
        // Cleared on every call, including when the list is null.
        setLoadingMore(false)
    }

    /**
     * Only later onDataLoaded calls are affected; items already in the adapter are not filtered
     * again.
     */
    fun setFilterEnabled(enabled: Boolean) {
        filterEnabled = enabled
    }

    // keeps only items with status "4" or posted by the current user
    private fun filterAndAddData(datalist: List<CircleModel>?, isSetNewData: Boolean) {
        // Null or empty input leaves the adapter unchanged.
        if (datalist != null && !datalist.isEmpty()) {
            val list = ArrayList<CircleModel>()
            for (circleModel in datalist) {
                if ("4" == circleModel.status || UserInfoMannager.getUserId() == circleModel.uid) {
                    list.add(circleModel)
                }
            }
            if (isSetNewData) {
                getAdapter().setNewData(list)
            } else {
                getAdapter().addData(list)
            }
        }
    }
}
