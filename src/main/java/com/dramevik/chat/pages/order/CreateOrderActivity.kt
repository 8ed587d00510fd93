/*
 * Lets a viewer publish an order with one button. After a successful publish, it opens the waiting
 * screen for the new order's pubId and closes itself, so back does not return here.
 */
package com.dramevik.chat.pages.order

import android.content.Context
import android.content.Intent
import com.dramevik.chat.R

/** A viewer publishes a call order for the anchors to grab, then waits for a grab. */
class CreateOrderActivity : OrderScreen() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CreateOrderActivity::class.java))
        }
    }

    override fun titleRes() = R.string.order_create_title

    override fun initOrder() {
        tvOrderInfo.setText(R.string.order_create_hint)
        btnOrderAction.setText(R.string.order_create)
        btnOrderAction.setOnClickListener {
            orderAction("pub", "") { entry ->
                OrderWatingActivity.start(this, entry.pubId)
                finish()
            }
        }
    }

    /**
     * Nothing to fetch: the screen shows only its hint until the button is pressed.
     */
    override fun load() {}
}
