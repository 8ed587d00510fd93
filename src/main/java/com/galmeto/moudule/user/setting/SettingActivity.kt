/*
 * Settings screen for the user module: setViewData wires each row to a route, to customer service,
 * to a cache clear or to an update check, and onResume calls refreshInfo to refill the cache size,
 * version and phone-binding labels. Update checks run in SettingViewModel, and their results come
 * back through updataLiveData, which observeLiveData hands to showUpdateDialog. In the lifecycle
 * overrides, performance-trace calls are placed around the super calls, so each framework step is
 * measured inside its begin and end markers.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.woodpeckerlib.WoodpeckerManager
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.bzupdate.dialog.UpdateDialogFragment
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.utils.CacheUtils

@Route(path = "/userCenter/setting")
@NBSInstrumented
class SettingActivity : BaseActivity<SettingViewModel>() {
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    /**
     * Set from the package info each time refreshInfo runs.
     */
    private var versionCode: Int = 0
    /**
     * The layout must hold every view id looked up below, because the non-null findViewById calls
     * throw on a missing id.
     */
    override fun requestLayoutId(): Int {
        return R.layout.activity_setting
    }
    /**
     * Only listeners are attached here; the changing label texts are filled by refreshInfo on
     * every resume instead.
     */
    override fun setViewData(
        savedInstanceState: Bundle?) {
        setTitle(getString(R.string.setting))

        // The view model keeps this activity only through a weak reference.
        viewModel.setActivityHandler(this)
        findViewById<FrameLayout>(R.id.flBindPhone).setOnClickListener() {
            PRouter.navigate(this, "/userCenter/bindPhone")
        }

        findViewById<FrameLayout>(R.id.flFeelBack).setOnClickListener() {
            PRouter.navigate(this, "/userCenter/feedBack")
        }

        findViewById<FrameLayout>(R.id.tvLinkUs).setOnClickListener() {
            CustomerserviceManager.getInstance().startCustomerService(BaseApplication.getInstance().applicationContext, CustomServiceInfo.info)
        }

        // The label is set to "0KB" directly instead of being measured again; the next onResume
        // recomputes it through getCacheSizeText.
        findViewById<FrameLayout>(R.id.flClearData).setOnClickListener() {
            CacheUtils().clearCache()
            findViewById<TextView>(R.id.tvCacheSize).text = "0KB"
        }

        // The answer arrives later on updataLiveData, so nothing is shown from this click itself.
        findViewById<FrameLayout>(R.id.flCheckVerSion).setOnClickListener {
            viewModel.checkUpdata()
        }

        findViewById<Button>(R.id.llLoginOut).setOnClickListener {
            logout()
        }

        findViewById<FrameLayout>(R.id.flBackList).setOnClickListener {
            PRouter.navigate(this, "/userCenter/BlackListActivity")
        }

        findViewById<FrameLayout>(R.id.flRegisterAgreement).setOnClickListener {
            // Both agreement rows open the same web route with a serializable model under the key
            // "web_url_model"; only the url and the title differ.
            val model = WebTransportModel()
            model.url = WebUrlConfig.WEB_AGREEMENT
            model.title = "用戶註冊協議"
            val postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
            PRouter.navigateByPostcard(this, postcard)
        }


        findViewById<FrameLayout>(R.id.flPrivacyAgreement).setOnClickListener {
            val model = WebTransportModel()
            model.url = WebUrlConfig.WEB_PRIVACY
            model.title = "用戶隐私協議"
            val postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
            PRouter.navigateByPostcard(this, postcard)
        }

        findViewById<FrameLayout>(R.id.flCancelAccount).setOnClickListener{
            PRouter.navigate(this, "/userCenter/CancelAccountActivity")
        }

        findViewById<FrameLayout>(R.id.flNetworkCheck).setOnClickListener() {
            // The user id and app id are passed as strings, converted with toString.
            WoodpeckerManager.launchPage(this, EnvironmentConfig.HOST_CONFIG, UserInfoManager.userId.toString(), BaseApplication.appId.toString())

        }

        // When appId equals 5, both agreement rows are hidden; their listeners stay attached but
        // cannot be reached.
        if (BaseApplication.appId == 5) {
            findViewById<FrameLayout>(R.id.flRegisterAgreement).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flPrivacyAgreement).visibility = View.GONE
        }

    }

    /**
     * Order matters: session state is cleared, every activity tracked by ActivityManager is
     * closed, and then the login route is opened before this screen finishes.
     */
    private fun logout() {
        EnvironmentConfig.onLogout()
        ActivityManager.getInstance().finishAll()
        PRouter.navigate(this, "/login/login")
        finish()
    }

    /**
     * The package info is read twice, once for the name label, for example "Ver" followed by the
     * version name, and once for versionCode.
     */
    private fun refreshInfo() {
        findViewById<TextView>(R.id.tvCacheSize).text = CacheUtils().getCacheSizeText()
        //版本
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tvVersion).text = "Ver$versionName"
        //版本code
        versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        //手机号绑定状态
        val phone = UserInfoManager.userInfo?.cellphone
        // A null user, null cellphone or empty cellphone all show the unbind text; otherwise the
        // number itself is shown.
        if (phone.isNullOrEmpty()) {
            findViewById<TextView>(R.id.phoneBindStatus).text = getString(R.string.unbind)
        } else {
            findViewById<TextView>(R.id.phoneBindStatus).text = phone
        }
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they stop delivering once it is
     * destroyed.
     */
    override fun observeLiveData() {
        viewModel.updataLiveData.observe(this, Observer { bean ->
            bean?.let {
                showUpdateDialog(bean)
            }
        })

        viewModel.bindWxLiveData.observe(this, Observer {
            refreshInfo()
        })
    }

    private fun showUpdateDialog(bean: UpdateBean) {
        // Any type other than 0 is passed, together with the title, content, download page and
        // version, to the update dialog.
        if (bean.type == 0) { //0：无版本升级
            val toast = Toast.makeText(this, R.string.tips_no_updata, Toast.LENGTH_SHORT)
            toast.show()
        } else {
            UpdateDialogFragment.newInstance(bean.type, bean.title, bean.content, bean.download_page, bean.version)
                .show(this.supportFragmentManager)
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.getName());
        super.onResume()
        // This runs after super.onResume, so returning from the bind-phone or other screens always
        // re-reads the labels.
        refreshInfo()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class setup, including setViewData,
        // falls inside the traced span.
        NBSTraceEngine.startTracing(javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.getName())
        super.onStop()
    }
}
