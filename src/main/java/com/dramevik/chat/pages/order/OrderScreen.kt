/*
 * Gives each order screen the same flow. onCreate sets the layout and title, binds the shared
 * views and list, then calls initOrder; every onResume calls load, so data is fetched again each
 * time the screen returns. Each helper wraps an HttpAction call in an HttpMonitor whose success
 * runs the given callback and whose error shows a toast. showOrder fills the info line and the
 * list from an order reply.
 */
package com.dramevik.chat.pages.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseActivity
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.model.OrderEntryModel
import com.dramevik.chat.model.OrderMsgModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The order screens' common frame (layout activity_order): a title, a line about the current
 * order, one action button and the list of order entries. The back end keeps the orders: the
 * entry (fetchByType), an order's grabs (fetchPubInfo), the order messages (fetchRecordsByType),
 * and publishing or grabbing one (fetchByTypeIds "pub" / "grab").
 */
abstract class OrderScreen : BaseActivity() {
    protected lateinit var tvOrderInfo: TextView
    protected lateinit var btnOrderAction: Button
    protected val adapter = OrderAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        findViewById<TextView>(R.id.tvOrderTitle).setText(titleRes())
        tvOrderInfo = findViewById(R.id.tvOrderInfo)
        btnOrderAction = findViewById(R.id.btnOrderAction)
        val list = findViewById<RecyclerView>(R.id.rvOrderList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Called only after the views are bound, so subclasses can set the button's text and click
        // here.
        initOrder()
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return from another screen.
        load()
    }

    abstract fun titleRes(): Int
    open fun initOrder() {}
    abstract fun load()

    /** The entry of the current user: "user" for a viewer, "anchor" for an anchor. */
    protected fun fetchEntry(type: String, done: (OrderEntryModel) -> Unit) {
        HttpAction.getInstance().fetchByType(type, HttpMonitor<OrderEntryModel>(this, OrderEntryModel::class.java, { done(it) }, { toast(it) }))
    }

    protected fun fetchOrder(pubId: String, done: (OrderMsgModel) -> Unit) {
        HttpAction.getInstance().fetchPubInfo(pubId, HttpMonitor<OrderMsgModel>(this, OrderMsgModel::class.java, { done(it) }, { toast(it) }))
    }

    protected fun fetchRecords(type: String) {
        // Unlike the other helpers, it takes no callback: the reply always goes straight to
        // showOrder.
        HttpAction.getInstance().fetchRecordsByType(type, HttpMonitor<OrderMsgModel>(this, OrderMsgModel::class.java, { showOrder(it) }, { toast(it) }))
    }

    /** Publishes (action "pub", no id) or grabs (action "grab", the order's id) an order. */
    protected fun orderAction(action: String, pubId: String, done: (OrderEntryModel) -> Unit) {
        HttpAction.getInstance().fetchByTypeIds(action, pubId, HttpMonitor<OrderEntryModel>(this, OrderEntryModel::class.java, { done(it) }, { toast(it) }))
    }

    protected fun showOrder(order: OrderMsgModel) {
        val current = order.currnt_order
        // With no current order, the line reads the no-order text; otherwise the order's start
        // time and number of customers fill the format.
        tvOrderInfo.text = if (current == null) getString(R.string.order_none)
        else getString(R.string.order_current, time(current.init_time), current.total_customers)
        // The whole list is replaced, with a null list giving an empty one, and every row is
        // redrawn.
        adapter.items = order.list ?: emptyList()
        adapter.notifyDataSetChanged()
    }

    protected fun toast(error: Map<String, Any?>?) {
        val message = HttpMonitor.getErrorMessage(error)
        // No toast appears when the error carries no message.
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    class OrderAdapter : RecyclerView.Adapter<OrderAdapter.Holder>() {
        var items: List<OrderMsgModel.ListBean> = emptyList()

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tvOrderName)
            val state: TextView = view.findViewById(R.id.tvOrderState)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.nickname
            val context = holder.itemView.context
            // A missing status shows as empty and a missing gain as "0".
            holder.state.text = context.getString(R.string.order_item_state, time(item.pub_time), item.status ?: "", item.chatting_gain ?: "0")
        }
    }

    companion object {
        /** Times are seconds since 1970. */
        fun time(seconds: Long): String = SimpleDateFormat("MM-dd HH:mm", Locale.US).format(Date(seconds * 1000))
    }
}
