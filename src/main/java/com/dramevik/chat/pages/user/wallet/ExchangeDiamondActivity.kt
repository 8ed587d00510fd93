/*
 * Loads the income and coin balances into the screen and the balance field, and checks the typed
 * amount against that field. After a successful exchange it stores the returned coin total and
 * loads the balances again.
 */
package com.dramevik.chat.pages.user.wallet

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.handleHttpError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.utils.ToastUtils

/**
 * Exchanges the user's income (diamonds) for coins: shows the balance from the income call and
 * sends the amount typed in; an amount beyond the balance is refused before it is sent.
 */
class ExchangeDiamondActivity : BaseToolbarActivity() {
    /**
     * Holds the income from the last response as a Double. It is 0 until the first response
     * arrives, so every exchange is refused before then.
     */
    private var balance = 0.0

    override fun requestLayoutId(): Int = R.layout.activity_exchange_diamond

    override fun setViewData() {
        setTitle(getString(R.string.exchange_diamond))
        loadIncome()
        findViewById<Button>(R.id.btnExchange).setOnClickListener {
            // Anything that is not a whole number, such as "12.5" or "", reads as 0 and gets the
            // amount tip.
            val amount = findViewById<EditText>(R.id.etExchangeAmount).text.toString().trim().toIntOrNull() ?: 0
            when {
                amount <= 0 -> ToastUtils.show(this, R.string.tip_exchange_amount)
                // The int amount is compared with the Double balance: with 99.5 available, 99 goes
                // through and 100 is refused.
                amount > balance -> ToastUtils.show(this, R.string.tip_exchange_beyond_balance)
                else -> HttpAction.getInstance().exchangeCoins(amount.toString(), HttpMonitor<Map<String, Any?>>(this, Map::class.java, {
                    (it["coin"] as? Number)?.let { coin -> UserInfoMannager.setCoin(coin.toDouble()) }
                    ToastUtils.show(this, R.string.exchange_done)
                    loadIncome()
                }, { err -> handleHttpError(err, this) }))
            }
        }
    }

    private fun loadIncome() {
        HttpAction.getInstance().fetchIncome(HttpMonitor<Map<String, Any?>>(this, Map::class.java, {
            balance = (it["income"] as? Number)?.toDouble() ?: 0.0
            // Shown truncated, so 99.5 displays as "99".
            findViewById<TextView>(R.id.tvDiamondBalance).text = balance.toLong().toString()
            findViewById<TextView>(R.id.tvCoinBalance).text = ((it["coin"] as? Number)?.toLong() ?: 0L).toString()
        }))
    }
}
