/*
 * Builds the function list on the user's "mine" page: it wires click handling for every entry,
 * then refreshes the coin balance, certification label, follow avatars and entry visibility each
 * time the parent MineFragment delivers a UserInfo. Taps go through onClick, which matches the
 * tapped view against each entry and opens either a native screen or a WebActivity page; the
 * wallet and VIP entries pick between the two by pay channel. The do-not-disturb switch calls
 * setNotDisturb, which may ask for confirmation first, then sends the new status to the server. On
 * success it writes the status into the cached user and republishes that user through
 * HomeViewModel. A handler message whose what equals statusMessageWhat carries a JSON
 * certification status that updates the label.
 */
package com.dramevik.chat.pages.user.mine

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Message
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.quararen.idialog.BaseDialogFragment
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.CommonTipDialog
import com.dramevik.chat.base.fragment.BaseLazyFragment2
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.handleHttpError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.UserInfo
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.mian.voicechat.HomeViewModel
import com.dramevik.chat.pages.user.BeautifySettingActivity
import com.dramevik.chat.pages.user.IdentityAuthActivity
import com.dramevik.chat.pages.user.circle.CircleActivity
import com.dramevik.chat.pages.user.setting.SettingActivity
import com.dramevik.chat.pages.user.topcontribution.GuardianRankingControlActivity
import com.dramevik.chat.pages.user.wallet.ExchangeDiamondActivity
import com.galmeto.moudule.user.wallet.MyWalletActivity
import com.dramevik.chat.utils.ChannelUtils
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import com.galmeto.base.utils.Utility
import com.dramevik.chat.view.FinalCircleImageView

import org.json.JSONObject

@Suppress("PrivatePropertyName")
class MineFuncFragment : BaseLazyFragment2() {

    private val requestCode = 1133
    /**
     * Message code that doHandler uses to recognise certification-status replies.
     */
    private var statusMessageWhat = 1144
    /**
     * Starts at -1 and only doHandler writes it; -1 falls to the else branch of
     * getCertifyStatusText and reads as not certified.
     */
    private var certifyStatus: Int = -1
    /**
     * Set in onActivityCreated as the inverse of ChannelUtils.isWebPayChannel(); when false, the
     * wallet entry opens the recharge web page instead of MyWalletActivity.
     */
    private var useNativeWallet = false

    override fun getLayoutId(): Int = R.layout.mine_func_fragment

    /**
     * The message must be non-null. Its obj is turned into a string and parsed as JSON, and
     * data.status is read with optInt, which yields 0 when the key is absent. For example,
     * {"data":{"status":2}} sets certifyStatus to 2 and shows wait_examine.
     */
    override fun doHandler(message: Message?) {
        super.doHandler(message)
        message!!.apply {
            if (what == statusMessageWhat) {
                val jsonObject = JSONObject(message.obj.toString())
                val statusObject = jsonObject.optJSONObject("data")
                certifyStatus = statusObject.optInt("status")
                requireView().findViewById<TextView>(R.id.certifyStatusTv).text = getCertifyStatusText(certifyStatus)
            }
        }
    }

