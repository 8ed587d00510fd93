/*
 * Hosts HomeFragment, ConversationListFragment and MeFragment in a ViewPager kept in step with a
 * RadioGroup, and does the rest of the startup: permissions, crash-report user data, IM callbacks
 * and a connectivity receiver. setViewData asks MainViewModel for client config, sign list, active
 * model, link-mic level, switch and recharge status. observeLiveData turns each reply into a
 * dialog, a room launch or EnvironmentConfig flags. The lifecycle overrides register and
 * unregister view-model listeners, log in to IM again on resume and refresh the home page on
 * restart. They also wrap the platform callbacks with NBS instrumentation calls.
 */
package com.talbevia.live.activity.main

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.FirstPushDialog
import com.talbevia.live.dialog.SignDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElementSelector
import com.networkbench.agent.impl.NBSAppAgent
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.idialog.BaseDialogFragment
import com.quararen.lib_xposed.library.XposedDetect
import com.quararen.logger.LogUtil
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.quararen.ut.StatusBarUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.DesktopCornerUtil
import com.galmeto.base.utils.UploadPointManager
import com.galmeto.bzupdate.dialog.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.im.IMManager
import com.galmeto.im.UserinfoProvider
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.moudule.user.MeFragment
import com.snail.antifake.jni.EmulatorDetectUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.TIMManager
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Random

/**
 * 首页
 */
@Route(path = "/main/main")
@NBSInstrumented
class MainActivity : BaseActivity<MainViewModel>(), BaseDialogFragment.BaseDialogListener{
    /**
     * Built in initView over _fragments. It is lateinit, so it must not be read before initView
     * runs.
     */
    private lateinit var pageAdapter: CommonPagerAdapter
    /**
     * Created and registered in onActivityCreateStart and unregistered in onDestroy. initView
     * attaches its listener through a null-checked call, so the listener is set only if the
     * receiver already exists by then.
     */
    private var _networkReceiver: NetworkReceiver? = null

    /**
     * Set to true when updataLiveData emits anything, null included, so later connectivity events
     * stop calling checkUpdate.
     */
    private var mUpdateChecked = false

    /**
     * Shows a tip with no cancel button. Confirming or dismissing it ends the process with
     * System.exit(0). It is used when the client config turns on the device check and a detector
     * returns true.
     */
    private fun openCloseDialog(){

        CommonTipDialog.TipBuild()
                .isNeedCancelBtn(false)
                .setContent(getString(R.string.update_check_version))
                .setTittle(getString(R.string.tip))
                .setPositiveText(getString(R.string.confirm))
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        System.exit(0)
                    }

