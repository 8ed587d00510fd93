/*
 * Drives the login screen's start-up and sign-in flows and reports results to the UI through
 * LiveData. initHost chooses a server address: a debug host, a cached address saved under the same
 * versionCode, or a default. It then fetches that server's config. If the release fetch fails with
 * an unknown host or no data code, spiderCall reads an address from a web page, caches it and
 * retries once. After the config loads, the boot image and update check run side by side, and only
 * when both finish do the update dialog or autoLogin run. Every successful sign-in stores the
 * returned model in UserInfoMannager and then logs into TCLoginMgr through tcLoginCallback, which
 * sets loginLiveData.
 */
package com.dramevik.chat.pages.commonvm

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.DialogFragment
import android.text.TextUtils
import android.util.Log
import com.tortenex.spider.SpiderBuilder
import com.tortenex.spider.SpiderDoc
import com.lahm.library.EasyProtectorLib
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.ut.SpUtil
import com.galmeto.update.bz.UpDataModel
import com.galmeto.update.bz.UpDateDialog
import com.galmeto.update.bz.UpdateHelper
import com.dramevik.chat.R
import com.dramevik.chat.TalkingDataMobclickAgent
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.ext.toast
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.http.handleHttpError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCIMInitMgr
import com.dramevik.chat.manager.im.helper.TCLoginMgr
import com.dramevik.chat.model.BootImg
import com.dramevik.chat.model.ChatLoginModel
import com.dramevik.chat.model.HostConfig
import com.dramevik.chat.model.SmsId
import com.dramevik.chat.pages.login.InfoUAuthListener
import com.dramevik.chat.utils.LineLoginUitls
import com.dramevik.chat.utils.ToastUtils
import com.galmeto.base.utils.Utility
import com.dramevik.chat.view.LoadingDialog
import java.net.UnknownHostException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 登录页逻辑
 */
class LoginViewStatrModel(app: Application) : BaseViewModel(app) {
    /**
     * Third-party id sent by clientLogin. authListener sets it from uid, or from unionid when
     * loginType is weixin.
     */
    private var openId: String = ""
    /**
     * Last platform profile received. clientLogin's 10002 branch reads name and avatar from it, so
     * it must be set before clientLogin runs.
     */
    private var loginBean: ULoginBean? = null
    /**
     * Set by loginByPlatform before the platform call and read later by authListener. A second
     * login started before the first answers replaces it.
     */
    private var loginType: String = ""

    /**
     * True only after TCLoginMgr login succeeds. False on that login's error, on an autoLogin
     * profile failure, or when no user id is stored.
     */
    val loginLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Posted when the server replies with a code that asks for profile details. It carries either
     * the platform form or the phone form of ToEditInfo.
     */
    val toEditInfoLiveData: MutableLiveData<ToEditInfo> by lazy { MutableLiveData<ToEditInfo>() }
    private val smsLiveData: MutableLiveData<SmsId> by lazy { MutableLiveData<SmsId>() }
    /**
     * Posted only when both start-up requests have finished and no update model arrived. The value
     * is null if the boot image was empty or its request failed.
     */
    val bootImgLiveData: MutableLiveData<BootImg> by lazy { MutableLiveData<BootImg>() }

    /**
     * Filled by getVerifyCode on success and sent by loginByPhone, so it stays empty if no code
     * was requested first.
     */
    var smsId = ""


    //腾讯登录
    private val tcLoginCallback = object : TCLoginMgr.TCLoginCallback {
        override fun onError(code: Int, s: String?) {
            s?.toast()
            loginLiveData.value = false
        }

        override fun onSuccess() {
            loginLiveData.value = true
            ImMannager.getInstance().setSelfProfile(UserInfoMannager.getNickname(), UserInfoMannager.getAvatar())
        }
    }

