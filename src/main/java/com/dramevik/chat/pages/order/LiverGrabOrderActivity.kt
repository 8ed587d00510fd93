/*
 * Loads the anchor's entry on each resume and shows the open order with its grabs, or a no-order
 * line with the grab button hidden. A grab sends the pubId cached by the last load, shows a toast
 * and loads again to refresh the screen.
 */
package com.dramevik.chat.pages.order

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dramevik.chat.R

/** An anchor sees the open order on offer, with who grabbed it already, and grabs it. */
class LiverGrabOrderActivity : OrderScreen() {
    /**
     * Null until the first load answers; a grab before that sends an empty id.
     */
    private var pubId: String? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LiverGrabOrderActivity::class.java))
        }
    }

    override fun titleRes() = R.string.order_grab_title

    override fun initOrder() {
        btnOrderAction.setText(R.string.order_grab)
        btnOrderAction.setOnClickListener {
            orderAction("grab", pubId ?: "") {
                Toast.makeText(this, R.string.order_grabbed, Toast.LENGTH_SHORT).show()
                load()
            }
        }
    }

    override fun load() {
        fetchEntry("anchor") { entry ->
            pubId = entry.pubId
            // An order counts as open only with a positive count and a non-empty pubId; a count of
            // 2 with an empty id still shows none.
            val open = entry.pubOrderNums > 0 && !entry.pubId.isNullOrEmpty()
            btnOrderAction.visibility = if (open) View.VISIBLE else View.GONE
            if (open) fetchOrder(entry.pubId) { showOrder(it) } else tvOrderInfo.setText(R.string.order_none)
        }
    }
}
