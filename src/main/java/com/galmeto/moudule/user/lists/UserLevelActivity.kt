/*
 * Requests the user's level during setup and fills the screen when levelLiveData delivers it: the
 * level label, the experience text, the progress bar and the ways to earn.
 */
package com.galmeto.moudule.user.lists

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R

/** My level, my experience toward the next one, and the ways to earn it. */
@Route(path = "/userCenter/userLevel")
class UserLevelActivity : BaseActivity<UserListsViewModel>() {
    override fun requestLayoutId() = R.layout.activity_user_level

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.list_my_level)
        viewModel.loadLevel()
    }

    override fun observeLiveData() {
        viewModel.levelLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.tvLevel).text = "Lv.${it.level}"
            // The next level is shown as level + 1. For example, level 3 with exp 120 of next_exp
            // 300 reads as progress toward level 4.
            findViewById<TextView>(R.id.tvExp).text = getString(R.string.list_level_exp, it.exp, it.next_exp, it.level + 1)
            // max is set before progress so that exp is clamped against the new range; with an old
            // max of 100, exp 120 would otherwise stick at 100.
            findViewById<ProgressBar>(R.id.pbExp).also { bar -> bar.max = it.next_exp; bar.progress = it.exp }
            findViewById<TextView>(R.id.tvWays).text = it.ways.joinToString("\n")
        })
    }
}
