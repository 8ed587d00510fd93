/*
 * Loads the viewer's entry on each resume, hides the publish button while an order runs, then
 * fetches and shows that entry's order. A grab arriving here reloads everything.
 */
package com.dramevik.chat.pages.order

import android.content.Context
import android.content.Intent
import android.view.View
import com.dramevik.chat.R
import org.json.JSONArray

/** A viewer's running order and the anchors who grabbed it; with none running, publish one. */
class ViewerOrderListActivity : OrderScreen() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ViewerOrderListActivity::class.java))
        }
    }

    override fun titleRes() = R.string.order_list_title

    override fun initOrder() {
        btnOrderAction.setText(R.string.order_create)
        btnOrderAction.setOnClickListener {
            CreateOrderActivity.start(this)
            // The list closes itself as the create screen opens.
            finish()
        }
    }

    override fun load() {
        fetchEntry("user") { entry ->
            btnOrderAction.visibility = if (entry.isRuningPubOrder) View.GONE else View.VISIBLE
            // Fetched even with no running order; a null pubId is sent as empty.
            fetchOrder(entry.pubId ?: "") { showOrder(it) }
        }
    }

    override fun onReceiveOrderGrabed(avatar: String?, nickname: String?, targetIds: JSONArray?) {
        load()
    }
}
