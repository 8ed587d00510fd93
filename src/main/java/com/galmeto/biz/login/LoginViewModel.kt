/*
 * Drives the login screen's sign-in flows: phone verification code, password, Google auth code and
 * third-party platform OAuth through UShare. Each flow ends in a LoginReposity call whose outcome
 * goes to the registered LoginResultListener. Callers must call setActivityHandler and
 * setResultListener first, because OAuth needs the activity context and every flow reports only
 * through the listener. Platform OAuth runs authorize, then getUserInfo, merging both results into
 * loginData before loginWithOpenClient. sendVerificationCode stores the returned smsid that
 * loginWithVerificationCode later sends, and the LiveData fields signal the countdown, closing the
 * screen and the version-check result.
 */
package com.galmeto.biz.login

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import java.lang.ref.WeakReference

class LoginViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {

    /**
     * Held weakly so the ViewModel, which outlives configuration changes, does not keep the
     * activity alive; once the activity is gone, get() yields null and the UShare calls receive a
     * null context.
     */
    private var activityHandlerRef: WeakReference<IActivityHandler>? = null

    private var resultListener: LoginResultListener? = null

    /**
     * Set by authorize's success callback and then completed in place by startPlatformAuth; a
     * second oauthLogin overwrites it.
     */
    private var loginData: ULoginBean? = null

    /**
     * Emits once per successful code send so the view can start its resend countdown.
     */
    val showTimeCountLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    /**
     * Starts empty and is filled only by a successful sendVerificationCode, so a code login before
     * any code is sent passes an empty id.
     */
    private var smsId = ""

    fun setSmsId(smsId: String) {
        this.smsId = smsId

    }

    fun getSmsId(): String {
        return this.smsId
    }


    val finishLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val updataLiveData: MutableLiveData<UpdateBean> by lazy {
        MutableLiveData<UpdateBean>()
    }


    /**
     * Drops the activity and listener references so a late Rx or UShare callback cannot reach a
     * destroyed screen through this ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        activityHandlerRef?.clear()
        activityHandlerRef = null
        resultListener = null
    }

    fun setActivityHandler(contextHandler: IActivityHandler) {
        this.activityHandlerRef = WeakReference(contextHandler)
    }

    fun setResultListener(listener: LoginResultListener?) {
        this.resultListener = listener
    }

    /**
     * Clears any cached authorization for the platform before asking for a new one, and the delete
     * callback's results are ignored. A null success result from authorize stops the flow here,
     * and an error goes straight to the listener.
     */
    fun oauthLogin(platform: Platform) {
        resultListener?.onLoginStart()
        UShare.deleteAuth(activityHandlerRef?.get()?.activityContext, platform, object : UAuthListener {
            override fun onSuccess(data: ULoginBean?) {
            }

            override fun onError(code: Int, msg: String?) {
            }
        })
        UShare.authorize(activityHandlerRef?.get()?.activityContext, platform, object : UAuthListener {
            override fun onSuccess(data: ULoginBean?) {
                if (data != null) {
                    loginData = data
                    startPlatformAuth(platform)
                }
            }

            override fun onError(code: Int, msg: String?) {
                resultListener?.onLoginError(Exception(msg))
            }
        })
    }

