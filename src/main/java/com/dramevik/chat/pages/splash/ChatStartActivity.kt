/*
 * Runs the splash and login-entry screen. initView3 shows the login buttons that fit the channel,
 * asks for permissions and sets up the countdown; initData then observes the view model's boot
 * image, login result and edit-info streams. A boot image starts cdv_time. When the countdown ends
 * or is tapped, routeToNextPage uses the stored user id and loggedIn to choose between
 * TabMenuActivity and the login panel. Each login button needs the saved agreement flag, and
 * cancelling the agreement dialog finishes the activity.
 */
package com.dramevik.chat.pages.splash

import android.Manifest
import androidx.lifecycle.Observer
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import android.text.TextUtils
import android.view.View
import com.quararen.share.Platform
import com.quararen.ut.SpUtil
import com.dramevik.chat.R
import com.dramevik.chat.TalkingDataMobclickAgent
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.manager.UserInfoMannager
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.commonvm.LoginViewStatrModel
import com.dramevik.chat.pages.login.AgreementDialog
import com.dramevik.chat.pages.login.ChatLoginActivity
import com.dramevik.chat.pages.login.LoginByPhoneActivity
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.user.infoedit.NewUserEditActivity
import com.dramevik.chat.utils.ChannelUtils
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.LineLoginUitls
import com.galmeto.base.utils.Utility
import com.dramevik.chat.view.CountDownView
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_start_chat.*

class ChatStartActivity : BaseVmActivity<LoginViewStatrModel>(), View.OnClickListener {

    // Holds the showed_agreement value from the loginInfo store in memory; loadAgreementState
    // reads it and saveAgreementAccepted sets it.
    private var showedAgreement = false
    private val permissionRequestCode = 1
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    private var screenWidth = 0
    // This stays null until loginLiveData emits. While it is null, routeToNextPage stops without
    // routing.
    private var loggedIn: Boolean? = null
    // Built on first use and then reused, so every showAgreementDialog call shows the same dialog
    // with the same listener.
    private val dialog: AgreementDialog by lazy { AgreementDialog(mContext) }
    override fun initView3() {
        checkPermissions()
        screenWidth = Utility.getScreenWidth(this)
        // Domestic channels hide Facebook, Line and phone-code login; other channels hide QQ.
        if (ChannelUtils.isDomesticChannel()) {
            btnFaceBook.visibility = View.GONE
            btnLine.visibility = View.GONE
            btnPhoneVerifyCode.visibility = View.GONE
        } else {
            btnQQ.visibility = View.GONE
        }
        initAnalytics()
        // Hides Facebook on every channel, whatever the branch above chose.
        btnFaceBook.visibility = View.GONE
        btnQQ.setOnClickListener(this)
        btnWeChat.setOnClickListener(this)
        btnPhone2.setOnClickListener(this)
        btnFaceBook.setOnClickListener(this)
        btnLine.setOnClickListener(this)
        btnPhoneVerifyCode.setOnClickListener(this)
        tv_user_pravicy.setOnClickListener(this)
        tv_user_argument.setOnClickListener(this)
        welcome2.setOnClickListener(this)
        loadAgreementState()


        cdv_time.setAddCountDownListener(object : CountDownView.OnCountDownFinishListener {
            override fun onFinish() {
                /**
                 * 结束后延迟1秒跳转到下一页
                 */
                cdv_time.postDelayed(Runnable {
                    routeToNextPage()
                }, 1000)
            }
        })
        // Stops a running countdown before routing, because routeToNextPage returns early while
        // cdv_time is running.
        cdv_time.setOnClickListener {
            if (cdv_time.isRunning()) {
                cdv_time.stop()
                routeToNextPage()
            }
        }
        cdv_time.setAddCountDownListener(object : CountDownView.OnCountDownFinishListener {
            override fun onFinish() {
                routeToNextPage()
            }

        })


        viewModel.initHost()


    }

    override fun initData() {


        viewModel.bootImgLiveData.observe(this, Observer {
            // With no boot image and no stored user id, the login panel appears after 2 s. With no
            // image but a user id, routing waits for loginLiveData.
            if (it == null && TextUtils.isEmpty(UserInfoMannager.getUserId())) {
                /*如果图片为空且未登录跳转到登录界面*/
                welcome2.postDelayed(Runnable {
                    welcome2.setVisibility(View.GONE)
                    rlLoginContent.setVisibility(View.VISIBLE)
                }, 2000)
            } else if (it != null) {
                // With a boot image, the image shows with star_bg as its placeholder and routing
                // waits until the countdown ends.
                welcome2.visibility = View.VISIBLE
                GlideHelper.loadWithPlaceholder(welcome2, it.image, R.drawable.star_bg)
                cdv_time.visibility = View.VISIBLE
                /*开启倒计时*/
                cdv_time.start()
            }
        })
        // Each emission stores the result and tries to route. If the countdown is still running,
        // its finish or a tap routes later using the stored value.
        viewModel.loginLiveData.observe(this, Observer {
            loggedIn = it
            routeToNextPage()
        })
        viewModel.toEditInfoLiveData.observe(this, Observer {
            // The !! calls throw NullPointerException if a null value is emitted.
            NewUserEditActivity.start(this@ChatStartActivity, it!!.getWxToken(), it!!.getName(), it!!.getHeadimgurl(), it!!.getReferer())

        })


    }

