/*
 * Builds the settings screen. setViewData shows the version name, fills in the image-cache size
 * off the main thread, and registers this activity as the click listener for every row. onClick
 * then finds which row was tapped and runs that row's action. currentVersionCode, stored during
 * setup, is what the update row compares with UpdateHelper's newest version code. Logging out
 * clears the user, opens the start screen and finishes the activities AppManager tracks before
 * removing QQ, WeChat and Facebook authorisation.
 */
package com.dramevik.chat.pages.user.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.galmeto.update.bz.UpdateHelper
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.application.AppManager
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.dramevik.chat.manager.UserInfoMannager
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.splash.ChatStartActivity
import com.dramevik.chat.utils.ChannelUtils
import com.dramevik.chat.utils.Gilde.GlideCatchUtil
import com.dramevik.chat.utils.ToastUtils
import com.galmeto.base.utils.Utility

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingActivity : BaseToolbarActivity() {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.chatapp_activity_setting
    }

    @SuppressLint("CheckResult")
    override fun setViewData() {
        title = "设置"
        currentVersionCode = Utility.getVersionCode(this@SettingActivity)
        findViewById<TextView>(R.id.versionTv).text = Utility.getVersionName(this@SettingActivity);

        // The cache size is computed on an io thread and delivered on the main thread, because
        // only the main thread may touch the TextView. The returned subscription is not kept,
        // which is why the CheckResult warning is suppressed on this method.
        Observable.create(ObservableOnSubscribe<String> { e ->
            e.onNext(GlideCatchUtil.getInstance().getCacheSize())
            e.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            var view: TextView = findViewById(R.id.cacheSizeTv)
            view.text = it
        }

        findViewById<TextView>(R.id.blackView).setOnClickListener(this)
        findViewById<TextView>(R.id.clearCacheView).setOnClickListener(this)
        findViewById<TextView>(R.id.updateView).setOnClickListener(this)
        findViewById<TextView>(R.id.logoutView).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_link_us).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCancellation).setOnClickListener(this)
        findViewById<TextView>(R.id.aboutUsView).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_argument).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_pravicy).setOnClickListener(this)

    }

    /**
     * Filled from the installed build in setViewData. The update row offers an update only when
     * UpdateHelper.newestAppCode is strictly greater: a newest code of 12 against an installed 12
     * shows the no-update toast, while 13 opens the download page.
     */
    private var currentVersionCode = 0

    override fun onClick(v: View?) {
        super.onClick(v)
        // Each branch looks its row up again with findViewById and compares it with the tapped
        // view. A tap on any view not listed here falls through and does nothing beyond
        // super.onClick.
        if (v == findViewById<TextView>(R.id.blackView)) {
            BlackListMgrActivity.start(mContext)
        } else if (v == findViewById<TextView>(R.id.clearCacheView)) {
            GlideCatchUtil.getInstance().clearCache()
            var recacheSize = findViewById<TextView>(R.id.cacheSizeTv)
            // The label is set directly rather than measuring the cache again after clearCache.
            recacheSize.text = "0.00B"
        } else if (v == findViewById<TextView>(R.id.updateView)) {
            if (UpdateHelper.newestAppCode > currentVersionCode) {

                val obj = WebTransportModel()
                obj.url = UpdateHelper.newestAppUrl
                obj.title = getString(R.string.title_chack_updata)
                WebActivity.startWebActivity(this@SettingActivity, obj)
            } else {
                ToastUtils.show(this@SettingActivity, getString(R.string.tips_no_updata))
            }
        } else if (v == findViewById<TextView>(R.id.logoutView)) {
            UserInfoMannager.logout()
            // logout runs first, so the user data is cleared before the start screen is launched
            // and the tracked activities are finished.
            var intent = Intent(this@SettingActivity, ChatStartActivity::class.java)
            intent.putExtra("edit", "1")
            this@SettingActivity.startActivity(intent)
            AppManager.getInstance().finishAll()
            // Third-party sign-in authorisation is removed one platform at a time. Both callbacks
            // are empty, so success and failure are ignored here.
            UShare.deleteAuth(
                this,
                Platform.QQ,
                object : UAuthListener {
                    override fun onSuccess(loginBean: ULoginBean) {

                    }

                    override fun onError(code: Int, msg: String) {

                    }
                })

            UShare.deleteAuth(
                this,
                Platform.Wechat,
                object : UAuthListener {
                    override fun onSuccess(loginBean: ULoginBean) {

                    }

                    override fun onError(code: Int, msg: String) {

                    }
                })

            UShare.deleteAuth(
                this,
                Platform.Facebook,
                object : UAuthListener {
                    override fun onSuccess(loginBean: ULoginBean) {

                    }

                    override fun onError(code: Int, msg: String) {

                    }
                })
            UserInfoMannager.logout()

        } else if (v == findViewById<LinearLayout>(R.id.ll_link_us)) {
            val obj = WebTransportModel()
            obj.url = AppConfig.contactUsUrl
            obj.title = "联系我们"
            WebActivity.startWebActivity(mContext, obj)
        } else if (v == findViewById<TextView>(R.id.aboutUsView)) {
            AboutActivity.start(mContext)
        } else if (v == findViewById<TextView>(R.id.tvCancellation)) {

            CancellationActivity.start(this)
        } else if (v === findViewById<View>(R.id.tv_user_argument)) {
            val obj = WebTransportModel()
            // Non-mainland channels get the ?lang=tc query. A mainland channel opens
            // {h5Host}/lanprotocolsc, and any other channel opens {h5Host}/lanprotocolsc?lang=tc.
            // Unlike the contact-us page, no title is set on this model.
            obj.url =
                "${AppConfig.h5Host}/lanprotocolsc${if (ChannelUtils.isMainlandChannel(this)) "" else "?lang=tc"}"
            WebActivity.startWebActivity(this, obj)

        } else if (v === findViewById<View>(R.id.tv_user_pravicy)) {
            val obj = WebTransportModel()
            // Follows the same channel rule as the user agreement, but with the privacysc path.
            obj.url =
                "${AppConfig.h5Host}/privacysc${if (ChannelUtils.isMainlandChannel(this)) "" else "?lang=tc"}"
            WebActivity.startWebActivity(this, obj)

        }
    }

}
