/*
 * Fills the OrderScreen frame for a viewer. The action button leads to the viewer's order list,
 * and the records are fetched with the "viewer" role.
 */
package com.dramevik.chat.pages.order

import android.content.Context
import android.content.Intent
import com.dramevik.chat.R

/** A viewer's order messages: the grabs its orders got. */
class ViewerOrderMsgActivity : OrderScreen() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ViewerOrderMsgActivity::class.java))
        }
    }

    override fun titleRes() = R.string.order_msg_title

    override fun initOrder() {
        // Relabelled and rewired once in initOrder, so each tap opens a new
        // ViewerOrderListActivity.
        btnOrderAction.setText(R.string.order_list_title)
        btnOrderAction.setOnClickListener { ViewerOrderListActivity.start(this) }
    }

    override fun load() = fetchRecords("viewer")
}
