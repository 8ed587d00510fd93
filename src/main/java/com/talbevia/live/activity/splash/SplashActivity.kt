/*
 * Runs the splash screen. It asks for phone-state and storage permissions, and whatever the
 * answer, it registers the countdown listeners and starts SplashViewModel's fetch. It then waits
 * for two LiveData results: the boot image and the login outcome. Each observer sets its own flag
 * and calls tryShowCountDown, which acts only once both flags are set. With a boot image it shows
 * the countdown, and the countdown finishing or a skip tap leads to navigation. Without one it
 * navigates after 2 seconds, to the main or login route depending on loggedIn, and finishes
 * itself.
 */
package com.talbevia.live.activity.splash

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.talbevia.live.widght.CountDownView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.imageloader.ImageLoader
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BootImg
import com.galmeto.base.config.AppHttpConfig
import com.galmeto.base.utils.StatisticUtil
import kotlinx.android.synthetic.main.activity_splash.*

@NBSInstrumented
class SplashActivity : BaseActivity<SplashViewModel>() {

    // Set only when the fetched image URL is non-empty; tryShowCountDown uses non-null here to
    // choose the countdown over the timed jump.
    private var bootImg: BootImg? = null
    // Starts false, so if the login result never carries a value the user is sent to login.
    private var loggedIn = false
    // This flag and bootImgLoaded must both be true before the splash may leave; each is set by
    // its own observer.
    private var loginFinished = false
    private var bootImgLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super so that the base class's onCreate work falls inside the
        // trace.
        NBSTraceEngine.startTracing(SplashActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SplashActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SplashActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SplashActivity::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SplashActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SplashActivity::class.java.getName())
        super.onStop()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * 尝试显示倒计时（当两个回调都完成后）
     */
    private fun tryShowCountDown() {
        // The check does not depend on order: whichever observer arrives second triggers the move
        // on, and the first one returns here doing nothing.
        if (bootImgLoaded && loginFinished) {
            // Example: a failed image fetch posts null, bootImg stays null, and navigation happens
            // 2000 ms after the login result also arrives.
            if (bootImg != null) {
                // 有广告图，显示倒计时
                cdvTime.visibility = View.VISIBLE
                cdvTime.start()
            } else {
                // 无广告图，2秒后跳转
                MainThreadHelper.postDelayed(
                    Runnable {
                        navigateAfterSplash()
                    },
                    2000
                )
            }
        }
    }

    /**
     * 根据登录状态跳转到相应页面
     */
    private fun navigateAfterSplash() {
        if (loggedIn) {
            navigateToMain()
        } else {
            navigateToLogin()
        }
    }

    // @JvmField exposes this as a plain public Java field with no getter or setter.
    @JvmField
    var traceUnit: NBSTraceUnit? = null

    private fun setupCountDownView() {
        //跳过按钮
        cdvTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Tapping navigates only while the countdown is still running.
                if (!cdvTime.isFinished) {
                    // Stopping first keeps the countdown from running on to its finish listener,
                    // which would also call navigateAfterSplash.
                    cdvTime.stop()
                    navigateAfterSplash()
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        //倒计时完成
        cdvTime.setOnCountDownFinishListener(object : CountDownView.OnCountDownFinishListener {
            override fun onCountDownFinish() {
                navigateAfterSplash()
            }
        })
        // The fetch starts only here, which is reached only from the permission callback, so the
        // network work waits for the permission dialog.
        viewModel.startFetch()
        StatisticUtil.staticBehavior(this, 0)
    }

    private fun requestPermissions() {
        // Both onGranted and onDenied go on to setupCountDownView, so a denial only shows a toast
        // with the tips and never blocks the splash.
        permissionHelper.request(mapOf(
            Pair(
                Manifest.permission.READ_PHONE_STATE,
                "獲取手機設備唯一權限"
            ),
            Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, "文件寫入權限")
        ), object : PermissionCallback {
            override fun onGranted() {
                setupCountDownView()
            }

            override fun onDenied(permission: String?, tips: String?) {
                Toast.makeText(
                    this@SplashActivity,
                    "為了更好的體驗請給予APP以下權限：$tips",
                    Toast.LENGTH_SHORT
                ).show()
                setupCountDownView()
            }
        })
    }

    private fun navigateToLogin() {
        PRouter.navigate(this, "/login/login")
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun navigateToMain() {
        PRouter.navigate(this, "/main/main")
        finish()
    }

    override fun observeLiveData() {
        viewModel.bootImgLiveData.observe(this, Observer { bootImg ->
            bootImgLoaded = true
            // An empty image string is treated like no image; bootImgLoaded is still set so the
            // flow goes on to the 2-second path.
            if (bootImg != null && bootImg.image.isNotEmpty()) {
                this.bootImg = bootImg
                // 加载广告图
                ivCover.visibility = View.VISIBLE
                ImageLoader.with(this@SplashActivity).load(bootImg.image).into(ivCover)
            }
            tryShowCountDown()
        })
        viewModel.loginModelLiveData.observe(this, Observer { success ->
            loginFinished = true
            // A null value leaves loggedIn as it was, which is false unless an earlier value set
            // it.
            if (success != null) {
                loggedIn = success
            }
            tryShowCountDown()
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The permission request is the start of the whole splash chain; everything else follows
        // from its callback.
        requestPermissions()
      
        // The map is used only to log the signature computed by AppHttpConfig.getMD5Sign.
        val map = hashMapOf<String, String>()
        map.put("app", "1")
        map.put("randstr", "LEUBTU")
        map.put("source", "auto")
        map.put("sourceText", "1")
        // Putting "app" a second time replaces the earlier "1", so the signed map holds seven
        // entries, with this text as the app value.
        map.put("app", "系统消息：欢迎来到lk直播间\n" + "Welcomeaaa") //中文参与签名
        map.put("target", "en")
        map.put("timestamp", "1583812291")
        map.put("v", "141")

        Log.d("getMD5Sign", "getMD5Sign" + AppHttpConfig.getMD5Sign(map))
    }

}