    // Checks run in order. A running countdown blocks routing, and an empty user id shows the
    // login panel at once. Otherwise a null loggedIn waits, true opens TabMenuActivity and
    // finishes, and false shows the login panel. For example, a stored user id with loggedIn false
    // ends on the login panel.
    private fun routeToNextPage() {
        if (cdv_time.isRunning()) {
            /*存在倒计时*/
            return
        }
        if (TextUtils.isEmpty(UserInfoMannager.getUserId())) {
            welcome2.setVisibility(View.GONE)
            rlLoginContent.setVisibility(View.VISIBLE)
            return
        }
        val isLogin = loggedIn ?: return
        if (isLogin) {
        intent = (Intent(this, TabMenuActivity::class.java))
            startActivity(intent)
            finish()
        } else {
            welcome2.setVisibility(View.GONE)
            rlLoginContent.setVisibility(View.VISIBLE)
        }
    }

    private fun loadAgreementState() {
        showedAgreement = SpUtil.get("loginInfo").getBoolean("showed_agreement")
    }

    // requestPermission stays true only when every permission is already granted. If any is
    // missing, the whole array is requested in one call.
    private fun checkPermissions() {
        var requestPermission = true
        for (permission in permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission = false
            }
        }

        if (!requestPermission) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
        }
    }

    private fun initAnalytics() {
        TalkingDataMobclickAgent.init()

    }


    // Updates the field and the persisted flag together, so later taps in this session and later
    // launches skip the dialog.
    private fun saveAgreementAccepted() {
        showedAgreement = true
        SpUtil.get("loginInfo").putBoolean("showed_agreement", true)
    }

    private fun showAgreementDialog() {
        // Sets the listener only once, since the lazy dialog is reused across taps.
        if (!dialog.hasAgreementListener()) {
            dialog.setAgreementListener(object : AgreementDialog.agreementListener {
                override fun onAgree() {
                    saveAgreementAccepted()
                }

                override fun onCancel() {
                    // Declining the agreement closes the splash screen.
                    finish()
                }
            })
        }
        dialog.show()
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_start_chat
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every activity result to both the Line login helper and UMShareAPI so that
        // third-party sign-in can finish.
        LineLoginUitls.onActivityResult(requestCode, resultCode, data, viewModel.authListener)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_user_pravicy -> {
                val webTransportModel = WebTransportModel()
                // Adds ?lang=tc outside Chinese locales. A Chinese locale opens webBaseUrl plus
                // /privacysc, and any other locale gets /privacysc?lang=tc.
                webTransportModel.url = "${AppConfig.webBaseUrl}/privacysc" + (if (!ChannelUtils.isChineseLocale(this)) "?lang=tc" else "")
                WebActivity.startWebActivity(this, webTransportModel)
            }
            R.id.tv_user_argument -> {
                val webTransportModel = WebTransportModel()
                webTransportModel.url = "${AppConfig.webBaseUrl}/lanprotocolsc" + (if (!ChannelUtils.isChineseLocale(this)) "?lang=tc" else "")
                WebActivity.startWebActivity(this, webTransportModel)

            }

            // Each login entry works only after the agreement is accepted. Before that, a tap only
            // shows the dialog, so the user must tap again after agreeing.
            R.id.btnPhone2 -> {
                if (showedAgreement) {
                    startActivity(Intent(this, ChatLoginActivity::class.java))
                } else {
                    showAgreementDialog()
                }
            }
            R.id.btnPhoneVerifyCode -> {
                if (showedAgreement) {
                    LoginByPhoneActivity.start(this)
                } else {
                    showAgreementDialog()
                }
            }

            R.id.btnFaceBook -> {
                if (showedAgreement) {
                    viewModel.loginByPlatform(this, Platform.Facebook)
                } else {
                    showAgreementDialog()
                }
            }
            R.id.btnWeChat -> {
                if (showedAgreement) {
                    viewModel.loginByPlatform(this, Platform.Wechat)
                } else {
                    showAgreementDialog()
                }
            }
            R.id.btnLine -> {
                if (showedAgreement) {
                    viewModel.loginByPlatform(this, Platform.Line)
                } else {
                    showAgreementDialog()
                }
            }
            R.id.btnQQ -> {
                if (showedAgreement) {
                    viewModel.loginByPlatform(this, Platform.QQ)
                } else {
                    showAgreementDialog()
                }
            }
            R.id.welcome2 -> {
                // A tap on the splash image opens the boot image's href and title, and only when a
                // boot image was delivered.
                if (viewModel.bootImgLiveData.value != null) {
                    val webTransportModel = WebTransportModel()
                    webTransportModel.url = viewModel.bootImgLiveData.value!!.href
                    webTransportModel.title = viewModel.bootImgLiveData.value!!.title
                    WebActivity.startWebActivity(mContext, webTransportModel)
                }
            }

        }
    }


}
