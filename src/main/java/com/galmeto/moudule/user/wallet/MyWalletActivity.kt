/*
 * Shows the user's coin and shell balances and routes to three places: a web page for coins, the
 * exchange screen for shells and a web page for withdrawal. The view model is asked for the wallet
 * in setViewData and again on each resume, and each answer refreshes the text views and the cached
 * balance strings. The shell tap forwards those cached strings to ExchangeCoinsActivity, so that
 * tap is ignored until a wallet answer has arrived.
 */
package com.galmeto.moudule.user.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * description: 我的钱包
 *
 */
@Route(path = "/userCenter/myWallet")
@NBSInstrumented
class MyWalletActivity : BaseActivity<MyWalletViewModel>(), View.OnClickListener {

    // Both stay null until the first walletLiveData value arrives.
    private var coinBalance: String? = null
    private var pearlBalance: String? = null
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    override fun observeLiveData() {
        viewModel.walletLiveData.observe(this, Observer {
            it?.also {
                tvGoldCoinNum.text = it.coin_remain
                tvZhenzhuNum.text = it.shell_remain
                // The shell count appears in two views, both fed from shell_remain.
                tvCashZhenzhuNum.text = it.shell_remain
                coinBalance = it.coin_remain
                pearlBalance = it.shell_remain
            }
        })
    }

    // Every path must pair onClickEventEnter with onClickEventExit, which is why the early return
    // below calls exit itself.
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v) {
            clCoin -> {
                // Opens the "/web/web" route with a WebTransportModel carrying the PAY_PAL url and
                // the wallet title.
                PRouter.navigate(this, ARouter.getInstance()
                        .build("/web/web")
                        .withSerializable("web_url_model", WebTransportModel().also {
                            it.url = WebUrlConfig.PAY_PAL
                            it.title = getString(R.string.my_wallet)
                        }))
            }
            clPearl -> {
                // Before the first wallet answer both balances are null, so the tap does nothing
                // rather than launch the exchange screen with missing values.
                if (coinBalance == null || pearlBalance == null) {
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                // The "coins" and "pearl" keys must match the names on ExchangeCoinsActivity's
                // @Autowired fields, or that screen shows its "0" defaults.
                PRouter.navigate(this, ARouter.getInstance()
                        .build("/userCenter/ExchangeCoinsActivity")
                        .withString("coins", coinBalance)
                        .withString("pearl", pearlBalance))
            }
            clWithdraw -> {
                PRouter.navigate(this, ARouter.getInstance()
                        .build("/web/web")
                        .withSerializable("web_url_model", WebTransportModel().also {
                            it.url = WebUrlConfig.WITH_DRAW
                            it.title = getString(R.string.withdraw)
                        }))
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyWalletActivity::class.java.name)
        super.onResume()
        // Refetches on every resume, so balances changed on the screens opened from here are shown
        // when the user returns.
        viewModel.getMyWallet()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun requestLayoutId(): Int = R.layout.activity_my_wallet

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.my_wallet))
        viewModel.getMyWallet()
        // All three rows share this activity as their listener, and onClick tells them apart by
        // comparing the clicked view with each one.
        clCoin.setOnClickListener(this)
        clPearl.setOnClickListener(this)
        clWithdraw.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(MyWalletActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyWalletActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyWalletActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyWalletActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyWalletActivity::class.java.name)
        super.onStop()
    }


    companion object {
        /**
         * The chat program opens the wallet this way (its mine tab and gift panel); the wallet reads
         * the login that the chat program saved under the same keys.
         */
        @JvmStatic
        fun start(context: Context?) {
            // UserInfoManager.init() runs even when context is null; in that case only the
            // activity launch is skipped.
            UserInfoManager.init()
            context?.startActivity(Intent(context, MyWalletActivity::class.java))
        }
    }
}
