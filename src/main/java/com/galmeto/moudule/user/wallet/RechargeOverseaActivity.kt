/*
 * Runs a Google Play top-up screen. The view model's order list becomes a list of coin packages,
 * and their prices are refreshed from Play product details. Tapping a package starts a purchase
 * through GooglePlayBillingHelper, and each paid or unconsumed purchase is sent to
 * googlepaytransaction with its receipt, SKU and signature. When googleConinsLiveData answers, the
 * stored purchaseModel is consumed and the balance is shown. observeLiveData reads mAdapter, a
 * lateinit field that initView creates, so initView must run first or the access throws.
 */
package com.galmeto.moudule.user.wallet

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tortenex.woodpeckerlib.Md5Utils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.googlepay.ChargePriceModel
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.googlepay.GooglePurchaseModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_recharge_oversea.*

@Route(path = "/userCenter/RechargeOverseaActivity")
@NBSInstrumented
class RechargeOverseaActivity : BaseActivity<MyWalletViewModel>() {
    // Tracing starts before super.onCreate so the base class's creation work falls inside the
    // traced span.
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Stays null until initBillingHelper runs; every use goes through ?., so calls made before
    // that do nothing.
    private var billingHelper: GooglePlayBillingHelper? = null
    // Holds only the latest purchase from onPaySuccess or queryUnConsumeOrder; the
    // googleConinsLiveData observer consumes this one.
    private var purchaseModel: GooglePurchaseModel? = null
    private lateinit var mAdapter: RechargeAdapter
    // Shared by the order-list observer and the SKU-details callback: rebuilt on each emission,
    // then patched in place with store prices before the adapter gets it.
    private val chargePrices = ArrayList<ChargePriceModel>()
    // Computed once, on the first getUserIdMd5 call, from the string form of the user ID.
    private val userIdMd5Lazy: Lazy<String> = lazy {
        Md5Utils.getMD5(UserInfoManager.getUserId().toString())
    }

