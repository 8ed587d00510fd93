/*
 * Shows a paged list of short videos that arrive as router extras, then loads more pages from
 * VideoVm as the user scrolls to the end. The single adapter forwards like and follow taps to
 * VideoVm. A like also plays a scaling overlay animation over the content frame. VideoVm's live
 * data flows back in two ways: follow results update the matching items, and new pages are
 * appended. A Pop menu is bound to the uid of the video on screen and is retargeted on each page
 * change. The lifecycle overrides wrap their super calls with tracing instrumentation.
 */
package com.galmeto.imglist.video

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.Pop
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.AbsVideoListActivity

import kotlin.jvm.JvmField

@NBSInstrumented
@Route(path = "/VideoWatch/SmallVideoList")
class SmallVideoActivity : AbsVideoListActivity() {
    /**
     * Required extra filled by ARouter injection. It becomes the adapter's first data, and it is
     * indexed by position and by selected page to find the uid for the pop.
     */
    @JvmField
    @Autowired(name = "video_lists", required = true)
    var videoList: ArrayList<TopSelectBean> = arrayListOf()

    /**
     * Index of the video to open on. It drives the first scroll and chooses the uid first given to
     * the pop.
     */
    @JvmField
    @Autowired(name = "position")
    var position: Int = 0

    /**
     * Copied into VideoVm.lastId after injection. Loading stops once that cursor parses as a
     * negative number.
     */
    @JvmField
    @Autowired
    var lastIdTop: String = "0"

    /**
     * Page number passed to loadTopSelect. It is seeded from the list size in initData and
     * advanced only when a page brings data.
     */
    private var page: Int = 0

    /**
     * Created on first use and scoped to this activity.
     */
    private val videoVm by lazy { ViewModelProviders.of(this).get(VideoVm::class.java) }

    private var pop: Pop? = null

    private val pageSize = 10

    /**
     * One adapter instance for the whole activity. createAdapter returns it every time, so every
     * createAdapter() call below acts on the same object.
     */
    private val mCommonVideoAdapter by lazy {
        /**
         * 点赞、关注回调
         */
        SmallVideoAdapter(this).also { adapter ->
            adapter.likeCallback = videoVm::toggleLike
            // Each like start inflates a new overlay view and starts a new animation, so quick
            // taps can overlap.
            adapter.likeStartCallback = {
                createLikeAnimation().start()
            }
            adapter.followCallback = { videoVm.toggleFollow(it) }
        }
    }

