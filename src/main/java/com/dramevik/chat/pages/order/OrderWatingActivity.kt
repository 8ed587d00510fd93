/*
 * Shows the viewer's published order, fetched on each resume by the pubId passed to start. It
 * moves to the order list when the button is pressed or a grab arrives, closing itself either way.
 */
package com.dramevik.chat.pages.order

import android.content.Context
import android.content.Intent
import com.dramevik.chat.R
import org.json.JSONArray

/**
 * A viewer's published order waiting for a grab. The grab dialog stays away from this screen
 * (BaseActivity): a grab that arrives here opens the order list at once.
 */
class OrderWatingActivity : OrderScreen() {
    companion object {
        @JvmStatic
        fun start(context: Context, pubId: String?) {
            context.startActivity(Intent(context, OrderWatingActivity::class.java).putExtra("pubId", pubId))
        }
    }

    override fun titleRes() = R.string.order_waiting_title

    override fun initOrder() {
        btnOrderAction.setText(R.string.order_view_list)
        btnOrderAction.setOnClickListener {
            ViewerOrderListActivity.start(this)
            // Finishing keeps this screen out of the back stack once the list is open.
            finish()
        }
    }

    override fun load() {
        // A missing extra is sent as an empty id.
        fetchOrder(intent.getStringExtra("pubId") ?: "") { showOrder(it) }
    }

    override fun onReceiveOrderGrabed(avatar: String?, nickname: String?, targetIds: JSONArray?) {
        ViewerOrderListActivity.start(this)
        finish()
    }
}
