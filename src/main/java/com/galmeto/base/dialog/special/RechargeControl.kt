/*
 * Decides where a user goes to recharge, based on the logged-in model's isIs_reward_exGift flag.
 * When the flag is set, it runs a caller callback, shows an "already got" toast, or opens the
 * "/web/web" route carrying a WebTransportModel marked as a recharge. When the flag is not set, it
 * shows SpecialGiftBagDialogFragment instead. If no user is logged in, nothing happens. The two
 * overloads differ in the order they check these cases and in whether the dialog's dismissal is
 * reported back.
 */
package com.galmeto.base.dialog.special

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType

object RechargeControl {

	/**
	 * Activity overload: the callback is reached only when activity is non-null and hasRequestCode
	 * is false, so a null activity drops the callback silently.
	 */
	fun goToRecharge(
		activity: Activity?,
		manager: FragmentManager?,
		hasRequestCode: Boolean = false,
		url: String? = WebUrlConfig.PAY_PAL,
		rechargeTitle: String? = AppCache.getContext().getString(R.string.title_str_recharge),
		uid: String = "",
		anchorUid: String = "",
		rechargeType: RechargeType = RechargeType.Gift,
		callback: (() -> Unit)? = null
	) {
		UserInfoManager.loginModel?.let {
			if (it.isIs_reward_exGift) {
				activity?.let {
					val webTransportModel = WebTransportModel()
					webTransportModel.url = url
					webTransportModel.title = rechargeTitle
					webTransportModel.auid = anchorUid
					webTransportModel.uid = uid
					webTransportModel.isRecharge = true
					webTransportModel.rechargeType = rechargeType
					// When hasRequestCode is true, the toast replaces both the callback and
					// navigation, and the built model goes unused.
					if (hasRequestCode) {
						ToastUtil.show(
							AppCache.getContext(),
							AppCache.getContext().getString(R.string.already_got)
						)
					} else {
						if (callback != null) {
							callback()
						} else {
							// The web screen receives the model as a Serializable under the key
							// "web_url_model".
							val postcard = ARouter.getInstance().build(
								"/web/web"
							).withSerializable("web_url_model",
								webTransportModel,
							)
							PRouter.navigate(activity, postcard)
						}
					}
				}
			} else {
				// A null manager means no dialog is shown and nothing else happens.
				manager?.let {
					SpecialGiftBagDialogFragment.newInstance().show(it)
				}
			}
		}
	}

	/**
	 * Context overload: the callback is checked first, so it runs even with a null context and
	 * even when hasRequestCode is true.
	 */
	fun goToRecharge(
		context: Context?,
		manager: FragmentManager?,
		dismisCall: (() -> Unit)? = null,
		hasRequestCode: Boolean = false,
		url: String = WebUrlConfig.PAY_PAL,
		title: String = AppCache.getContext().getString(R.string.title_str_recharge),
		uid: String = "",
		auid: String = "",
		rechargeType: RechargeType = RechargeType.Gift,
		callback: (() -> Unit)? = null
	) {
		UserInfoManager.loginModel?.let {
			if (it.isIs_reward_exGift) {
				if (callback != null) {
					callback()
				} else {
					context?.let {
						val webTransportModel = WebTransportModel()
						webTransportModel.url = url
						webTransportModel.title = title
						webTransportModel.auid = auid
						webTransportModel.uid = uid
						webTransportModel.isRecharge = true
						webTransportModel.rechargeType = rechargeType
						if (hasRequestCode) {
							ToastUtil.show(
								AppCache.getContext(),
								AppCache.getContext().getString(R.string.already_got)
							)
						} else {
							val postcard = ARouter.getInstance().build(
								"/web/web"
							).withSerializable("web_url_model",
								webTransportModel,
							)
							PRouter.navigate(it, postcard)
						}
					}
				}
			} else {
				manager?.let {
					SpecialGiftBagDialogFragment.newInstance().apply {
						// The listener keeps the base dismiss handling and then calls dismisCall,
						// so callers learn when the gift bag dialog closes.
						setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
							override fun onDismiss(dialog: DialogFragment, any: Any) {
								super.onDismiss(dialog, any)
								dismisCall?.invoke()
							}
						})
					}.show(it)
				}
			}
		}
	}
}
