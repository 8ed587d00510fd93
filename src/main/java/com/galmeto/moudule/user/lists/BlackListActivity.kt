/*
 * Lists the blacklist group of the user's room. Removing a row sends a delete for that uid, and
 * the reply becomes the new list.
 */
package com.galmeto.moudule.user.lists

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.UserRowModel
import com.galmeto.moudule.user.R

/** The users barred from my room; one can be taken off. */
@Route(path = "/userCenter/BlackListActivity")
class BlackListActivity : UserListActivity() {
    /**
     * The action text never depends on the row, so every row shows a visible remove button.
     */
    override val adapter = UserRowAdapter { R.string.list_remove }

    override fun show(users: List<UserRowModel>) = adapter.setNewData(users.toMutableList())

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        title = getString(R.string.setting_blacklist)
        adapter.setOnItemChildClickListener { _, _, position -> viewModel.removeFromRoomGroup("blacklist", adapter.data[position].uid) }
        viewModel.loadRoomGroup("blacklist")
    }
}