    val authListener: UAuthListener = object : UAuthListener {
            override fun onError(code: Int, s: kotlin.String?) {
                // Only shows a toast. The loading state and loginLiveData are not changed on a
                // platform error.
                s?.toast()
            }

            override fun onSuccess(uLoginBean: ULoginBean) {
                loginBean = uLoginBean
                LoadingDialog.getInstance().dismiss()
                com.quararen.logger.LogUtil.d("登录成功", "referer" + uLoginBean.name + "  uLoginBean.sex " + uLoginBean.sex + "   " + uLoginBean.extra)
                openId = uLoginBean.uid
                // Picks the openId for each platform: weixin uses unionid and qq uses uid.
                // facebook and line keep uid but have headimgurl blanked. loginBean is the same
                // object, so the 10002 branch then sends an empty avatar.
                if (loginType == "weixin") {
                    openId = uLoginBean.unionid
                } else if (loginType == "qq") {
                    openId = uLoginBean.uid
                } else if (loginType == "facebook" || loginType == "line") {
                    uLoginBean.headimgurl = ""
                }
                // A bean with an empty or null name logs in with name "".
                clientLogin(loginType, if (TextUtils.isEmpty(uLoginBean.name)) "" else uLoginBean.name, openId)
            }
        }



    /**
     * Records loginType and then starts that platform's flow. Platforms not listed do nothing.
     */
    fun loginByPlatform(activity: Activity, platform: Platform) {
        when (platform) {
            Platform.QQ -> {
                loginType = "qq"
                UShare.getUserInfo(activity, Platform.QQ, authListener)
            }
            Platform.Wechat -> {
                loginType = "weixin"
                UShare.getUserInfo(activity, Platform.Wechat, authListener)
            }
            Platform.Line -> {
                loginType = "line"
                LineLoginUitls.login(activity)
            }
            Platform.Facebook -> {
                loginType = "facebook"
                // Facebook needs authorize first. Its bean is then wrapped in an InfoUAuthListener
                // together with authListener, so the fetched profile reaches the shared handler.
                UShare.authorize(activity, Platform.Facebook, object : UAuthListener {
                    override fun onSuccess(bean: ULoginBean) {
                        UShare.getUserInfo(activity, Platform.Facebook, InfoUAuthListener(Platform.Facebook, bean, authListener))
                    }

                    override fun onError(code: Int, msg: String) {
                        authListener.onError(code, msg)
                    }

                })
            }
            else -> {}
        }
    }

    /**
     * Shows the loading state here, and the monitor's last callback hides it again.
     */
    fun getVerifyCode(cellphone: String, areaCode: String) {
        getLoadingCallback()?.invoke(true)
        // Success keeps the returned smsId for loginByPhone.
        var monitor = HttpVmMonitor(SmsId::class.java, { t ->
            smsId = t.smsId
        }, { m ->
            m?.handleHttpError(getApplication<Application>())
        }, { _ ->
            getLoadingCallback()?.invoke(false)
        })
        HttpAction.getInstance().sendSmsCode(cellphone, "2", areaCode, monitor)
    }

    /**
     * Holds one of two shapes: platform fields (wxToken, name, headimgurl, sex, referer) or phone
     * fields (cellphone, smsId, smsCode). Fields of the unused shape stay empty strings. sex has
     * no getter.
     */
    class ToEditInfo {
        private var wxToken: String = ""
        private var name: String = ""
        private var headimgurl: String = ""
        private var sex: String = ""
        private var referer: String = ""

        private var cellphone: String = ""
        private var smsId: String = ""
        private var smsCode: String = ""

        public fun getCellphone(): String {
            return cellphone
        }

        fun getSmsIdValue(): String {
            return smsId
        }

        fun getSmsCode(): String {
            return smsCode
        }

        fun getWxToken(): String {
            return wxToken
        }

        fun getHeadimgurl(): String {
            return headimgurl
        }

        fun getName(): String {
            return name
        }

        public fun getReferer(): String {
            return referer
        }

        /**
         * Platform form. clientLogin passes openId as wxToken and the login type as referer.
         */
        constructor(wxToken: String, name: String, headimgurl: String, sex: String, referer: String) {
            this.wxToken = wxToken
            this.name = name
            this.headimgurl = headimgurl
            this.sex = sex
            this.referer = referer
        }

        /**
         * Phone form, built by loginByPhone when the server answers with code 1002.
         */
        public constructor(cellphone: String, smsId: String, smsCode: String) {
            this.cellphone = cellphone
            this.smsId = smsId
            this.smsCode = smsCode
        }
    }

