/*
 * One screen serves two lists chosen by the "type" extra. Type 1 shows the follows, where each
 * button unfollows; any other type shows the fans, where the button follows back. A row tap opens
 * that user's profile, and every follow change reloads the same list.
 */
package com.galmeto.moudule.user.lists

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.UserRowModel
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter

/** My fans (type 0), whom I can follow back, or whom I follow (type 1), whom I can unfollow. */
@Route(path = "/userCenter/FansFollow")
class FansFollowActivity : UserListActivity() {
    /**
     * Defaults to 1, the follows list, when the extra is absent.
     */
    private val type by lazy { intent.getIntExtra("type", 1) }

    override val adapter = UserRowAdapter {
        when {
            type == 1 -> R.string.list_unfollow
            it.isFollow -> R.string.list_followed
            else -> R.string.list_follow_back
        }
    }

    override fun show(users: List<UserRowModel>) = adapter.setNewData(users.toMutableList())

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        title = getString(if (type == 1) R.string.list_follows else R.string.list_fans)
        adapter.setOnItemChildClickListener { _, _, position ->
            val user = adapter.data[position]
            // On the fans list a fan who is already followed is ignored, so the "followed" button
            // does nothing.
            if (type == 1) viewModel.follow(user, false, type) else if (!user.isFollow) viewModel.follow(user, true, type)
        }
        adapter.setOnItemClickListener { _, _, position ->
            PRouter.navigate(this, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", adapter.data[position].uid))
        }
        viewModel.loadFansFollow(type)
    }
}
