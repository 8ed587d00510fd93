/*
 * Shows the end-of-call summary screen. start puts the call identifiers and the anchor's name and
 * photo URL into the Intent. initView3 reads them back, fills the name, cover and avatar, and asks
 * CalledViewModel to record the chat. When recordLiveData delivers an EndModel, initData reveals
 * the duration and coin labels and fills them in.
 */
package com.dramevik.chat.pages.call

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.utils.Gilde.GlideHelper

@NBSInstrumented
class LiverEndActivity: BaseVmActivity<CalledViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_liver_call_end
    }

    override fun initView3() {
        hideState(0)
        // The keys here must match the ones start writes. getStringExtra returns null for any key
        // that is missing from the Intent.
        with(intent) {
            val userId = getStringExtra("userId")
            val auId=getStringExtra("auId")
            val flagId = getStringExtra("flagId")
            val headUrl = getStringExtra("headUrl")
            val auName = getStringExtra("auName")
            getBooleanExtra("isSendBroadcast", false)

            findViewById<TextView>(R.id.tvAnchorName).text = auName
            val ivCover = findViewById<ImageView>(R.id.ivCover)
            GlideHelper.loadImage(ivCover, headUrl)

            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            GlideHelper.loadAvatar(ivAvatar, headUrl)

            findViewById<TextView>(R.id.btOk).setOnClickListener { finish() }

            // Passes true as newRecord. The server's answer comes back through recordLiveData.
            viewModel.newChattingRecord(true,userId,auId,flagId)
        }
    }

    override fun initData() {
        viewModel.recordLiveData.observe(
            this,
            Observer {
                // A null record returns early, so tvCoins and tvTime keep their layout visibility
                // until a real record arrives.
                if (it == null) return@Observer
                findViewById<TextView>(R.id.tvCoins).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE

                val time = it.time_span
                // Both labels become visible first. An empty time_span such as "" then leaves
                // tvTime showing whatever text the layout gives it.
                if (!TextUtils.isEmpty(time)) {
                    findViewById<TextView>(R.id.tvTime).text =
                        String.format(getString(R.string.called_time_format), time)
                }

                // total_gain is formatted with no check, so every record that arrives overwrites
                // the coin text.
                findViewById<TextView>(R.id.tvCoins).text =
                    String.format(getString(R.string.called_earn), it.total_gain)
            })
    }

    companion object {
        /**
         * Launches this screen from any Context. The extra keys written here are the ones
         * initView3 reads back.
         */
        fun start(context: Context, userId: String, auId: String, auName: String, flagId: String, headUrl: String, isSendBroadcast: Boolean) {
            val intent = Intent(context, LiverEndActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("auId", auId)
            intent.putExtra("flagId", flagId);
            intent.putExtra("headUrl", headUrl)
            intent.putExtra("auName", auName)
            intent.putExtra("isSendBroadcast", isSendBroadcast)
            context.startActivity(intent)
        }
    }
}