    /**
     * All wiring happens here because requireView() needs the created view. The fragment itself is
     * the click listener for every entry, so all taps arrive in onClick. The cast needs the parent
     * fragment to be a MineFragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.mineRankView).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.mineWalletView).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.inviteView).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.mineCertifyView).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineBeautyView).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineAnchormanMgr).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.minefamilyMgr).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineCustomService).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineExchangeDiamond).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mineSeeting).setOnClickListener(this)
        (parentFragment as MineFragment).observeUserInfo(Observer {
            // A null UserInfo is skipped, so the views keep whatever the previous update set.
            val userInfo = it ?: return@Observer
            // Two decimal places in the default locale, so a coin value of 12.5 shows as "12.50".
            view?.findViewById<TextView>(R.id.coinTv)?.text = String.format("%.2f" ,userInfo.coin)
            view?.findViewById<TextView>(R.id.certifyStatusTv)?.text = getCertifyStatusText(userInfo.anchorCertifyStatus)

            // Management entries shown depend on the user type
            when (userInfo.user_type) {
                // User type 1 hides both management entries, 2 shows only anchor management, 3 or
                // 4 show only family management, and 5 shows both. Any other type leaves both
                // entries as they were.
                1 -> {
                    requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.GONE
                }

                2 -> {
                    requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.GONE
                }

                3, 4 -> {
                    requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.VISIBLE
                }

                5 -> {
                    requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.VISIBLE
                }
            }

            // The first three follows fill the avatar slots in reverse order: follow 0 goes to
            // headIv3, follow 1 to headIv2 and follow 2 to headIv1. With two follows, headIv1 is
            // left untouched. Follows past the third are ignored, and slots are never cleared when
            // the list shrinks.
            userInfo.follows?.apply {
                if (size >= 3) {
                    GlideHelper.loadAvatar(requireView().findViewById<FinalCircleImageView>(R.id.headIv3), this[0].avatar)
                    GlideHelper.loadAvatar(requireView().findViewById<FinalCircleImageView>(R.id.headIv2), this[1].avatar)
                    GlideHelper.loadAvatar(requireView().findViewById<FinalCircleImageView>(R.id.headIv1), this[2].avatar)
                } else if (size >= 2) {
                    GlideHelper.loadAvatar(requireView().findViewById<FinalCircleImageView>(R.id.headIv3), this[0].avatar)
                    GlideHelper.loadAvatar(requireView().findViewById<FinalCircleImageView>(R.id.headIv2), this[1].avatar)
                } else if (size >= 1) {
                    GlideHelper.loadAvatar(requireView().findViewById<FinalCircleImageView>(R.id.headIv3), this[0].avatar)
                }
            }
            // Status 0 means the anchor certification has passed
            if (userInfo.anchorCertifyStatus == 0) {
                requireView().findViewById<ViewGroup>(R.id.clNotDisturb).visibility = View.VISIBLE
                requireView().findViewById<ViewGroup>(R.id.mineRankView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mineBeautyView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ViewGroup>(R.id.clNotDisturb).visibility = View.GONE
                requireView().findViewById<ViewGroup>(R.id.mineCircle).visibility = View.GONE
                requireView().findViewById<ViewGroup>(R.id.mineRankView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mineBeautyView).visibility = View.GONE
            }

            // The exchange entry appears only when coin is strictly above zero; a balance of 0.00
            // hides it.
            if (userInfo.coin > 0) {
                requireView().findViewById<TextView>(R.id.mineExchangeDiamond).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.mineExchangeDiamond).visibility = View.GONE
            }

            // Only the string "1" counts as on. If updateDisturbSwitch flips the switch, the
            // change listener fires setNotDisturb with a value that already equals the cached
            // flag, so no request is sent.
            updateDisturbSwitch(userInfo.is_disturb == "1")
        })

        useNativeWallet = !ChannelUtils.isWebPayChannel()
        requireView().findViewById<ConstraintLayout>(R.id.mineVip).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.mineCircle).setOnClickListener(this)
        // Both user taps and changes made in code reach setNotDisturb through this listener.
        requireView().findViewById<Switch>(R.id.switchDisturb).setOnCheckedChangeListener { _, isChecked ->
            setNotDisturb(isChecked)
        }
        applyRippleBackgrounds()
    }

    /**
     * Sends the do-not-disturb change to the server, asking for confirmation first when it is
     * being turned on.
     */
    private fun setNotDisturb(notDisturb: Boolean) {
        // Returns without a request when the wanted state already matches the cached flag; with no
        // cached user, that flag compares as off. This also absorbs the echo from
        // updateDisturbSwitch.
        if (notDisturb == (UserInfoMannager.getUser()?.is_disturb == "1")) return
        // The request is wrapped in a lambda so it can run either at once or from the dialog's
        // confirm callback.
        val httpFunc = {
            HttpMonitor(this, Any::class.java, {
                // The cached flag changes only after the server accepts the update. The refreshed
                // user is then pushed into the activity-scoped HomeViewModel so observers of
                // userCenterLiveData see it.
                if (notDisturb) {
                    UserInfoMannager.getUser()?.is_disturb = "1"
                } else {
                    UserInfoMannager.getUser()?.is_disturb = "0"
                }
                activity?.let {
                    ViewModelProviders.of(it)[HomeViewModel::class.java].userCenterLiveData.value = UserInfoMannager.getUser()!!
                }
            }, {
                // The error callback forwards only non-null errors to handleHttpError.
                if (it != null) {
                    handleHttpError(it, context!!)
                }
            }).apply { HttpAction.getInstance().updateStatus(if (notDisturb) "1" else "0", this) }
        }
        // The dialog appears only when turning on from a cached "0". Turning off, or turning on
        // while the flag holds any other value, sends the request directly.
        if (notDisturb && UserInfoMannager.getUser()?.is_disturb == "0") CommonTipDialog.TipBuild().run {
            setContent(getString(R.string.tip_disturb_not))
            setCancelable(true)
            setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

                override fun onCancel(dialog: DialogFragment, any: Any) {
                    super.onCancel(dialog, any)
                    // Resetting the switch calls setNotDisturb(false). That returns at the guard
                    // because the cached flag is still "0", so cancelling sends nothing.
                    requireView().findViewById<Switch>(R.id.switchDisturb).isChecked = false
                }

                override fun onConfirm(dialog: DialogFragment, any: Any) {
                    super.onConfirm(dialog, any)
                    httpFunc()
                }

            })
            build()
        }.show(childFragmentManager)
        else httpFunc()
    }

    /**
     * Each branch looks the entry up again and compares it with the tapped view; the first match
     * wins, and unmatched views do nothing beyond the superclass handling.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when {
            v == requireView().findViewById<ConstraintLayout>(R.id.mineRankView) -> {
                GuardianRankingControlActivity.start(activity!!, UserInfoMannager.getUserId())
            }
            v == requireView().findViewById<ConstraintLayout>(R.id.mineWalletView) -> {
                // useNativeWallet was fixed in onActivityCreated, so the channel check is not
                // repeated on each tap.
                if (useNativeWallet) {
                    MyWalletActivity.start(activity!!)
                } else {
                    WebActivity.startWebActivity(mContext, WebTransportModel().apply {
                        url = AppConfig.RECHARGE_URL
                        title = getString(R.string.title_str_recharge)
                        uid = UserInfoMannager.getUserId()
                    })
                }
            }
            v == requireView().findViewById<ConstraintLayout>(R.id.mineCertifyView) -> {
                // Reads the status from the cached user, not from certifyStatus. Any value other
                // than 0 opens IdentityAuthActivity with that status, while 0 only shows a toast.
                if (UserInfoMannager.getUser()?.anchorCertifyStatus != 0) {
                    IdentityAuthActivity.start(activity!!, UserInfoMannager.getUser()!!.anchorCertifyStatus)
                } else {
                    ToastUtils.show(activity, R.string.tip_pass_authentication)
                }
            }
            v == requireView().findViewById<TextView>(R.id.mineBeautyView) -> {
                startActivity(Intent(activity, BeautifySettingActivity::class.java))
            }
            v == requireView().findViewById<TextView>(R.id.mineAnchormanMgr) -> {
                WebActivity.startWebActivity(mContext, WebTransportModel().apply {
                    title = getString( R.string.anchor_manager)
                    url = AppConfig.ANCHOR_MANAGER_URL
                })
            }
            v == requireView().findViewById<TextView>(R.id.minefamilyMgr) -> {
                WebActivity.startWebActivity(mContext, WebTransportModel().apply {
                    title = getString( R.string.family_manager)
                    url = AppConfig.FAMILY_MANAGER_URL
                })
            }
            v == requireView().findViewById<TextView>(R.id.mineCustomService) -> {
                // Opens a support chat using the user's id, nickname and avatar, an empty string,
                // a fixed display name, the device model joined directly to the system version,
                // and a platform and channel label built from AppConfig.
                CustomerserviceManager.getInstance().openChat(mContext.applicationContext,UserInfoMannager.getUserId(),UserInfoMannager.getNickname(),UserInfoMannager.getAvatar(),"",
                        "官方客服", Utility.getDeviceModel() + Utility.getSystemVersion(), "平台 ${AppConfig.PLATFORM}渠道 ${AppConfig.CHANNEL}")
            }
            v == requireView().findViewById<ConstraintLayout>(R.id.inviteView) -> {
                WebActivity.startWebActivity(mContext, WebTransportModel().apply {
                    url = AppConfig.INVITE_URL
                })
            }
            v == requireView().findViewById<TextView>(R.id.mineExchangeDiamond) -> {
                startActivity(Intent(activity, ExchangeDiamondActivity::class.java))
            }
            v == requireView().findViewById<ConstraintLayout>(R.id.mineVip) -> {
                // Calls ChannelUtils again rather than reading useNativeWallet; the web page used
                // here gets only a url and uid, no title.
                if (ChannelUtils.isWebPayChannel()) {
                    WebActivity.startWebActivity(activity, WebTransportModel().apply {
                        url = AppConfig.VIP_URL
                        uid = UserInfoMannager.getUserId()
                    })
                } else {
                    MineVipActivity.start(mContext)
                }
            }
            v == requireView().findViewById<ConstraintLayout>(R.id.mineCircle) -> {
                CircleActivity.start(context!!, UserInfoMannager.getUserId())
            }
            v == requireView().findViewById<TextView>(R.id.mineSeeting) -> {
                SettingActivity.start(activity)
            }
        }
    }

    /**
     * Applies the ripple drawable to all twelve clickable entries on API 21 and later; older
     * devices keep the backgrounds from the layout.
     */
    fun applyRippleBackgrounds() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<ConstraintLayout>(R.id.mineRankView).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<ConstraintLayout>(R.id.mineWalletView).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<ConstraintLayout>(R.id.mineCertifyView).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<TextView>(R.id.mineBeautyView).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<TextView>(R.id.mineAnchormanMgr).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<TextView>(R.id.minefamilyMgr).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<TextView>(R.id.mineCustomService).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<ConstraintLayout>(R.id.inviteView).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<TextView>(R.id.mineExchangeDiamond).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<ConstraintLayout>(R.id.mineVip).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<ConstraintLayout>(R.id.mineCircle).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
            requireView().findViewById<TextView>(R.id.mineSeeting).setBackgroundResource(
                R.drawable.ripple_selectedable_bg)
        }
    }

    /**
     * Writes isChecked only when it differs, so an unchanged value does not fire the checked
     * listener.
     */
    private fun updateDisturbSwitch(checked: Boolean) = requireView().findViewById<Switch>(R.id.switchDisturb).run {
        if (checked == isChecked) return@run

        isChecked = checked
    }

    /**
     * Maps 0 to authed, 1 to auth_fail and 2 to wait_examine; any other value, including the
     * initial -1, maps to has_not_auth.
     */
    private fun getCertifyStatusText(status: Int): String {
        return when (status) {
            0 -> getString(R.string.authed)
            1 -> getString(R.string.auth_fail)
            2 -> getString(R.string.wait_examine)
            else -> getString(R.string.has_not_auth)
        }
    }

    /**
     * Only delegates to the superclass; no listeners or observers are removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