    /**
     * Sends the platform id and name to the server. On success it stores the user and logs into
     * TCLoginMgr. A data code of 10002 instead posts a platform ToEditInfo, with sex defaulting to
     * "1" when the bean has none. Other failures go to handleHttpError.
     */
    private fun clientLogin(loginType: String, name: String, openId: String) {
        getLoadingCallback()?.invoke(true)
        val monitor = HttpVmMonitor(ChatLoginModel::class.java, { t ->
            UserInfoMannager.login(t)

            TCLoginMgr.getInstance().login(t.uid, t.sig, tcLoginCallback)
        }, { m ->
            val dataCode: String? = m?.get("key_data_code")?.toString()
            if (dataCode == "10002") {
                toEditInfoLiveData.value = ToEditInfo(openId, loginBean!!.name, loginBean!!.headimgurl, loginBean?.sex ?: "1", loginType)
            } else {
                m?.handleHttpError(getApplication<Application>())
            }
        }, { _ ->
            getLoadingCallback()?.invoke(false)
        })
        // Device id and app version are sent with every client login.
        HttpAction.getInstance().loginByClient(AppConfig.CLIENT_LOGIN_PARAM, loginType, openId, name, Utility.getDeviceId(getApplication<Application>()), AppConfig.APP_VERSION, monitor)
    }

    /**
     * Submits profile fields, including wxtoken and referer, which match ToEditInfo's platform
     * fields. On success it follows the same path: store the user, then log into TCLoginMgr.
     */
    fun saveBaseInfo(
        referer: String,
        avatar: String,
        nickname: String,
        sex: String,
        province: String,
        city: String,
        age: String,
        wxtoken: String
    ) {
        getLoadingCallback()?.invoke(true)
        val monitor = HttpVmMonitor(ChatLoginModel::class.java, { t ->
            UserInfoMannager.login(t)

            TCLoginMgr.getInstance().login(t.uid, t.sig, tcLoginCallback)
        }, { m ->
            m?.handleHttpError(getApplication<Application>())
        }, { _ ->
            getLoadingCallback()?.invoke(false)

        })

        HttpAction.getInstance().updateProfile(referer, avatar, nickname, sex, province, city, age, wxtoken, monitor)
    }


    /**
     * 手机验证码注册，然后创建并登录
     */
    fun registerByPhone(
        avatar: String,
        nickname: String,
        sex: String,
        province: String,
        city: String,
        age: String,
        cellphone: String,
        smsId: String,
        smsCode: String
    ) {
        // Creates the account from the phone, smsId and code together with the profile fields,
        // then signs in through the shared success path.
        getLoadingCallback()?.invoke(true)
        val monitor = HttpVmMonitor(ChatLoginModel::class.java, { t ->
            UserInfoMannager.login(t)
            TCLoginMgr.getInstance().login(t.uid, t.sig, tcLoginCallback)
        }, { m ->
            m?.handleHttpError(getApplication<Application>())
        }, { _ ->
            getLoadingCallback()?.invoke(false)

        })

        HttpAction.getInstance().registerUser(
            avatar,
            nickname,
            sex,
            province,
            city,
            age,
            cellphone,
            smsId,
            smsCode,
            monitor
        )
    }


    /**
     * 构造spider回调
     */
    private val spiderCall: () -> Unit =
        {
            val spiderBuilder = SpiderBuilder()
            spiderBuilder.timeout(5 * 1000)
            spiderBuilder.callback(
                    object : SpiderBuilder.SpiderCallback {
                        // Host fallback: fetches a fixed page with a 5 second timeout and treats
                        // its text as the server base address.
                        override fun onSuccess(text: String?, doc: SpiderDoc?) {
                            // The page's text is taken only when it is one https address of a
                            // host, e.g. "https://api.example.com/".
                            val host = text?.trim()?.toHttpUrlOrNull()?.takeIf { it.isHttps && it.encodedPath == "/" && it.query == null }
                            if (host != null) {
                                // Appends HOST_SUFFIX and caches the URL with the current
                                // versionCode, so initHost reuses it only for the same build. It
                                // then requests config with a null fallback, so a second failure
                                // only shows a toast.
                                val url = host.toString() + AppConfig.HOST_SUFFIX
                                SpUtil.get("name_master_cache").putString("key_master_cache", url)
                                SpUtil.get("name_master_cache")
                                    .putString("key_master_cache_version", versionCodeOf(getApplication<Application>()))
                                requestHostConfig(url, null)
                            } else {
                                getStringById(R.string.tip_cant_connect_server_check_net_please).toast()
                            }

                            Log.d("SpiderBuilder", "  text" + text + "    text" + doc)

                        }

                        // A failed page fetch shows the same can't-connect toast and does not
                        // retry.
                        override fun onError(e: Exception?) {
                            getStringById(R.string.tip_cant_connect_server_check_net_please).toast()
                        }


                    }
                )
            spiderBuilder.url("https://www.zhihu.com/question/346605344")
            spiderBuilder.start()
        }