    /**
     * Completes the stored login data with the user's profile and logs in with it.
     */
    private fun startPlatformAuth(platform: Platform) {
        UShare.getUserInfo(activityHandlerRef?.get()?.activityContext, platform, object : UAuthListener {
            override fun onSuccess(data: ULoginBean?) {
                if (data != null) {
                    // Only the profile fields are copied onto the authorize result, so its ids are
                    // kept. An empty sex falls back to the male string resource, and if loginData
                    // is null nothing further happens.
                    loginData?.apply {
                        name = data.name
                        headimgurl = data.headimgurl
                        sex = data.sex
                        if (TextUtils.isEmpty(sex)) {
                            sex = AppCache.getContext().getString(R.string.male)
                        }
                        loginWithOpenClient(this, platform)
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {
                resultListener?.onLoginError(Exception(msg))
            }
        })
    }

    /**
     * Maps a platform to the key that is sent to the server and used in error text; any platform
     * not listed yields "unkown".
     */
    private fun platformKey(platform: Platform): String {
        when (platform) {
            Platform.QQ -> return "qq"
            Platform.Wechat -> return "weixin"
            Platform.Sina -> return "weibo"
            Platform.Facebook -> return "facebook"
            Platform.Line -> return "line"
            else -> {}
        }
        return "unkown"
    }

    /**
     * 验证码登录
     */
    @SuppressLint("CheckResult")
    fun loginWithVerificationCode(phone: String, code: String) {
        resultListener?.onLoginStart()
        // withShowLoading wraps the request with a loading indicator tied to this ViewModel; on
        // success finishLiveData tells the view to close.
        withShowLoading(
            getRepo(LoginReposity::class.java).loginByVerification(
                phone,
                code,
                smsId
            ), this
        )
            .subscribe({
                resultListener?.onLoginSuccess(it)
                finishLiveData.value = Unit
            }, {
                resultListener?.onLoginError(it)
            })
    }

    /**
     * Unlike the code and Google logins, this one neither shows loading nor posts finishLiveData,
     * so the listener alone handles success.
     */
    @SuppressLint("CheckResult")
    fun loginWithPassword(phone: String, password: String) {
        resultListener?.onLoginStart()
        getRepo(LoginReposity::class.java).login(phone, password).subscribe({
            resultListener?.onLoginSuccess(it)
        }, {
            resultListener?.onLoginError(it)
        })
    }

    @SuppressLint("CheckResult")
    fun loginWithGoogle(authCode: String, scopes: String) {
        resultListener?.onLoginStart()
        withShowLoading(
            getRepo(LoginReposity::class.java).loginByGoogle(
                authCode, scopes
            ), this
        ).subscribe({
            resultListener?.onLoginSuccess(it)
            finishLiveData.value = Unit
        }, {
            resultListener?.onLoginError(it)
        })
    }

    @SuppressLint("CheckResult")
    fun loginWithOpenClient(loginData: ULoginBean, platform: Platform) {
        // Picks the per-platform account id: WeChat uses unionid, and Line and Facebook use uid.
        // Every other platform gets an empty string, so QQ or Sina always end at the "not
        // available" error without a network call.
        val credential = when (platform) {
            Platform.Wechat -> loginData.unionid ?: ""
            Platform.Line -> loginData.uid ?: ""
            Platform.Facebook -> loginData.uid
            else -> ""
        }

        if (credential.isEmpty()) {
            resultListener?.onLoginError(Exception("Login with ${platformKey(platform)} is not available"))
            return
        }
        withShowLoading(
            getRepo(LoginReposity::class.java).openclientlogin(
                platformKey(platform),
                credential,
                loginData.name,
                loginData.headimgurl,
                loginData.sex,
                BaseApplication.watchTime
            ), this
        ).subscribe({
            resultListener?.onLoginSuccess(it)
        }, {
            resultListener?.onLoginError(it)
        })
    }

    /**
     * Asks for the latest android version; errors are ignored, so updataLiveData changes only on
     * success.
     */
    @SuppressLint("CheckResult")
    fun checkUpdata() {
        getRepo(ConfigReposity::class.java).getVersion("android", "new")
            .subscribe({
                updataLiveData.value = it
            }, {
            })
    }

    @SuppressLint("CheckResult")
    fun sendVerificationCode(phone: String, areaCode: String) {
        withShowLoading(
            getRepo(LoginReposity::class.java).sendVerification(phone, areaCode),
            this
        ).subscribe({
            // The smsid must be saved before the countdown starts, because
            // loginWithVerificationCode reads it at call time.
            setSmsId(it.smsid)
            Toast.makeText(appContext(), "驗證碼發送成功", Toast.LENGTH_SHORT).apply {
                show()
            }
            showTimeCountLiveData.value = Unit
        }, {
            it.printStackTrace()
            // On failure the error message, when there is one, is shown as a toast.
            it.message?.asToast(appContext())
        })
    }

    /**
     * Every public login entry point except loginWithOpenClient starts with onLoginStart, and
     * completion is reported through onLoginSuccess or onLoginError.
     */
    interface LoginResultListener {
        fun onLoginStart()

        fun onLoginSuccess(model: LoginModel)

        fun onLoginError(err: Throwable)
    }
}
