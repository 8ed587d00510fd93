/*
 * Sets up the app process. onCreate runs between the NBS begin and end calls and initialises, in
 * order, emoji, the per-process WebView data directory, the Facebook SDK, Fresco over an OkHttp
 * client, the launcher icon helper, the NBS agent and the PeiLiao app id. initSDKOnMainProcess
 * registers two IM message parsers, silences the hidden-API warning on API 28 and up, and starts
 * Umeng analytics and the Tencent live licence. The other overrides supply the app id, the share
 * settings and the channel to BaseApplication.
 */
package com.talbevia.live

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.share.ShareConfig
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.base.msg.GroupSystemMessageParser
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.DesktopCornerUtil
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.MessageReceiver
import com.galmeto.module.chat.SessionHelper
import com.tencent.rtmp.TXLiveBase
import com.umeng.analytics.MobclickAgent

@NBSInstrumented
class MainApplication : BaseApplication() {
    override fun getAppId(): Int {
        return 5
    }

    override fun initSDKOnMainProcess() {
        SessionHelper.initialize()
        MessageReceiver.addParser(CustomMessageParser())
        MessageReceiver.addParser(GroupSystemMessageParser())

        closeAndroidPDialog()

        MobclickAgent.e(false)
        MobclickAgent.setScenarioType(applicationContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Umeng gets the normal scenario type first; startWithConfigure then starts it with the
        // app key and a channel value.
        MobclickAgent.startWithConfigure(
            MobclickAgent.UMAnalyticsConfig(
                applicationContext, "YOUR_UMENG_APP_KEY",
                chanic
            )
        )

        //腾讯视频的 License 和 KEY
        TXLiveBase.getInstance().setLicence(
                AppCache.getContext(),
            EnvironmentConfig.TX_LICENCE,
            EnvironmentConfig.TX_KEY
        )
    }

    override fun onCreate() {
        // The begin call comes first and the end call last, so everything in onCreate lies between
        // them, super.onCreate included.
        NBSAppInstrumentation.applicationCreateBeginIns()
        super.onCreate()

        EmotionHelper.getInstance().init()

        initPieWebView()

        FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)

        /**
         * Fresco 使用 OkHttp 加载图片
         */
        val imagePipelineConfig =
                OkHttpImagePipelineConfigFactory
                        .newBuilder(this, NBSOkHttp3Instrumentation.init())
                        .build()
        // Fresco is given the OkHttp client returned by NBSOkHttp3Instrumentation.init(), so its
        // image downloads go through that client.
        Fresco.initialize(this, imagePipelineConfig)

        // The splash activity is named by a plain string, so renaming or moving that class means
        // updating this line as well.
        DesktopCornerUtil.init(packageName,"com.talbevia.live.activity.splash.SplashActivity",this@MainApplication)

        //监控
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY")
                .withLocationServiceEnabled(true)
                .startInApplication(getApplicationContext())

        PeiLiaoRoomManager.setAppId("YOUR_PEILIAO_APP_ID")//配置AppId
        NBSAppInstrumentation.applicationCreateEndIns()
    }

    /**
     * From API 28 a WebView data directory cannot be shared between processes. Every process
     * except "com.dramevik.chat" gets its own suffix. The suffix must be set before any WebView is
     * created in the process, so this runs early in onCreate.
     */
    private fun initPieWebView() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // An empty name from getCurProcessName is turned into "rarechat" by getString. A
            // process named "com.talbevia.live:push" gets exactly that suffix, and an unresolved
            // name gets "rarechat".
            val processName: String = getCurProcessName(this@MainApplication)
            if(!"com.dramevik.chat".equals(processName)){
                WebView.setDataDirectorySuffix(getString(processName,"rarechat"))
            }
        }
    }
    /**
     * Finds this process's pid among the running app processes and returns that process's name, or
     * an empty string when no entry matches.
     */
    private fun getCurProcessName(context: Context): String {
        val pid = android.os.Process.myPid()
        return (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .runningAppProcesses
            .firstOrNull { it.pid == pid }
            ?.processName
            ?:""
    }

    /**
     * Returns defValue when processName is empty or only whitespace. For example, "  " gives
     * defValue, and "com.talbevia.live" comes back unchanged.
     */
    fun getString(processName: String, defValue: String): String {
        return if(TextUtils.isEmpty(processName)||processName.trim().length==0){
            defValue
        }else{
            processName
        }
    }

    override fun attachBaseContext(base: Context?) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base)
        super.attachBaseContext(base)
        NBSAppInstrumentation.attachBaseContextEndIns()
    }

    /**
     * The share settings carry the Umeng key and the WeChat app id and secret.
     */
    override fun newShareConfig(): ShareConfig {
        // 微信 AppKey 和 AppSecret
        return ShareConfig("YOUR_UMENG_APP_KEY")
                .setWeChatConfig("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
    }

    override fun getChanic(): String {
        return ChannelUtil.getChannel(this@MainApplication)
    }

    // 关闭 Android P 上调用隐藏 API 时的警告弹窗
    private fun closeAndroidPDialog() {
        // Below API 28 the method returns at once. Each reflective step sits in its own try block,
        // so a missing class or member prints its stack trace without skipping the other step.
        if (Build.VERSION.SDK_INT < 28) {
            return
        }
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val cls = Class.forName("android.app.ActivityThread")
            // currentActivityThread is static, so invoke takes null as the receiver and returns
            // the process's ActivityThread.
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)

            // The field is private, so it has to be made accessible before setBoolean writes true
            // into that ActivityThread instance.
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