    // Starts with an empty list and is filled only by setNewData in the SKU-details callback.
    inner class RechargeAdapter : BaseQuickAdapter<ChargePriceModel, BaseViewHolder>(R.layout.item_oversea, arrayListOf()) {
        override fun convert(helper: BaseViewHolder?, item: ChargePriceModel?) {
            helper?.apply {
                setText(R.id.tv, "${item?.diamond}${itemView.context.getString(R.string.string_new_person_coin)}")
                setText(R.id.bt, "${item?.price}")
                setOnClickListener(R.id.bt, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        NBSActionInstrumentation.onClickEventEnter(view, this)
                        // Buys this row's SKU; the same MD5 user ID fills both trailing arguments.
                        billingHelper?.startGooglePlay(item?.sku!!, getUserIdMd5(), getUserIdMd5())
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
            }
        }

    }

    private fun initBillingHelper() {
        //初始化google支付
        billingHelper = GooglePlayBillingHelper(this, EnvironmentConfig.RSA_PUBLIC, object : GooglePlayCallBack {
            override fun consumeSuccess() {

            }

            // On connection the helper gets a null SKU, unlike a row click, which passes a product
            // SKU.
            override fun onConnected() {
                billingHelper?.startGooglePlay(null, getUserIdMd5(), getUserIdMd5())
            }

            override fun onPayCancel() {
                ToastUtil.show(this@RechargeOverseaActivity, getString(R.string.pay_cancel))
            }

            // BILLING_UNAVAILABLE gets a message about Google settings; every other code gets the
            // generic failure text.
            override fun onPayError(errorCode: Int) {
                if (errorCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    ToastUtil.show(this@RechargeOverseaActivity, getString(R.string.sure_google_setting))
                } else {
                    ToastUtil.show(this@RechargeOverseaActivity, getString(R.string.pay_fail))
                }
            }

            // Each purchase overwrites purchaseModel, so with several purchases only the last is
            // left for consumption; the success toast shows even when the list is null.
            override fun onPaySuccess(purchases: List<GooglePurchaseModel>?) {
                purchases?.forEach {
                    this@RechargeOverseaActivity.purchaseModel = it
                    viewModel.googlepaytransaction(it.receipt, it.sku, it.inappSignature)
                }
                ToastUtil.show(this@RechargeOverseaActivity, getString(R.string.pay_success))
            }

            // Same reporting as onPaySuccess, without a toast, for purchases the helper finds
            // still unconsumed.
            override fun queryUnConsumeOrder(purchases: List<GooglePurchaseModel>?) {
                purchases?.forEach {
                    this@RechargeOverseaActivity.purchaseModel = it;
                    viewModel.googlepaytransaction(it.receipt, it.sku, it.inappSignature)
                }
            }
        })
    }

    override fun initView(view: View?) {
        super.initView(view)
        ARouter.getInstance().inject(this@RechargeOverseaActivity)
        mAdapter = RechargeAdapter()
        var linearLayoutManager = LinearLayoutManager(this@RechargeOverseaActivity)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = mAdapter
        // Created after the adapter exists, so purchase callbacks and row clicks have a helper to
        // call.
        initBillingHelper()
        findViewById<ConstraintLayout>(R.id.goToService).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                //客服入口点击统计
                ReposityManager.get().getRepository(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf").subscribe()
                CustomerserviceManager.getInstance().openCustomerService(BaseApplication.instance.applicationContext, CustomServiceInfo.getInfo())
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    override fun observeLiveData() {
        viewModel.googleOrderLiveData.observe(this@RechargeOverseaActivity, Observer {
            // Clearing first keeps repeated emissions from stacking duplicate packages.
            chargePrices.clear()
            var skuList = arrayListOf<String>()
            it?.apply {
                // Each server entry maps coin to diamond, usd to price and google_id to sku. For
                // example, an entry with coin 100, usd 0.99 and google_id X gives a row showing
                // 100 and 0.99, and X is queued for the store query.
                list?.forEach {
                    var item = ChargePriceModel()
                    item.diamond = it.coin
                    item.price = it.usd
                    item.sku = it.google_id
                    chargePrices.add(item)
                    skuList.add(it.google_id)
                }
            }
            val params = SkuDetailsParams.newBuilder()
            // INAPP requests one-time products, matching the packages sold here.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

            // The adapter is updated only inside this callback, so if the helper or its client is
            // null the list is never shown.
            billingHelper?.mBillingClient?.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(responseCode: BillingResult?, skuDetailsList: MutableList<SkuDetails>?) {
                    skuDetailsList?.forEach {
                        chargePrices.forEach { charge ->
                            val skuid = NBSJSONObjectInstrumentation.init(it.originalJson).getString("productId")
                            if (charge.sku == skuid) {
                                // A package with no matching store entry keeps its usd price from
                                // the server.
                                charge.price = it.k()
                            }
                        }
                    }
                    // Hands over the shared list itself, so later clears of chargePrices act on
                    // the adapter's data too.
                    mAdapter.setNewData(chargePrices)
                }
            })
        })
        viewModel.walletLiveData.observe(this@RechargeOverseaActivity, Observer { t ->
            t?.let {
                // Shows the remaining coin balance from the wallet request.
                my_coins.text = it.coin_remain
            }
        })
        viewModel.googleConinsLiveData.observe(this@RechargeOverseaActivity, Observer {
            it?.let {
                // Only the single stored purchase is consumed, after the server has credited the
                // coins.
                purchaseModel?.let {
                    billingHelper?.consumeOrder(it)
                }
                // The balance from the credit response replaces the one from the wallet request.
                my_coins.text = it.coin
            }
        })
    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_recharge_oversea
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.my_wallet))
        viewModel.getMyWallet()
        // The order list starts the chain: observer, then store SKU query, then adapter update.
        viewModel.qygoogleorderlist()
    }

    override fun onDestroy() {
        // Releases the billing helper before the base class finishes tearing down.
        billingHelper?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    private fun getUserIdMd5(): String {
        // Returns the cached hash, so every purchase from this screen uses the same ID string.
        return userIdMd5Lazy.value
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    var traceUnit: NBSTraceUnit? = null
}
