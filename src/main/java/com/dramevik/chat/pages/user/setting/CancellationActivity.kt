/*
 * Shows the account-cancellation screen, whose only action opens a customer-service chat. start
 * launches it from any Context, and the two overrides supply the layout and wire the button. On
 * tap, the chat receives the current user's id, nickname and avatar, an empty string, a fixed
 * agent label, the device model joined to the OS version, and the platform and channel taken from
 * AppConfig.
 */
package com.dramevik.chat.pages.user.setting

import android.content.Context
import android.content.Intent
import android.widget.Button

import com.galmeto.customerservicemodule.CustomerserviceManager
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.dramevik.chat.manager.UserInfoMannager
import com.galmeto.base.utils.Utility

class CancellationActivity : BaseToolbarActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CancellationActivity::class.java))
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_cancellation
    }

    override fun setViewData() {
        setTitle(R.string.cancellation)
        findViewById<Button>(R.id.btnLinkCustom).setOnClickListener {
            CustomerserviceManager.getInstance().openChat(
                mContext.applicationContext, UserInfoMannager.getUserId(), UserInfoMannager.getNickname(),
                UserInfoMannager.getAvatar(), "", "官方客服", Utility.getDeviceModel() + Utility.getOsVersion(),
                "平台 ${AppConfig.platform}渠道 ${AppConfig.channel}"
            )
        }

    }

}
