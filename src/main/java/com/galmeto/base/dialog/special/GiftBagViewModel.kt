/*
 * Loads a gift bag model by sign and reports a Google Play purchase through RechargeReposity,
 * publishing each success into its own LiveData for observers. Both calls subscribe without
 * keeping the subscription, and each failure goes to its own handler. Only the bag-info handler
 * shows the error to the user.
 */
package com.galmeto.base.dialog.special

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.GiftBagModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeReposity
import io.reactivex.functions.Consumer

/**
 * 充值专属礼包
 */
class GiftBagViewModel(application: Application) : BaseViewModel(application) {

	val bagInfoLiveData by lazy {
		MutableLiveData<GiftBagModel>()
	}

	val googleConinsLiveData by lazy {
		MutableLiveData<GoogleConinsModel>()
	}

	/**
	 * Shows the throwable's message as a toast, then prints the stack trace.
	 */
	private val bagInfoErrorHandler = Consumer<Throwable> {
		ToastUtil.show(AppCache.getContext(), it.message)
		it.printStackTrace()
	}

	/**
	 * Purchase-report failures are only printed and never shown to the user.
	 */
	private val googlepaytransactionErrorHandler = Consumer<Throwable> {
		it.printStackTrace()
	}

	@SuppressLint("CheckResult")
	fun getBagInfo(sign: String) {
		// Setting value on LiveData must happen on the main thread, so the repository stream is
		// expected to emit there.
		getRepo(RechargeReposity::class.java).getBagInfo(sign).subscribe(Consumer {
			bagInfoLiveData.value = it
		}, bagInfoErrorHandler)
	}

	@SuppressLint("CheckResult")
	fun googlepaytransaction(receipt: String, sku: String, inappSignature: String) {
		// The current user id is read at call time and sent as a string along with the receipt,
		// sku and signature.
		getRepo(RechargeReposity::class.java).googlepaytransaction(
			UserInfoManager.getUserId().toString(), receipt, sku, inappSignature
		).subscribe(Consumer {
			googleConinsLiveData.value = it
		}, googlepaytransactionErrorHandler)
	}
}
