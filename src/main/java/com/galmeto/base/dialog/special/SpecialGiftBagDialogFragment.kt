/*
 * Shows a special gift bag offer in a fixed, non-cancelable dialog and sells it through Google
 * Play in-app billing. On attach a GooglePlayBillingHelper is built, and its callbacks report each
 * paid purchase to the server through GiftBagViewModel. The view model's bag info fills the prize
 * texts, images and the product ID, then a SKU details query puts the store text on the buy
 * button. When the server confirms a transaction, the stored purchase is consumed on Google Play
 * and the dialog closes.
 */
package com.galmeto.base.dialog.special

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.bumptech.glide.Glide
import com.tortenex.woodpeckerlib.Md5Utils
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.googlepay.GooglePurchaseModel
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager

class SpecialGiftBagDialogFragment : BaseDialogFragment() {
    /**
     * Assigned in createViewModelAndObserveLiveData; init() and the billing callbacks call it, so
     * it must be set before either runs.
     */
    lateinit var viewModel: GiftBagViewModel
    /**
     * Holds the last purchase passed to onPaySuccess or queryUnConsumeOrder; if a callback brings
     * several purchases, only the final one stays here to be consumed.
     */
    private var googlePurchaseModel:GooglePurchaseModel? = null
    companion object {
        fun newInstance(): SpecialGiftBagDialogFragment {
            val args = Bundle()
            val fragment = SpecialGiftBagDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Bag sign sent to getBagInfo to pick which gift bag the server returns.
     */
    val specialBagSign = "EX_GIFT"
    /**
     * google play在app中的商品ID
     */
    private var googleId: String? = null
    /**
     * 用户id的MD5值
     */
    private val userIdMd5: String by lazy {
        // Computed once, on first use, from the current user ID turned to a string.
        Md5Utils.getMD5(UserInfoManager.getUserId().toString())
    }
    /**google pay插件 */
    private var billingHelper: GooglePlayBillingHelper? = null

    /**初始化google支付*/
    private fun initBillingHelper(context: Activity) {
        //google支付插件初始化
        billingHelper = GooglePlayBillingHelper(context, EnvironmentConfig.RSA_PUBLIC, object : GooglePlayCallBack {
            override fun onConnected() {
                // Once connected, calls startGooglePlay with a null product ID and the user hash
                // as both identifiers.
                billingHelper?.startGooglePlay(null, userIdMd5, userIdMd5)
            }

            override fun onPayCancel() {
                ToastUtil.show(AppCache.getInstance(), getString(R.string.pay_cancel))
            }

            override fun onPaySuccess(purchases: List<GooglePurchaseModel>?) {//google支付成功
                // Each purchase marks the reward as taken on the local login model, so the buy
                // button then shows "already got", and is reported to the server with its receipt,
                // SKU and signature.
                purchases?.forEach { googlePurchaseModel = it
                    UserInfoManager.getLoginModel()?.run {
                        if(!isIs_reward_exGift){
                            setIs_reward_exGift(true)
                        }
                    }
                    viewModel.googlepaytransaction(it.receipt, it.sku, it.inappSignature)//充值成功后以金币充值通知服务端
                }
                ToastUtil.show(AppCache.getInstance(), getString(R.string.pay_success))
            }

            override fun onPayError(responseCode: Int) {
                // BILLING_UNAVAILABLE gets a hint to check the Google settings; every other error
                // code gets the generic failure toast.
                if (responseCode != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    ToastUtil.show(AppCache.getInstance(), getString(R.string.pay_fail))
                } else {
                    ToastUtil.show(AppCache.getInstance(), getString(R.string.sure_google_setting))
                }
            }

            // Paid but unconsumed orders are handled like a fresh success, only without the
            // success toast.
            override fun queryUnConsumeOrder(purchases: List<GooglePurchaseModel>?) {//未从gp消耗且已完成支付处理的google订单的返回处理
                purchases?.forEach{ googlePurchaseModel = it
                    UserInfoManager.getLoginModel()?.run {
                        if(!isIs_reward_exGift){
                            setIs_reward_exGift(true)
                        }
                    }
                    viewModel.googlepaytransaction(it.receipt, it.sku, it.inappSignature)//充值成功后以金币充值通知服务端
                 }
            }

            override fun consumeSuccess() {//消耗成功
            }
        }
        )
    }

    //启动google支付
    private fun startPay(googleId: String) {
        billingHelper?.startGooglePlay(
                googleId,
                userIdMd5, userIdMd5
        )
    }


    /**
     * The dialog cannot be dismissed by back or an outside tap, only by the close icon or after a
     * confirmed purchase.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_special_gift_bag
    }

    override fun init() {
        viewModel.getBagInfo(specialBagSign)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // A purchase starts only when the reward flag is false and the bag info has already set
        // googleId; with no login model, a tap does nothing.
        requireView().findViewById<Button>(R.id.bt_recharge).setOnClickListener {
            UserInfoManager.getLoginModel()?.run {
                if(!isIs_reward_exGift){
                    googleId?.let {
                        startPay(it)
                    }
                }else{//已经拿了此次奖励
                    ToastUtil.show(AppCache.getInstance(), R.string.already_got)
                }
            }
        }
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this)[GiftBagViewModel::class.java]
        // The three prize slots read indexes 0, 1 and 2 in the order coin, speed, VIP, so the bag
        // info must carry at least three prizes.
        viewModel.bagInfoLiveData.observe(this, androidx.lifecycle.Observer {
            val bdData = it.info

            requireView().findViewById<TextView>(R.id.tv_coin).text= bdData.prize[0].desc

            requireView().findViewById<TextView>(R.id.tv_speed).text= bdData.prize[1].desc

            requireView().findViewById<TextView>(R.id.tv_vip).text= bdData.prize[2].desc

            requireView().findViewById<TextView>(R.id.tv_title).text= bdData.title

            // Until this runs, googleId is null and the buy button starts no payment.
            googleId = bdData.amount.google_id
            Glide.with(this).load(bdData.prize[0].getPic()).into(requireView().findViewById<ImageView>(R.id.iv_coin))
            Glide.with(this).load(bdData.prize[1].getPic()).into(requireView().findViewById<ImageView>(R.id.iv_speed))
            Glide.with(this).load(bdData.prize[2].getPic()).into(requireView().findViewById<ImageView>(R.id.iv_vip))
            // 创建请求
            val skuDetailsParams = SkuDetailsParams.newBuilder().apply {
                setSkusList(listOf(googleId))
                setType(BillingClient.SkuType.INAPP)
            }
            // 向谷歌查询sku详情
            billingHelper?.mBillingClient?.querySkuDetailsAsync(skuDetailsParams.build()) { billingResult, skuDetailsList ->
                skuDetailsList?.forEach {
                    requireView().findViewById<Button>(R.id.bt_recharge).text = it.k()
                }
            }
        })
        // Fires after the server accepts the transaction, so the purchase is consumed only once
        // the coins are granted.
        viewModel.googleConinsLiveData.observe(this, Observer {
            //消耗谷歌订单
            googlePurchaseModel?.let {
                billingHelper?.consumeOrder(it)
            }
            dismiss()
        })
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Building the helper here means billingHelper exists before the bag info observer runs
        // its SKU query.
        initBillingHelper(activity)
    }

    override fun onDestroy() {
        Log.d("jkl","onDestroy")
        // Releases the billing helper before the fragment itself is torn down.
        billingHelper?.onDestroy()
        super.onDestroy()
    }

}
