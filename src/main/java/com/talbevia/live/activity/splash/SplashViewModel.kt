/*
 * Loads what the splash screen needs and publishes two results for SplashActivity: whether
 * auto-login succeeded, and the boot image. startFetch requests the host config first. Success,
 * environment type 2, or giving up all lead to checkLoginStatus and fetchBootImg, which each post
 * exactly one LiveData value. Otherwise the Spider request fetches a replacement config, and its
 * success re-enters startFetch. retryCount persists across these rounds, so the loop ends.
 */
package com.talbevia.live.activity.splash

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.tortenex.spider.SpiderBuilder
import com.tortenex.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import io.reactivex.functions.Consumer

class SplashViewModel(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle), SpiderBuilder.SpiderCallback {

    /**
     * Incremented before the comparison. Failure 1 gives retryCount 1 and a Spider fetch, failure
     * 2 gives 2 and another fetch, and failure 3 gives 3, which goes past 2 and continues without
     * a config.
     */
    var retryCount = 0

    /**
     * Lazy, so the LiveData is created on first access, whether that is the activity's observe or
     * a post from here.
     */
    val bootImgLiveData: MutableLiveData<BootImg> by lazy { MutableLiveData<BootImg>() }
    val loginModelLiveData by lazy { MutableLiveData<Boolean?>() }

    @SuppressLint("CheckResult")
    private fun autoLogin2() {
        getRepo(LoginReposity::class.java)
            .autoLogin(UserInfoManager.getUserId())
            .subscribe(object : Consumer<LoginModel> {
                // Copies the stored user id onto the returned model before saving it, then reports
                // success; any error reports false instead.
                override fun accept(t: LoginModel) {
                    t.uid = UserInfoManager.getUserId()
                    UserInfoManager.updateLoginModel(t)
                    loginModelLiveData.value = true
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    loginModelLiveData.value = false
                    t.printStackTrace()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun checkLoginStatus() {
        // With no stored user info there is no network call, and false is posted at once.
        if (UserInfoManager.getUserInfo() != null) {
            autoLogin2()
        } else {
            loginModelLiveData.value = false
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchBootImg() {
        getRepo(ConfigReposity::class.java)
            .getBootImg()
            .subscribe(object : Consumer<BootImg> {
                override fun accept(t: BootImg) {
                    bootImgLiveData.value = t
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // On failure null is posted rather than nothing, so the activity's
                    // bootImgLoaded flag is still set and the splash is not left waiting.
                    bootImgLiveData.value = null
                    t.printStackTrace()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun fetchHostConfig() {
        getRepo(ConfigReposity::class.java)
            .getHostConfig(EnvironmentConfig.HOST_CONFIG)
            .subscribe(object : Consumer<HostConfig> {
                override fun accept(t: HostConfig) {
                    // The fetched config is cached before the login and image requests run, so
                    // those requests run after it is stored.
                    EnvironmentConfig.updateCahceConfig(t)
                    checkLoginStatus()
                    fetchBootImg()
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    t.printStackTrace()
                    // Environment type 2 skips the Spider retry and continues at once.
                    if (SwitchEnvHelper.get().envType.type == 2) {
                        //环境类型为2时直接继续后续逻辑
                        checkLoginStatus()
                        fetchBootImg()
                    } else {
                        //否则通过Spider重新获取域名配置
                        retryCount += 1
                        if (retryCount > 2) {
                            //配置文件拉取失败忽略本次配置文件信息
                            checkLoginStatus()
                            fetchBootImg()
                        } else {
                            //拉取配置文件
                            SpiderBuilder()
                                .timeout(10000)
                                .cache(true)
                                .tag("kisslive")
                                .callback(this@SplashViewModel)
                                .url("https://config.example/spider/README.md")
                                .start()
                        }
                    }
                }
            })
    }

    /**
     * 开始拉取配置信息
     */
    @SuppressLint("CheckResult")
    fun startFetch() {
        // Entry point from the activity; onSuccess also calls it again after replacing
        // HOST_CONFIG.
        LogUtil.info("startFetch-->${EnvironmentConfig.HOST_CONFIG}type = ${SwitchEnvHelper.get().envType.type}")
        fetchHostConfig()
    }

    override fun onError(error: Exception?) {
        LogUtil.error("startFetch SpiderBuilder error --> ${error?.message}")
        // On a Spider failure, the flow continues with whatever config is already in place.
        checkLoginStatus()
        fetchBootImg()
    }

    override fun onSuccess(response: String?, document: SpiderDoc?) {
        LogUtil.info("startFetch SpiderBuilder onSuccess --> $response")
        // The Spider response becomes the new HOST_CONFIG, so the repeated startFetch requests it;
        // retryCount is not reset, which bounds the rounds.
        EnvironmentConfig.HOST_CONFIG = response
        startFetch()
    }

}