                    // Dismissing the dialog in any way also exits, so the user cannot get back
                    // into the app from it.
                    override fun onDismiss(dialog: DialogFragment, any: Any) {
                        System.exit(0)
                    }
                }).build().show(supportFM, "loginactivity")

    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Lays content out behind the status bar. Together with the transparent color below, the
        // status bar area shows the activity's own background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        StatusBarUtil.setStatusBarMode(this, true)

        var mLoginModel = UserInfoManager.getLoginModel()
        var userId = mLoginModel?.uid
        // A random Int, which may be negative, is stored under "sequence" in the AppConfig
        // preferences. The stored value changes every time this screen is built.
        val random = Random().nextInt()
        SpUtil.getInstance(SPConstant.AppConfig.spName).put("sequence", random)

        // Attaches uid and nickname to crash reports. With no user info loaded, string
        // interpolation gives "null -- null".
        CrashReport.putUserData(this,"userInfo", "${UserInfoManager.getUserInfo()?.uid} -- ${UserInfoManager.getUserInfo()?.nickname}")
        CrashReport.setUserId("${userId}")


        val writeExternl = getString(R.string.string_file_read_write_perssiom)
        val phoneState = getString(R.string.string_read_phone_state)
        // Requests storage-write and phone-state permissions, each with a rationale string. The
        // granted callback is empty, so nothing in this class waits on the result.
        permissionHelper.request(mapOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE to writeExternl,
                Manifest.permission.READ_PHONE_STATE to phoneState
        ), object : PermissionCallback {
            override fun onGranted() {}
        })

        val fragment = HomeFragment()
        fragment.registerRefreshListener(object : HomeFragment.RefreshListener{
            override fun onRefresh(allowRefresh: Boolean) {
            }

        })


        var messageFragment = ConversationListFragment()

        _fragments.add(fragment)
        _fragments.add(messageFragment)
        _fragments.add(MeFragment())
        // Keeps all three fragments alive off-screen, so switching tabs does not recreate them.
        // List indexes 0, 1 and 2 must match the pager indexes used in checkTab and in the
        // RadioGroup listener.
        mainPager.offscreenPageLimit = _fragments.size
        pageAdapter = CommonPagerAdapter(_fragments, supportFM)
        mainPager.adapter = pageAdapter
        mainPager.currentItem = 0
        // Syncs the RadioGroup with page 0 before the listeners are attached.
        checkTab(0)
        mainPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A swipe calls checkTab, which checks the matching radio button. The resulting
            // onCheckedChanged sets currentItem to the page that is already current, and ViewPager
            // does not reselect the same item, so the loop stops.
            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                checkTab(position)
                NBSActionInstrumentation.onPageSelectedExit()
            }

        })
        // Maps each radio id to its pager index (Home 0, Message 1, Me 2) and plays a scale-up on
        // the chosen button. It also fires when checkTab checks a button after a swipe, so swipes
        // animate the button too.
        rgMainTab.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.rbHome ->{
                        mainPager.currentItem = 0
                        playScaleAnimation(rbHome)
                    }
                    R.id.rbMe ->{
                        mainPager.currentItem = 2
                        playScaleAnimation(rbMe)
                    }
                    R.id.rbMessage ->{
                        mainPager.currentItem = 1
                        playScaleAnimation(rbMessage)
                    }
                }

            }
        })

        var loginModel = UserInfoManager.getLoginModel()
        // For a logged-in user whose login model has the lucky-draw flag, shows a web dialog for
        // WebUrlConfig.LUCKY_TOAST, passed under the "fragmentData" argument key.
        if (loginModel != null && loginModel.isIsluckydraw){
            var dailog = WebViewDailog()
            var bundle = Bundle()
            bundle.putString("fragmentData",WebUrlConfig.LUCKY_TOAST)
            dailog.arguments = bundle
            dailog.show(supportFM,"WebViewDailNewPersonDialogog")
        }
        // Tapping Home refreshes HomeFragment's current page, even when Home is already checked.
        // Index 0 must stay a HomeFragment or the cast throws ClassCastException.
        rbHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                var homeFragment =  _fragments[0] as HomeFragment
                homeFragment.refreshCurrentPage()
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        // Badge rule: hidden at 0 or below, the exact count up to 99, and "99+" from 100. For
        // example, 5 shows "5" and 130 shows "99+". The launcher badge always gets the raw number.
        messageFragment.setUnReadCountListener {
            unReadMsg ->
            vUnReadMsg.visibility =  if(unReadMsg > 0)
                View.VISIBLE
            else
                View.GONE
            vUnReadMsg.text =  if(unReadMsg > 99) "99+" else unReadMsg.toString()

            DesktopCornerUtil.setBadgeNumber(unReadMsg)
        }

        // Applies to a login model flagged as new. A null sendcoin makes the comparison null != 0,
        // which is true, so the recharge flow opens in that case as well.
        if (UserInfoManager.getLoginModel()?.isNewX == true){
            if (UserInfoManager.getLoginModel()?.sendcoin?.toInt() != 0){
                RechargeControl.goToRecharge(this,supportFM)
            }

        }

        _networkReceiver?.setListener { isConnected ->
            //开网络成功就去检查版本更新, 成功后就不会再去检查了
            if(isConnected && !mUpdateChecked){
                viewModel.checkUpdate()
            }
        }

        UploadPointManager.upLoadCrashLog(true)

    }

    override fun observeLiveData() {
        // Any emission marks the update as checked. Only a non-null result opens the update
        // dialog.
        viewModel.updataLiveData.observe(this, Observer {
            mUpdateChecked = true
            it?.let {
                UpdateHelper(supportFM).showUpdateDialog(it)
            }
        })

        viewModel.xiaobaoSwitchLiveData.observe(this, Observer { })

        viewModel.isRechargeLiveData.observe(this, Observer { })

        // A non-null sign list opens SignDialog with that list.
        viewModel.singListLiveData.observe(this, Observer {
            it?.let {
                val signDialog = SignDialog.newInstance(it)
                signDialog.show(supportFM)
            }
        })

        // Opens the viewer room through ARouter with the live model, the enter model and an empty
        // ROOM_LIST. This completes the path that starts in onDialogPositiveClick from
        // FirstPushDialog.
        viewModel.enterModelLiveData.observe(this, Observer {
            if (it != null) {
                val roomList = arrayListOf<LiveModel>()
                PRouter.open(this,ARouter.getInstance()
                        .build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel",it.liveModel)
                        .withSerializable("entenModel",it.entenModel)
                        .withSerializable("ROOM_LIST",roomList),
                        null
                )
            }
        })

        viewModel.activeModel.observe(this, Observer {
            if (it != null)
            {
                val activeDialog = ActiveDialog.newInstance(it)
                activeDialog.show(supportFM)
            }
        })

        // Applies each config entry by its sign. Unknown signs are ignored, and a later entry with
        // the same sign overwrites an earlier one. The "_close" flags are inverted: status 0 means
        // open, so gift_close with status 1 sets isOpenGift to false. virtualDeviceWhiteList with
        // status 1 turns the device check on.
        viewModel.clientConfigLiveData.observe(this, Observer {
            for (config in it){
                when(config.sign){
                    "effect" ->{
                        EnvironmentConfig.levelEnterAnimalList = config.list
                    }
                    "virtualDeviceWhiteList" ->{
                        EnvironmentConfig.isOpenWhiteDevice = config.status == 1
                    }
                    "achieveLevel" ->{
                        EnvironmentConfig.level = config.level
                    }
                    "gift_close" ->{
                        //1：关闭 0：打开
                        EnvironmentConfig.isOpenGift = config.status == 0
                    }
                    "game_close" ->{
                        EnvironmentConfig.isOpenGame = config.status == 0
                    }
                    "game_eject" ->{
                        EnvironmentConfig.isGameEject = config.status == 0
                    }
                }
            }

            // Runs after the loop. It uses this response's virtualDeviceWhiteList value if one was
            // sent, otherwise whatever EnvironmentConfig already held. Each detector that returns
            // true shows its own exit dialog.
            if (EnvironmentConfig.isOpenWhiteDevice) {

                if (XposedDetect.create(packageManager).isDetected()) {
                    openCloseDialog()
                }

                //检测模拟器
                if (EmulatorDetectUtil.a(this)) {
                    openCloseDialog()
                }
            }
        })

        viewModel.userInfoLiveData.observe(this, Observer { })
    }

    /**
     * Scales the view from 80% to full size on both axes together over 500 ms.
     */
    private fun playScaleAnimation(view: View){
        var animScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f,1f)
        var animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f,1f)
        var animatorSet = AnimatorSet()
        animatorSet.play(animScaleX).with(animScaleY)
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Filled in initView in tab order. The Home click, onRestart and onActivityReenter all read
     * index 0 as HomeFragment.
     */
    private val _fragments = arrayListOf<Fragment>()

    override fun requestLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Starts the view-model loads. Results arrive through the observers set in observeLiveData.
     * onResume may repeat loadRechargeStatus.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        NBSAppAgent.setUserIdentifier("${UserInfoManager.getUserId()}")
        viewModel.loadClientConfig()
        viewModel.loadSignList()
        viewModel.loadActiveModel()
        viewModel.initLinkMicLevel()
        viewModel.loadSwitch()
        viewModel.loadRechargeStatus()
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        val intentFilter = IntentFilter()
        // The receiver reports connection state to the listener that initView attaches. That
        // listener starts the first update check.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        _networkReceiver = NetworkReceiver()
        registerReceiver(_networkReceiver, intentFilter)
        PeiLiaoRoomManager.instance.init()
        LogUtil.log("MainActivity --- onActivityCreateStart")
        YcShareElement.a(application)
        CustomerserviceManager.getInstance().init(this, EnvironmentConfig.appKey, EnvironmentConfig.groupId)

        IMManager.setLoginCallback(ImLoginCallback())
        // Supplies the IM layer with current user data on demand. Missing values fall back to
        // empty strings and level 1.
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getNickname(): String {
                return UserInfoManager.getUserInfo()?.nickname ?: ""
            }

            override fun getAvatar(): String {
                return UserInfoManager.getUserInfo()?.avatar ?: ""
            }

            override fun getSig(): String {
                return UserInfoManager.getLoginModel()?.sig ?: ""
            }

            override fun getLevel(): Int {
                return UserInfoManager.getUserInfo()?.level ?: 1
            }

            override fun getUid(): String {
                return UserInfoManager.getUserId().toString()
            }
        })
        //初始化消息
        IMManager.getInstance().init(applicationContext)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent) {

        super.onActivityReenter(resultCode, data)
        // The selector passes the first shared-element entry to HomeFragment, but only while the
        // home page is current.
        YcShareElement.a(this, resultCode, data, IShareElementSelector { shareElementInfos ->
            if(mainPager.currentItem == 0) {
                val fragment = _fragments[0] as HomeFragment
                fragment.prepareShareElement(shareElementInfos[0])
            }
        })
    }

    override fun isToolBarEnable(): Boolean
        = false

    /**
     * Back sends the whole task to the background instead of finishing, so this activity and its
     * fragments stay alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onActivityCreateStart.
        unregisterReceiver(_networkReceiver)
    }

    override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
        super.onDialogNegativeClick(dialog, any)
    }

    /**
     * Only a FirstPushDialog confirmed with a LiveModel payload starts a room entry. The result
     * comes back through enterModelLiveData.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
        if(dialog is FirstPushDialog && any is LiveModel){
            viewModel.enterRoom(any)
        }
    }

    override fun onDismiss(dialog: DialogFragment, any: Any) {
        super.onDismiss(dialog, any)
    }

    override fun onPause() {
        super.onPause()
        // Removes the listeners registered in onResume, so they are active only while the activity
        // is in the foreground.
        viewModel.unregisterListeners()
        LogUtil.log("生命周期 onPause")
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MainActivity::class.java.name)
        super.onRestart()
        // Every return from the stopped state refreshes the home page.
        var homeFragment =  _fragments[0] as HomeFragment
        homeFragment.refreshCurrentPage()
        LogUtil.log("生命周期 onRestart")
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MainActivity::class.java.name)
        super.onResume()
        viewModel.registerListeners()
        // Reloads recharge status while isXBCharge is set and isReCharge is not.
        if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge){
            viewModel.loadRechargeStatus()
        }
        LogUtil.log("生命周期 onResume")
        //IM 未登录时重新登录
        val tim = TIMManager.getInstance()
        // If the IM SDK reports no logged-in user, logs in again with the stored uid and sig. It
        // does nothing when there is no login model.
        if (TextUtils.isEmpty(tim.loginUser)) {
            with(UserInfoManager.getLoginModel()) {
                this?.let { IMManager.getInstance().login("${it.uid}", it.sig) }

            }
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Checks the radio button for a page index, skipping one that is already checked so no extra
     * change event fires. Indexes outside 0 to 2 do nothing.
     */
    private fun checkTab(position: Int){
        when(position){
            0 ->{
                if (!rbHome.isChecked){
                    rgMainTab.check(R.id.rbHome)
                }
            }
            1 ->{
                if (!rbMessage.isChecked){
                    rgMainTab.check(R.id.rbMessage)
                }
            }
            2 ->{
                if (!rbMe.isChecked){
                    rgMainTab.check(R.id.rbMe)
                }
            }
        }
    }
    /**
     * Field for the NBS instrumentation. It is not read or written elsewhere in this class.
     */
    @JvmField
    var nbsTraceUnit: NBSTraceUnit? = null
    /**
     * Tracing starts before the base onCreate and the end mark follows it, so the measured span
     * covers the base setup, which includes the create-start hook and initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The NBS start and stop notifications come before the base calls, and the start-end mark
     * comes after super.onStart.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MainActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MainActivity::class.java.name)
        super.onStop()
    }
}
