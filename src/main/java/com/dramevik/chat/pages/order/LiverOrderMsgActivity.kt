/*
 * Lists the anchor's order records, fetched as type "liver" on each resume, with a button to the
 * grab screen.
 */
package com.dramevik.chat.pages.order

import android.content.Context
import android.content.Intent
import com.dramevik.chat.R

/** An anchor's order messages: the orders it grabbed, with what the calls earned. */
class LiverOrderMsgActivity : OrderScreen() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LiverOrderMsgActivity::class.java))
        }
    }

    override fun titleRes() = R.string.order_msg_title

    override fun initOrder() {
        btnOrderAction.setText(R.string.order_grab_title)
        // This screen stays open beneath the grab screen and reloads its records when the user
        // returns to it.
        btnOrderAction.setOnClickListener { LiverGrabOrderActivity.start(this) }
    }

    override fun load() = fetchRecords("liver")
}
