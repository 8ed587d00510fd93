/*
 * Runs the login screen. It shows a third-party login entry only when LoginThirdManager reports
 * that platform's app as installed, and it rearranges the buttons depending on whether WeChat and
 * Line are present. Every login action waits behind a one-time protocol consent dialog whose
 * answer is kept through SpUtil. A click starts a platform flow, and the results come back through
 * onActivityResult to per-platform helpers. Those results then reach onSuccess or
 * sendVerificationCode, which pass the credentials to LoginViewModel. The view model reports back
 * through LoginResultListener, and on success the login data is stored, the main route opens and
 * this activity finishes.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.bzupdate.dialog.UpdateHelper
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.FBLoginUtil
import com.galmeto.base.utils.LoginThirdManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.StatisticUtil

@Route(path = "/login/login")
@NBSInstrumented
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener, UAuthListener, LoginInterface {

    private var isGetArgument = false
    /**
     * Despite the name, this is true once the user has accepted the protocol. setViewData loads it
     * from preferences under firstLoginKey, and the dialog's positive click sets it. While it is
     * true, checkProtocol runs actions directly.
     */
    private var isFirstLogin = false
    private var firstLoginKey = "key_is_get_argument"

    /**
     * Set just before a Line or Facebook login starts so that onSuccess knows which platform
     * produced the credentials. The WeChat and Google paths never set it, so it keeps the last
     * value or the default of Line.
     */
    private var currentPlatform = Platform.Line

    @JvmField
    var traceUnit: NBSTraceUnit? = null

    companion object {
        /**
         * Generated once, when the companion is first initialised. onActivityResult excludes this
         * code from forwarding to UShare.
         */
        private val loginRequestCode: Int = RequestCodeCreator.generate()

        fun getRequestCode(): Int = loginRequestCode
    }

    /**
     * Shown when the user declines the protocol. It has only a confirm button and does not reopen
     * the protocol dialog. Because isFirstLogin stays false, the next login click prompts for
     * consent again.
     */
    private fun showTip() {
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(false)
            .setContent(getString(R.string.protocol_tip_not_get))
            .setTittle(getString(R.string.tip))
            .setPositiveText(getString(R.string.confirm))
            .build().show(supportFM, "loginactivity")
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // On API 21 and above the content is laid out under a transparent status bar. Older
        // versions use the full-screen flag instead, which hides the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // The Google sign-in client is initialised here so that startSignIn in onClick has a
        // client to use.
        GoogleLoginUtil.initSignInClient(this)


        // GONE removes the entry from layout entirely, not just from sight, so the remaining
        // entries take its space.
        if (LoginThirdManager.isInstall(this, "com.facebook.katana")) {
            findViewById<ConstraintLayout>(R.id.cl_facebook).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_facebook).visibility = View.GONE
        }


        if (LoginThirdManager.isInstall(this, "google")) {
            findViewById<ConstraintLayout>(R.id.cl_google).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_google).visibility = View.GONE
        }


        val isWXinstall = LoginThirdManager.isInstall(this, "com.tencent.mm")
        val isLinenstall = LoginThirdManager.isInstall(this, "jp.naver.line.android")

        val weChat = findViewById<ImageView>(R.id.loginWeChat)
        if (isWXinstall) {
            weChat.visibility = View.VISIBLE
        } else {
            weChat.visibility = View.GONE
        }

        if (isLinenstall) {
            findViewById<ImageView>(R.id.loginLine).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.loginLine).visibility = View.GONE
        }

        // Three cases set the margins, all with a 90dp bottom margin; when neither WeChat nor Line
        // is installed the layout's own margins stay. With both installed, Line gets a 180dp right
        // margin and the phone button a 180dp left margin, spreading the three icons apart. With
        // only Line, or only WeChat, the visible icon gets 90dp on the right and the phone button
        // 90dp on the left. dip2px converts dp to pixels for the screen density.
        if (isWXinstall && isLinenstall) {
            val line = findViewById<ImageView>(R.id.loginLine)
            setViewMargins(line, 0, 0, ScreenUtils.dip2px(this, 180f), ScreenUtils.dip2px(this, 90f))
            val btnPhone = findViewById<ImageView>(R.id.btnPhone)
            setViewMargins(
                btnPhone,
                ScreenUtils.dip2px(this, 180f),
                0,
                0,
                ScreenUtils.dip2px(this, 90f)
            )
            val btnWeChat = findViewById<ImageView>(R.id.loginWeChat)
            setViewMargins(btnWeChat, 0, 0, 0, ScreenUtils.dip2px(this, 90f))
        }

        if (isLinenstall && !isWXinstall) {
            val line = findViewById<ImageView>(R.id.loginLine)
            setViewMargins(line, 0, 0, ScreenUtils.dip2px(this, 90f), ScreenUtils.dip2px(this, 90f))
            val btnPhone = findViewById<ImageView>(R.id.btnPhone)
            setViewMargins(
                btnPhone,
                ScreenUtils.dip2px(this, 90f),
                0,
                0,
                ScreenUtils.dip2px(this, 90f)
            )
        }
        if (!isLinenstall && isWXinstall) {
            val btnWeChat = findViewById<ImageView>(R.id.loginWeChat)
            setViewMargins(btnWeChat, 0, 0, ScreenUtils.dip2px(this, 90f), ScreenUtils.dip2px(this, 90f))
            val btnPhone = findViewById<ImageView>(R.id.btnPhone)
            setViewMargins(
                btnPhone,
                ScreenUtils.dip2px(this, 90f),
                0,
                0,
                ScreenUtils.dip2px(this, 90f)
            )
        }

        findViewById<TextView>(R.id.tvUserAgreement).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tvUserPrivate).paint.flags = Paint.UNDERLINE_TEXT_FLAG

    }

    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun isToolBarEnable(): Boolean {
        return false;
    }


    /**
     * The consent flag is read before the click listeners are wired, so the first click already
     * sees the stored answer.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        val instance = SpUtil.getInstance(SPConstant.AppConfig.spName)
        isFirstLogin = instance.getBoolean(firstLoginKey)
        findViewById<ImageView>(R.id.loginLine).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_facebook).setOnClickListener(this)
        findViewById<ImageView>(R.id.loginWeChat).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnPhone).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_google).setOnClickListener(this)
        // Returning true consumes long presses on the root view. The listener itself only calls
        // the NBS tracing hooks.
        mRootView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                NBSActionInstrumentation.onLongClickEventEnter(view, this)
                NBSActionInstrumentation.onLongClickEventExit()
                return true
            }
        })

        findViewById<TextView>(R.id.tvUserPrivate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener(this)
        // The update result arrives later through updataLiveData, which observeLiveData subscribes
        // to.
        viewModel.checkUpdata()
        // Runs after a 100 ms delay on the main thread. Its empty action means that on launch it
        // only shows the consent dialog when consent is missing, and does nothing otherwise.
        findViewById<ImageView>(R.id.btnPhone).postDelayed({
            checkProtocol {
            }
        }, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end marker comes after it, so the marked
        // span includes the base class's creation work.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Margins are applied only when the view's params are ConstraintLayout.LayoutParams; any other
     * params type is left unchanged without error. Setting the params back on the view makes the
     * change take effect in layout.
     */
    fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (v.getLayoutParams() is ConstraintLayout.LayoutParams) {
            val p = v.getLayoutParams() as ConstraintLayout.LayoutParams
            p.setMargins(left, top, right, bottom)
            v.setLayoutParams(p)
        }
    }

    /**
     * Runs b at once if consent was already given. Otherwise it shows a new ProtocolDialog. A
     * negative click shows the tip and drops b. A positive click persists the flag, updates the
     * field and then runs b, so the action the user clicked continues without a second tap.
     */
    private fun checkProtocol(b: () -> Unit) {
        if (isFirstLogin) {
            b.invoke()
        } else {
            val protocolDialog = ProtocolDialog()
            protocolDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                    super.onDialogNegativeClick(dialog, data)
                    showTip()
                }

                override fun onDialogPositiveClick(fragment: DialogFragment, data: Any) {
                    super.onDialogPositiveClick(fragment, data)
                    SpUtil.getInstance(SPConstant.AppConfig.spName).putBoolean(firstLoginKey, true)
                    isFirstLogin = true
                    b.invoke()
                }

                override fun onDismiss(dialog: DialogFragment, data: Any) {
                    super.onDismiss(dialog, data)
                }

            })
            protocolDialog.show(supportFM, "loginactivity")

        }

    }

    /**
     * Hands this activity to the view model, then installs the listener through which all login
     * outcomes return.
     */
    override fun observeLiveData() {
        viewModel.setActivityHandler(this)
        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                showLoadDialog("")
            }

            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                val errorMessage = getString(R.string.login_fail).format(e.message)
                ToastUtil.show(this@LoginActivity, errorMessage)
            }

            // Order matters here: dismiss loading, store the login data in EnvironmentConfig, open
            // the main route, then finish. Finishing keeps this screen out of the back stack after
            // login.
            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                EnvironmentConfig.onLogin(loginData)
                PRouter.openUrl(this@LoginActivity, "/main/main")
                finish()
            }

        })

        // Null emissions are ignored; a non-null update model opens the update dialog.
        viewModel.updataLiveData.observe(this, Observer {
            it?.let { UpdateHelper(supportFM).showUpdateDialog(it) }
        })
    }


    /**
     * The clicked view is matched by identity against fresh findViewById lookups, and the first
     * match wins. Every login branch is wrapped in checkProtocol, so no login starts before
     * consent, while the two agreement links open without it. The WeChat branch calls the view
     * model directly and leaves currentPlatform untouched.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v) {
            findViewById<ImageView>(R.id.loginLine) -> {
                checkProtocol {
                    StatisticUtil.staticBehavior(this, 2)
                    currentPlatform = Platform.Line
                    LineLoginUtil.startLogin(this)
                }
            }
            findViewById<ConstraintLayout>(R.id.cl_facebook) -> {
                checkProtocol {
                    StatisticUtil.staticBehavior(this, 1)
                    currentPlatform = Platform.Facebook
                    FBLoginUtil.login(this, this)
                }
            }
            findViewById<ImageView>(R.id.loginWeChat) -> {
                checkProtocol {
                    // 用户操作事件
                    StatisticUtil.staticBehavior(this, 3)
                    viewModel.oauthLogin(Platform.Wechat)
                }
            }
            findViewById<ImageView>(R.id.btnPhone) -> {
                checkProtocol {
                    StatisticUtil.staticBehavior(this, 7)
                    PRouter.openUrl(this@LoginActivity, "/login/loginbyphone")
                }

            }
            findViewById<ConstraintLayout>(R.id.cl_google) -> {
                checkProtocol {
                    StatisticUtil.staticBehavior(this, 10)
                    // The Google result returns via onActivityResult with code 9002, and the auth
                    // code later arrives in sendVerificationCode.
                    GoogleLoginUtil.startSignIn(this@LoginActivity)
                }

            }
            // Both agreement links open the "/web/web" route, passing a WebTransportModel
            // serialized under the key "web_url_model".
            findViewById<TextView>(R.id.tvUserPrivate) -> {
                val privateModel = WebTransportModel()
                privateModel.url = WebUrlConfig.WEB_PRIVACY
                privateModel.title = this.getString(R.string.string_user_private_agreement)
                PRouter.navigate(this, ARouter.getInstance().build("/web/web")
                    .withSerializable("web_url_model", privateModel))

            }
            findViewById<TextView>(R.id.tvUserAgreement) -> {
                val agreementModel = WebTransportModel()
                agreementModel.url = WebUrlConfig.WEB_AGREEMENT
                agreementModel.title = this.getString(R.string.string_user_regist_agreement)
                PRouter.navigate(this, ARouter.getInstance().build("/web/web")
                    .withSerializable("web_url_model", agreementModel))
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("hhq", "requestcode=$requestCode")
        super.onActivityResult(requestCode, resultCode, data)
        // The platform helpers are called only when data is non-null; a null result for these
        // codes is dropped.
        if (data != null) {
            when (requestCode) {
                336 -> {
                    LineLoginUtil.handleLoginResult(requestCode, resultCode, data, this)
                }
                9002 -> {
                    GoogleLoginUtil.handleSignInResult(requestCode, resultCode, data, this)
                }
                64206 -> {
                    FBLoginUtil.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        // Any other code is forwarded to UShare, even when data is null. For example, 9002 goes
        // only to the Google helper, while an unlisted code reaches UShare, unless it equals this
        // screen's own generated request code.
        if (requestCode != getRequestCode() && requestCode != 336
            && requestCode != 9002
            && requestCode != 64206
        ) {
            UShare.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back handling goes to ActivityManager, and super is not called, so this method does not
     * finish the activity itself.
     */
    override fun onBackPressed() {
        ActivityManager.getInstance().onBackPressed()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made by FBLoginUtil.login(this, this) in onClick once the
        // activity is gone.
        FBLoginUtil.unRegister()
    }

    /**
     * The platform is taken from currentPlatform, not from uLoginBean. Any platform other than
     * Line or Facebook is ignored here.
     */
    override fun onSuccess(uLoginBean: ULoginBean) {
        when (currentPlatform) {
            Platform.Line -> {
                viewModel.loginWithOpenClient(uLoginBean, Platform.Line)
            }
            Platform.Facebook -> {
                viewModel.loginWithOpenClient(uLoginBean, Platform.Facebook)
            }
            else -> {
            }
        }
    }

    /**
     * The loading dialog is always hidden. Code 201 shows the cancel message, code 999 shows the
     * failure text with msg inserted, and any other code shows nothing.
     */
    override fun onError(errorCode: Int, msg: String?) {
        hideLoadDialog()
        if (errorCode == 201) {
            ToastUtil.show(this, getString(R.string.login_cancel))
        } else if (errorCode == 999) {
            val errorMessage = getString(R.string.login_fail).format(msg)
            ToastUtil.show(this, errorMessage)
        }
    }

    /**
     * Google sign-in delivers its auth code and scopes here. The result of loginWithGoogle comes
     * back through LoginResultListener, like the other logins.
     */
    override fun sendVerificationCode(authCode: String, scopes: String) {
        viewModel.loginWithGoogle(authCode, scopes)
    }

    /**
     * Shows msg using the application context from AppCache; code is not read.
     */
    override fun onLoginCallback(code: Int, msg: String) {
        ToastUtil.show(AppCache.getContext(), msg)
    }
}
