/*
 * Lists the room's managers with the user pinned on top as owner. show maps the loaded rows to
 * ManagerModel entries and puts the owner first. Tapping any lower row asks for confirmation and
 * then dismisses that manager, and the reply reloads the list. The blacklist child view opens the
 * blacklist screen.
 */
package com.galmeto.moudule.user.lists

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.bean.UserRowModel
import com.quararen.idialog.BaseDialogFragment
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.ManagerListAdapter
import com.quararen.prouter.PRouter

/** My room's owner (me) and managers; a manager can be dismissed, and the room's blacklist opened. */
@Route(path = "/userCenter/roomManager")
class RoomManagerActivity : UserListActivity() {
    override val adapter = ManagerListAdapter()

    override fun show(users: List<UserRowModel>) {
        // The owner row comes from the cached signed-in user, not from the loaded list, so the
        // adapter always holds at least one item and the base class's empty view stays hidden.
        val owner = UserInfoManager.getUserInfo()!!.let { me -> ManagerModel().also { it.uid = me.uid; it.nickname = me.nickname; it.avatar = me.avatar } }
        adapter.setNewData((listOf(owner) + users.map { u -> ManagerModel().also { it.uid = u.uid; it.nickname = u.nickname; it.avatar = u.avatar } }).toMutableList())
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        title = getString(R.string.list_room_managers)
        adapter.setOnItemChildClickListener { _, view, _ ->
            if (view.id == R.id.tvBlacklistManage) PRouter.navigate(this, "/userCenter/BlackListActivity")
        }
        adapter.setOnItemClickListener { _, _, position ->
            val manager = adapter.data[position]
            // Position 0 is the owner row, which offers no dismissal.
            if (position == 0) return@setOnItemClickListener
            CommonTipDialog.TipBuild().isNeedCancelBtn(true).setTittle(getString(R.string.list_room_managers))
                .setContent(getString(R.string.list_dismiss_manager, manager.nickname))
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) = viewModel.removeFromRoomGroup("manager", manager.uid)
                }).build().show(supportFragmentManager)
        }
        viewModel.loadRoomGroup("manager")
    }
}
