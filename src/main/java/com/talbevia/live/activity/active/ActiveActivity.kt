/*
 * Shows the list of activity tabs with pull-to-refresh and load-more. setViewData hands the
 * adapter and RecyclerView to a SmartRefreshHelper, whose page callback asks ActiveViewModel for
 * that page. observeLiveData passes each result or error back to the helper. Tapping a row opens
 * the web route with that row's title and URL.
 */
package com.talbevia.live.activity.active

import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.refresh.SmartRefreshHelper

import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

@Route(path = "/main/ActiveActivity")
@NBSInstrumented
class ActiveActivity : BaseActivity<ActiveViewModel>() {
    // Both are lateinit and the LiveData observers use them, so setViewData must assign them
    // before any result or error arrives.
    private lateinit var adapter: BaseQuickAdapter<ActiveTabModel, BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ActiveTabModel>

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun setViewData(savedInstanceState: Bundle?) {

        setTitle(getString(R.string.string_lucky_activities))

        adapter = ActiveAdapter()
        val mLayoutManager = LinearLayoutManager(this@ActiveActivity)
        adapter.setEnableLoadMore(true)

        recycler_view.layoutManager = mLayoutManager
        recycler_view.adapter = adapter

        // The helper calls this lambda with the page to load, and fetchData passes it on unchanged
        // to the view model.
        smartRefreshHelper = SmartRefreshHelper(
                adapter,
                recycler_view,
                refresh_layout,
                emptyView,
                5, 5, true
        ) { page ->
            fetchData(page)
        }

        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, view, index ->
            val item = adapter.data[index]

            val model = WebTransportModel()
            model.title = item.title
            model.url = item.url

            val postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
            PRouter.route(this@ActiveActivity, postcard)
        }

        // Page 0 is requested at once, without waiting for a refresh gesture.
        fetchData(0)
    }

    override fun observeLiveData() {
        // An error value carries no detail; it only tells the helper that the fetch failed.
        viewModel.activeTabErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
        })

        viewModel.activeTabLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataFinish(it)
        })
    }

    private fun fetchData(page: Int) {
        viewModel.fetchActiveTabs(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so BaseActivity's setup falls inside the trace.
        NBSTraceEngine.startTracing(ActiveActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ActiveActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ActiveActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ActiveActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ActiveActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ActiveActivity::class.java.name)
        super.onStop()
    }
}
