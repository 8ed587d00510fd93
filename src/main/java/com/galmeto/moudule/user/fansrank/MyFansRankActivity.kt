/*
 * Shows one user's fans in rank order and lets the viewer act on each row. setViewData wires up
 * the list and its clicks, then asks the view model to load. The result arrives through
 * fansLiveData, whose observer replaces the adapter data and shows or hides the empty view.
 */
package com.galmeto.moudule.user.fansrank

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.FansRankAdapter
import com.quararen.prouter.PRouter

/** A user's fans (the "uid" extra's, else the user's own) ranked by the gifts they sent; a fan can be followed or opened. */
@Route(path = "/userCenter/MyFansRankActivity")
class MyFansRankActivity : BaseActivity<MyFansRankViewModel>() {
    private val adapter = FansRankAdapter()

    override fun requestLayoutId() = R.layout.activity_my_fans_rank

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.fans_rank_title)
        findViewById<RecyclerView>(R.id.rvFansRank).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Child clicks are split by view id: the follow button follows the fan, and any other
        // child view opens that fan's profile by uid.
        adapter.setOnItemChildClickListener { _, view, position ->
            val fan = adapter.data[position]
            if (view.id == R.id.tvFollow) viewModel.follow(fan)
            else PRouter.navigate(this, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", fan.uid))
        }
        // A missing or non-numeric uid extra falls back to the signed-in user's id. For example,
        // "abc" gives null from toIntOrNull, so the user's own ranking loads.
        viewModel.loadFansRank(intent.getStringExtra("uid")?.toIntOrNull() ?: UserInfoManager.getUserId())
    }

    override fun observeLiveData() {
        viewModel.fansLiveData.observe(this, Observer {
            adapter.setNewData(it.toMutableList())
            findViewById<View>(R.id.tvFansRankEmpty).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })
    }
}