    /**
     * Builds the like animation but does not start it. It adds a new like image to flContent with
     * a random offset and tilt under 30, then scales it from 1 to 2.5 on both axes over 500 ms.
     */
    private fun createLikeAnimation(): AnimatorSet {
        val likeView: View =
                LayoutInflater.from(this).inflate(R.layout.peiliao_like_img, findViewById<FrameLayout>(R.id.flContent), false)
        findViewById<FrameLayout>(R.id.flContent).addView(likeView)
        val translateXMax = Math.random() * 30
        likeView.translationX = translateXMax.toFloat()
        val translateYMax = Math.random() * 30
        likeView.translationX = translateYMax.toFloat()
        val rotation = Math.random() * 30
        // The sign comes from the parity of the integer part. For example, 17.4 truncates to 17,
        // which is odd, giving -17.4 degrees, while 12.9 gives +12.9.
        likeView.rotation = if (rotation.toInt() % 2 == 1) -rotation.toFloat() else rotation.toFloat()
        val animatorX = ObjectAnimator.ofFloat(likeView, "scaleX", 1f, 2.5f)
        val animatorY = ObjectAnimator.ofFloat(likeView, "scaleY", 1f, 2.5f)
        animatorX.duration = 500
        animatorY.duration = 500
        // The overshoot interpolator lets the scale pass 2.5 briefly before settling.
        animatorX.interpolator = OvershootInterpolator()
        animatorY.interpolator = OvershootInterpolator()
        // Only the Y animator has a listener. Both animators share the same start and duration, so
        // its end marks the set's end, and removing the view there keeps flContent from piling up
        // spent overlays.
        animatorY.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                likeView.visibility = View.GONE
                findViewById<FrameLayout>(R.id.flContent).removeView(likeView)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                likeView.visibility = View.VISIBLE
            }

        })
        // play(x).with(y) runs both scale animations at the same time.
        return AnimatorSet().apply {
            val builder = play(animatorX)
            builder.with(animatorY)
        }
    }

    override fun initData() {
        // Integer division sets the next page. For example, 10 items give 10/10+1 = 2, 15 items
        // also give 2, and 0 items give 1.
        page = videoList.size / pageSize + 1
        createAdapter().setEnableLoadMore(true)
        createAdapter().setNewData(videoList)
        findViewById<RecyclerView>(R.id.rvVideoList).scrollToPosition(position)
        // Offset 0 aligns the chosen item's top with the list's top.
        mLayoutManager.scrollToPositionWithOffset(position, 0)
        // The listener only requests the next page. Results arrive through the topSelectLiveData
        // observer in setViewData.
        createAdapter().setOnLoadMoreListener({
            videoVm.loadTopSelect(page)
        }, findViewById<RecyclerView>(R.id.rvVideoList))
        // Load more is turned off for users whose level is below EnvironmentConfig.level. With no
        // user info, it stays on.
        UserInfoManager.getUserInfo()?.let {
            if (it.level < EnvironmentConfig.level) {
                createAdapter().setEnableLoadMore(false)
            }
        }
    }

    override fun onViewsReady() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.icMore).setOnClickListener {

        }
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // Injection fills the @Autowired fields, so lastId must be copied after it. Otherwise it
        // would carry the "0" default.
        ARouter.getInstance().inject(this)
        videoVm.lastId = lastIdTop
    }

    override fun onDestroy() {
        // The pop is dismissed and cleared before the activity is torn down.
        pop?.let {
            it.dismiss()
            pop = null
        }
        super.onDestroy()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        // Every item with the same uid gets the new follow flag, so all videos by one author
        // agree. A null value would throw at it!!.
        videoVm.followLiveData.observe(this, Observer {
            createAdapter().data.forEach { bean ->
                if (bean.uid == it!!.uid) {
                    bean.isIs_follow = it.isIs_follow
                }
            }
        })
        videoVm.topSelectLiveData.observe(this, Observer {
            // A null or empty page leaves page unchanged. The adapter is told there is no more
            // data only when lastId has gone negative.
            if (it.isNullOrEmpty()) {
                if (videoVm.lastId.toInt() < 0) {
                    createAdapter().loadMoreEnd()
                }
                return@Observer
            }
            page++
            createAdapter().addData(it)
        })
        // The pop is created once, bound to the starting video's uid. This click listener replaces
        // any listener set earlier on icMore.
        if (pop == null) {
            pop = Pop(this)
            pop?.setData(videoList[position].uid, this, supportFragmentManager)
        }
        findViewById<ImageView>(R.id.icMore).setOnClickListener {
            pop?.showAsDropDown(findViewById<ImageView>(R.id.icMore))
        }
    }

    override fun onPageSelected(i: Int) {
        // The uid is looked up in videoList by the selected index, so it follows the original list
        // rather than the adapter's appended data.
        pop?.modify(videoList[i].uid)
    }

    override fun createCoverView(parent: ViewGroup?): View? {
        // 添加封面
        val coverView = LayoutInflater.from(this).inflate(R.layout.layout_small_act_cover, parent, false)

        return coverView
    }

    override fun createAdapter(): SmallVideoAdapter {
        return mCommonVideoAdapter
    }

    /**
     * These overrides bracket each super call with tracing calls keyed by this class's name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SmallVideoActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SmallVideoActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }
    
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SmallVideoActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
    
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SmallVideoActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
    
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SmallVideoActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
    
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SmallVideoActivity::class.java.name)
        super.onStop()
    }
    
}
