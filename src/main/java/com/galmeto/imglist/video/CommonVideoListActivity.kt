/*
 * Shows a fixed list of playable videos passed in through route extras, opening at a chosen index.
 * In onActivityCreateStart, ARouter injection fills videoList and position from the intent.
 * initData reads both fields: it loads the list into the single lazily built adapter and scrolls
 * to position. The toolbar cover view's back icon calls onBackPressed and its more icon is hidden.
 * Views are looked up through a per-activity cache, and the lifecycle overrides wrap the super
 * calls in tracing hooks.
 */
package com.galmeto.imglist.video

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.galmeto.base.bean.PlayAble
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.AbsVideoListActivity
import com.galmeto.imglist.video.common.CommonVideoAdapter

@Route(path = "/VideoWatch/VideoList")
@NBSInstrumented
class CommonVideoListActivity : AbsVideoListActivity() {

    /**
     * The injector copies this list only when the extra is present; otherwise it logs an error and
     * the empty default list stays.
     */
    @Autowired(name = "video_lists", required = true)
    @JvmField
    var videoList = arrayListOf<PlayAble>()

    /**
     * The injector passes the current value as the fallback, so a missing extra leaves 0 and the
     * list opens at its first item.
     */
    @Autowired(name = "position")
    @JvmField
    var position = 0
    var traceUnit: NBSTraceUnit? = null

    /**
     * Being lazy, every createAdapter call returns the same instance, built on first access with
     * this activity.
     */
    private val commonVideoAdapterLazy: Lazy<CommonVideoAdapter<PlayAble>> = lazy {
        CommonVideoAdapter<PlayAble>(this)
    }

    override fun initData() {
        createAdapter().apply {
            // The whole list arrives at once in the extras, so no further pages are requested.
            setEnableLoadMore(false)
            setNewData(videoList)
        }
        (findCachedView(R.id.rvVideoList) as RecyclerView).scrollToPosition(position)
        // With offset 0 the chosen item's top sits at the list's top edge; for position 3, item 3
        // is shown first.
        mLayoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun createCoverView(parent: ViewGroup?): View? {
        // attachToRoot is false, so the returned view is not yet added to parent.
        return LayoutInflater.from(this).inflate(R.layout.layout_video_toolbar, parent, false)
    }

    override fun onViewsReady() {
        (findCachedView(R.id.ivBack) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                onBackPressed()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        (findCachedView(R.id.icMore) as ImageView).visibility = View.GONE
    }

    override fun onPageSelected(position: Int) {

    }


    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // This reads the "video_lists" and "position" extras into the autowired fields through the
        // generated injector.
        ARouter.getInstance().inject(this)
    }

    /**
     * Null until the first lookup creates it; clearViewCache empties the map but keeps it.
     */
    private var viewCache5: HashMap<Int, View?>? = null
    fun clearViewCache() {
        viewCache5?.clear()
    }

    override fun createAdapter(): CommonVideoAdapter<PlayAble> {
        return commonVideoAdapterLazy.value
    }

    fun findCachedView(viewId: Int): View? {
        val cache = viewCache5 ?: HashMap<Int, View?>().also { viewCache5 = it }
        // getOrPut treats a stored null as absent, so an id that findViewById cannot resolve is
        // searched again on every call.
        return cache.getOrPut(viewId) { findViewById(viewId) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
