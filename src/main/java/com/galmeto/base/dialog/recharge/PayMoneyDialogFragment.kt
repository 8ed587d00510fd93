/*
 * Shows a bottom dialog for buying coin packs through Google Play and reporting each purchase to
 * the server. The billing helper is built in onAttach. init asks PayVm for the pack list. The
 * googleOrderLiveData observer turns that list into ChargePriceModel items, asks Play for product
 * details to replace prices, and fills the grid adapter. The buy button starts a Play purchase for
 * the selected item. Purchases from the callback are sent to the server through PayVm. The
 * googleConinsLiveData reply then consumes the stored purchase and updates the shown balance.
 */
package com.galmeto.base.dialog.recharge

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.tortenex.woodpeckerlib.Md5Utils
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.quararen.googlepay.ChargePriceModel
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.googlepay.GooglePurchaseModel
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager

class PayMoneyDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * Arguments are set to an empty Bundle; the dialog reads no arguments here.
         */
        fun newInstance(): PayMoneyDialogFragment {
            val fragment = PayMoneyDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Each instance is configured at construction to be cancelable and anchored to the bottom of
     * the screen.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    private val adapter by lazy { BuCoinAdapter() }

    /**
     * Stays null until onAttach, and every use goes through a safe call, so earlier calls do
     * nothing.
     */
    private var billingHelper: GooglePlayBillingHelper? = null

    lateinit var viewModel: PayVm

    /**
     * Each purchase loop overwrites this, so after a callback with two purchases it holds the
     * second; the googleConinsLiveData observer consumes whatever it holds.
     */
    private var googlePurchaseModel: GooglePurchaseModel? = null

    /**
     * Backing list handed to the adapter; it is cleared and rebuilt on every order-list emission.
     */
    private val mData = ArrayList<ChargePriceModel>()

    /**
     * Index of the selected pack; the default 0 matches the item that the order observer
     * preselects.
     */
    private var position = 0

    /**
     * Computed once per fragment and passed as both identifier arguments to every startGooglePlay
     * call.
     */
    private val userIdMd5 :String by lazy {
        Md5Utils.getMD5(UserInfoManager.getUserId().toString())
    }

    private fun initBillingHelper(activity: Activity) {

        billingHelper = GooglePlayBillingHelper(activity, EnvironmentConfig.RSA_PUBLIC, object : GooglePlayCallBack {
            override fun onConnected() {
                // Runs once the billing connection is up, calling startGooglePlay with a null sku.
                billingHelper?.startGooglePlay(null,userIdMd5,userIdMd5)

            }

            override fun consumeSuccess() {
            }

            override fun onPayError(responseCode: Int) {
                // Response code 3 gets a toast pointing to Google settings; any other code gets
                // the generic failure toast.
                if (responseCode == 3) {
                    ToastUtil.show(activity, activity.resources.getString(R.string.sure_google_setting))
                } else {
                    ToastUtil.show(activity, activity.resources.getString(R.string.pay_fail))
                }
            }

            override fun onPaySuccess(purchases: List<GooglePurchaseModel>?) {

                purchases?.let {
                    for (purchase: GooglePurchaseModel in purchases) {
                        googlePurchaseModel = purchase

                        // The purchase is only reported to the server here; consuming it waits for
                        // the server reply in googleConinsLiveData.
                        viewModel.googlepaytransaction(purchase.receipt, purchase.sku, purchase.inappSignature)

                    }
                }

                // The success toast appears once after the loop, whatever the server later
                // answers, and also when purchases is null.
                ToastUtil.show(activity, activity.resources.getString(R.string.pay_success))
            }

            override fun queryUnConsumeOrder(purchases: List<GooglePurchaseModel>?) {

                // 将未消费的订单提交到服务器

                purchases?.let {
                    for (purchase: GooglePurchaseModel in purchases) {
                        // Leftover purchases take the same server path as new ones, so they are
                        // consumed once the server replies.
                        googlePurchaseModel = purchase

                        viewModel.googlepaytransaction(purchase.receipt, purchase.sku, purchase.inappSignature)

                    }
                }
            }

            override fun onPayCancel() {
                ToastUtil.show(activity, activity.resources.getString(R.string.pay_cancel))
            }

        })

    }

    override fun createViewModelAndObserveLiveData() {

        viewModel = ViewModelProviders.of(this).get(PayVm::class.java)

        viewModel.googleOrderLiveData.observe(this, Observer {
            // Clearing first keeps repeated emissions from adding duplicate packs.
            mData.clear()

            val skuList = ArrayList<String>()

            it?.let {
                it.list?.let {
                    for (bean: GoogleOrderModel.ListBean in it) {
                        val pir = ChargePriceModel()
                        pir.diamond = bean.coin
                        pir.price = bean.usd
                        pir.sku = bean.google_id
                        mData.add(pir)

                        skuList.add(bean.google_id)
                    }
                }

            }

            // The first pack is preselected only when the list is non-empty.
            if (mData.size != 0) {

                mData[0].select = true
            }

            // google  获取指定商品的详细信息
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType("inapp")
            // If the helper or its client is null, no query runs and the adapter never receives
            // this data.
            billingHelper?.mBillingClient?.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(responseCode: BillingResult, list: MutableList<SkuDetails>?) {
                    list?.let {
                        // 处理查询返回的数据
                        it.forEach {
                            // Every details entry is compared against every model by the productId
                            // read from its JSON. For example, with packs A and B and details only
                            // for B, only B's price changes.
                            mData.forEach { model ->
                                val string = it.originalJson
                                val jsonObject = NBSJSONObjectInstrumentation.init(string)
                                val productId = jsonObject.getString("productId")

                                if (model.sku == productId) {
                                    // Packs with no matching details keep the usd value from the
                                    // server.
                                    model.price = it.k()
                                }
                            }
                        }

                    }
                    // The adapter is filled inside the Play callback, so the grid updates only
                    // after Play answers, even if the answer list is null.
                    adapter.setNewData(mData)
                }
            })
        })

        viewModel.googleConinsLiveData.observe(this, Observer {
            it?.let {

                // google 确定消费订单
                googlePurchaseModel?.let {
                    // The purchase is consumed only after the server has answered.
                    billingHelper?.consumeOrder(it)
                }

                //购买成功后更新用户余额
                UserInfoManager.getUserInfo()?.let { userInfo ->
                    userInfo.coin = it.coin
                }

                // The label shows the balance string followed by the new coin count.
                requireView().findViewById<TextView>(R.id.tv_coinbalance).text =
                    AppCache.getContext().resources.getString(R.string.gold_balance_re) + it.coin
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_paymoney
    }

    override fun init() {

        // The pack list arrives later through the googleOrderLiveData observer.
        viewModel.qygoogleorderlist()

        //余额
        requireView().findViewById<TextView>(R.id.tv_coinbalance).text =
            UserInfoManager.getUserInfo()?.let {

                AppCache.getContext().resources.getString(R.string.gold_balance_re) + it.coin
            }

        val manager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycleview_coin).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recycleview_coin).adapter = adapter

        // Only one item stays selected: every flag is reset against the clicked index, then the
        // whole grid is redrawn.
        adapter.setOnItemChildClickListener { _, _, position ->
            this.position = position

            var index = 0
            adapter.data.forEach {
                (adapter.data[index] as ChargePriceModel).select = index == position
                index++
            }

            adapter.notifyDataSetChanged()

        }


        requireView().findViewById<TextView>(R.id.tv_buy).doubleCheckClick {

            // Buys the item at the last clicked index, or index 0 if nothing was clicked.
            val sku = (adapter.data[position] as ChargePriceModel).sku
            billingHelper?.startGooglePlay(sku, userIdMd5, userIdMd5)

        }

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // The helper is created here because it needs the Activity.
        initBillingHelper(activity)

    }

    override fun onStart() {
        super.onStart()
        // Setting dimAmount to 0 leaves the screen behind the dialog undimmed.
        dialog?.window?.let {
            val attributes: WindowManager.LayoutParams? = it.attributes
            attributes?.dimAmount = 0f
            it.attributes = attributes
        }
    }

}
