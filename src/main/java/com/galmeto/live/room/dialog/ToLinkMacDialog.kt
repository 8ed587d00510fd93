/*
 * Builds the co-host request sheet. It checks the current user's level once, in init(). A user
 * below the level keeps a disabled apply button with a tip naming the level. Otherwise apply goes
 * to the default listener and closes the sheet.
 */
package com.galmeto.live.room.dialog

import android.widget.TextView
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/**
 * Asks to join the host as co-host. Below the link-mic level (EnvironmentConfig.linkMicLevel, the
 * msg_level the main screen loads through RoomReposity.getLimitGameLv) it only says the level
 * needed; otherwise applying goes to the default listener's positive click.
 */
class ToLinkMacDialog : BaseDialogFragment() {

    init {
        // Unlike the host's request dialog, this sheet stays cancelable.
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_link_mac

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        val view = requireView()
        val apply = view.findViewById<TextView>(R.id.btnLinkApply)
        view.findViewById<TextView>(R.id.btnLinkCancel).setOnClickListener { dismiss() }
        apply.setOnClickListener {
            // Inside the click listener, this is still the dialog, since setOnClickListener takes
            // a lambda. The positive click carries no data beyond a fresh object.
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
        val needed = EnvironmentConfig.linkMicLevel
        // Missing user info counts as level 0. With needed 10, level 7 disables apply, and level
        // 10 passes.
        if ((UserInfoManager.getUserInfo()?.level ?: 0) < needed) {
            apply.isEnabled = false
            view.findViewById<TextView>(R.id.tvLinkTip).text = getString(R.string.link_mac_level, needed)
        }
    }
}
