/*
 * Builds a focusable popup (last constructor argument true) that can be closed by a tap outside.
 * It shows the user's level and a button that closes it and opens the level page.
 */
package com.galmeto.live.room.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.quararen.prouter.PRouter

/** The level-up prompt: the user's new level, and a button to the level page. */
class UpgradePop(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.pop_upgrade, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        isOutsideTouchable = true
        // The level is read once, when the popup is built, so a later change isn't shown by this
        // instance.
        contentView.findViewById<TextView>(R.id.tvUpgradeLevel).text =
            activity.getString(R.string.upgrade_level, UserInfoManager.getUserInfo()?.level ?: 0)
        contentView.findViewById<TextView>(R.id.btnUpgradeView).setOnClickListener {
            dismiss()
            // The popup is dismissed before navigation, so it isn't left over the next screen.
            PRouter.navigateByPath(activity, "/userCenter/userLevel")
        }
    }

    fun show(activity: Activity) {
        // Nothing is shown on a finishing activity, whose window can't take a popup.
        if (!activity.isFinishing) showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}