    /**
     * Starts two requests at once. Each final callback sets its own done flag, and the callback
     * that finds both flags set calls dealCall. Neither error callback does anything, so a failure
     * counts as no image or no update.
     */
    private fun runLoadBootImgAndCheckUpdate() {
        var bootImgDone = false
        var updateDone = false
        var bootImg: BootImg? = null
        var upDataModel: UpDataModel? = null

        // 启动图和更新检查都返回后再处理
        val dealCall: () -> Unit = {
            if (upDataModel == null) {
                // With no update model, the boot image (possibly null) is posted and autoLogin
                // runs. When an update model exists, the boot image is never posted.
                bootImgLiveData.value = bootImg
                autoLogin()
            } else {
                val fragmentManager = getFragmentManagerProvider()?.invoke()
                // The dialog shows only if UpdateHelper.startCheck approves and a FragmentManager
                // is available. autoLogin then waits for the dialog to be dismissed; otherwise
                // autoLogin runs at once.
                if (UpdateHelper.startCheck(getApplication<Application>(), upDataModel!!) && fragmentManager != null) {
                    val upDateDialog: BaseDialogFragment = UpDateDialog.newInstance(upDataModel!!)
                    upDateDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDismiss(dialog: DialogFragment, any: Any) {
                            super.onDismiss(dialog, any)
                            autoLogin()
                        }
                    })
                    upDateDialog.show(fragmentManager)
                } else {
                    autoLogin()
                }
            }
        }

        val bootMol = HttpVmMonitor(
            BootImg::class.java, { t ->
                if (!(TextUtils.isEmpty(t.image))) {
                    // An empty image string keeps bootImg null, so the UI gets null.
                    bootImg = t
                }

            }, { _ ->
            }
        ) { _ ->
            bootImgDone = true
            if (bootImgDone && updateDone) {
                dealCall()
            }
        }
        HttpAction.getInstance().fetchAppInfo(bootMol)

            // Stores whatever model the update check returns, null included. A null model leads
            // dealCall to the no-update branch.
            val updateMol = HttpVmMonitor(
                UpDataModel::class.java, { t: UpDataModel? ->
                    upDataModel = t
                }, { _ ->
                }
            ) { _ ->
                updateDone = true
                if (bootImgDone && updateDone) {
                    dealCall()
                }
            }
            HttpAction.getInstance().checkAppUpdate(AppConfig.UPDATE_APP_ID, AppConfig.APP_VERSION.toString(), updateMol)
    }

    /**
     * 初始化Host
     * 1、调试环境使用测试或预发布host，请求失败时不再重新获取
     * 2、否则取上次缓存的地址（版本一致时），无则从AppConfig获取，请求失败时通过spider重新获取地址；获取到host后请求基本参数，然后再请求自动登录操作
     */
    fun initHost() {
        // On an emulator, start-up stops here: no host, config or login request is made.
        if (EasyProtectorLib.checkIsRunningInEmulator()) {
            ToastUtils.show(getApplication<Application>(), R.string.tip_cant_running_in_emulator)
            return
        }
        // versionCodeOf gives null when package info can't be read. The cached host is used only
        // when its stored version equals this value.
        val versionCodeOf = versionCodeOf(getApplication<Application>())
        // Debug builds use the pre-release or test host and get no fallback. Release builds use
        // the cached host, or HOST_URL_M if there is none, with spiderCall as the fallback.
        // Example: a host cached under versionCode "41" while the app is at "42" is ignored, and
        // HOST_URL_M is used.
        val (host, call) = if (App.isDebug) {
            (if (App.isPreRelease) AppConfig.HOST_URL_P else AppConfig.HOST_URL_T) to null
        } else {
            val spMaster = SpUtil.get("name_master_cache").getString("key_master_cache")
            val spVersion = SpUtil.get("name_master_cache").getString("key_master_cache_version")
            (if (!TextUtils.isEmpty(spMaster) && spVersion == versionCodeOf) spMaster
            else AppConfig.HOST_URL_M) to spiderCall
        }
        requestHostConfig(host, call)


    }

    /**
     * 请求host
     */
    private fun requestHostConfig(host: String, error: (() -> Unit)?) {
        // Order on success: apply the config through AppConfig(t), initialise IM, then start the
        // boot image and update requests.
        val monitor = HttpVmMonitor(HostConfig::class.java, { t ->
            AppConfig(t)
            TCIMInitMgr.init(getApplication<Application>())
            //启动完成后，加载启动图并检查更新，然后自动登录
            runLoadBootImgAndCheckUpdate()
        }, { m ->

                SpUtil.get("name_master_cache").clear()
            // Every failure clears the host cache. With a fallback present, it runs only for an
            // UnknownHostException or when no data code came back; a coded error then shows
            // nothing. With no fallback, the can't-connect toast shows.
            error?.run {
                val exception = m?.get("key_exception")
                val code = m?.get("key_data_code")
                if (exception is UnknownHostException || code == null) {
                    this()
                }

            } ?: getStringById(R.string.tip_cant_connect_server_check_net_please)
                .toast()
        })
        HttpAction.getInstance().fetchTuneConfig(host, monitor)

    }

    /**
     * 自动登录
     */
    private fun autoLogin() {
        // Refreshes the profile for the stored user id and then logs into TCLoginMgr. A profile
        // error only sets loginLiveData to false, with no toast.
        if (!TextUtils.isEmpty(UserInfoMannager.getUserId())) {
            val monitor = HttpVmMonitor(ChatLoginModel::class.java, { t ->
                UserInfoMannager.login(t)

                TCLoginMgr.getInstance().login(t.uid, t.sig, tcLoginCallback)
            }, { _ ->
                loginLiveData.value = false
            })
            HttpAction.getInstance().fetchProfile(monitor)
        } else {
            loginLiveData.value = false
        }
    }

    /**
     * 账号、密码登录
     */
    fun loginByPwd(account: String, pwd: String) {
        // Unlike the other paths, this one never calls the loading callback.
        val monitor = HttpVmMonitor(ChatLoginModel::class.java, { t ->
            UserInfoMannager.login(t)

            TCLoginMgr.getInstance().login(t.uid, t.sig, tcLoginCallback)
        }, { m ->
            m?.handleHttpError(getApplication<Application>())
        })
        HttpAction.getInstance().login(
            AppConfig.PWD_LOGIN_PARAM,
            account,
            pwd,
            Utility.getDeviceId(getApplication<Application>()),
            monitor
        )
    }

    /**
     * 手机验证码登录
     */
    fun loginByPhone(phone: String, smsCode: String) {
        // Sends the smsId saved by getVerifyCode. On success it logs in and tracks a login. A data
        // code of 1002 instead posts a phone-form ToEditInfo and tracks a registration.
        getLoadingCallback()?.invoke(true)
        val monitor = HttpVmMonitor(ChatLoginModel::class.java, { t ->
            UserInfoMannager.login(t)

            TCLoginMgr.getInstance().login(t.uid, t.sig, tcLoginCallback)
            TalkingDataMobclickAgent.trackLogin()
        }, { m ->
            val dataCode: String? = m?.get("key_data_code")?.toString()
            if (dataCode == "1002") {
                toEditInfoLiveData.value = ToEditInfo(phone, smsId, smsCode)
                TalkingDataMobclickAgent.trackRegister()
            } else {
                m?.handleHttpError(getApplication<Application>())
            }
        }) { _ ->
            getLoadingCallback()?.invoke(false)

        }
        HttpAction.getInstance().registerByCode(phone, smsId, smsCode, true, monitor)
    }

    /**
     * 获取本app的versionCode
     */
    private fun versionCodeOf(context: Context): String? {
        // Returns versionCode as a decimal string, for example 42 becomes "42". Any exception is
        // printed, and null is returned.
        return try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            "${packageInfo.versionCode}"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object
}
