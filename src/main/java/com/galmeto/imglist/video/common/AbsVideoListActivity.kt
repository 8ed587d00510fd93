/*
 * Hosts a vertically paged list of videos. initView first adds an optional cover view over the
 * list, then runs initData, sets up the RecyclerView and finally calls onViewsReady, in that
 * order. The pager listener keeps the player of the page on screen so it can be reset when another
 * page is selected. Subclasses supply the adapter, the data loading and what happens when a page
 * is selected.
 */
package com.galmeto.imglist.video.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.OrientationHelper

import com.galmeto.base.SimpleBaseActivity
import com.galmeto.imglist.R
import com.galmeto.imglist.video.SmallVideoView

import kotlinx.android.synthetic.main.activity_common_list.*

abstract class AbsVideoListActivity : SimpleBaseActivity() {
    // Player of the page now on screen; it stays null until the first page is laid out.
    private var videoPlayer: SmallVideoView? = null
    protected val mLayoutManager: PagerLayoutManager by lazy { PagerLayoutManager(this, OrientationHelper.VERTICAL) }
    final override fun initView(contentView: View?) {
        super.initView(contentView)
        createCoverView(flCoverContent)?.run {
            flCoverContent.addView(this)
            flCoverContent.visibility = View.VISIBLE
        }
        // initData runs before setupRecyclerView, so anything it prepares is already in place when
        // createAdapter is called.
        initData()
        setupRecyclerView()
        onViewsReady()
    }

    open fun onViewsReady() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun isToolBarEnable() = false
    override fun requestLayoutId() = R.layout.activity_common_list

    abstract fun createAdapter(): CommonVideoAdapter<*>
    abstract fun initData()
    open fun createCoverView(container: ViewGroup?): View? = null
    private fun setupRecyclerView() {
        rvVideoList.layoutManager = mLayoutManager
        rvVideoList.animation = null
        rvVideoList.adapter = createAdapter()
        mLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            // Stops the previous page's player and starts the one on the selected page.
            override fun onPageSelected(position: Int, isBottom: Boolean, view: View?) {
                videoPlayer?.resetPlayer()
                view?.let {
                    this@AbsVideoListActivity.onPageSelected(position)
                    // Each page's view must contain a SmallVideoView with id mVideoPlayer; if it
                    // does not, videoPlayer becomes null and the next call is skipped.
                    videoPlayer = it.findViewById<SmallVideoView>(R.id.mVideoPlayer)
                    videoPlayer?.e()
                }
            }

            // Picks up the player of the first page; unlike onPageSelected, it neither resets an
            // earlier player nor notifies the subclass.
            override fun onInitComplete(view: View) {
                videoPlayer = view.findViewById<SmallVideoView>(R.id.mVideoPlayer)
                videoPlayer?.e()
            }

            override fun onPageRelease(isNext: Boolean, position: Int, view: View?) {
            }
        })
    }

    abstract fun onPageSelected(position: Int)
}
