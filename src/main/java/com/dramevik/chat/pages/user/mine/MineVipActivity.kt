/*
 * Builds the buy button's target once, then asks the server for VIP info. The returned level is
 * mapped to a label, and the expiry to a line that shows only for a member.
 */
package com.dramevik.chat.pages.user.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.manager.UserInfoMannager
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity

/**
 * The VIP page: the user's VIP level and its end from the VIP info call; buying opens the VIP
 * web page (the one a caller hands in, else AppConfig.VIP_URL).
 */
class MineVipActivity : BaseToolbarActivity() {

    override fun requestLayoutId(): Int = R.layout.activity_mine_vip

    override fun setViewData() {
        setTitle(getString(R.string.vip_title))
        // A missing extra, or one that is not a WebTransportModel, falls back to a new model
        // carrying the current user id.
        val model = intent.getSerializableExtra("web_url_model") as? WebTransportModel ?: WebTransportModel().apply {
            url = AppConfig.VIP_URL
            uid = UserInfoMannager.getUserId()
        }
        findViewById<Button>(R.id.btnBuyVip).setOnClickListener { WebActivity.startWebActivity(this, model) }
        HttpAction.getInstance().fetchVipInfo(HttpMonitor<Map<String, Any?>>(this, Map::class.java, {
            // The level may arrive as any Number type; a missing or non-numeric value counts as 0.
            val level = (it["member_level"] as? Number)?.toInt() ?: 0
            // Only 1 and 2 have their own labels; 0 and every other level show the no-VIP text.
            findViewById<TextView>(R.id.tvVipLevel).text = getString(when (level) {
                1 -> R.string.vip_level_gold
                2 -> R.string.vip_level_platinum
                else -> R.string.vip_level_none
            })
            val end = it["expire"]?.toString() ?: ""
            findViewById<TextView>(R.id.tvVipExpire).apply {
                text = getString(R.string.vip_expire, end)
                // Visible only for a positive level with a non-empty expiry. The text is set
                // either way, using an empty string when expire is absent.
                visibility = if (level > 0 && end.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }))
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, MineVipActivity::class.java))
        }

        @JvmStatic
        fun start(context: Context?, model: WebTransportModel) {
            context?.startActivity(Intent(context, MineVipActivity::class.java).putExtra("web_url_model", model))
        }
    }
}
