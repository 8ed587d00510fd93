/*
 * Backs the main screen by fetching data through the config, user, room and live repositories and
 * publishing each result into its own lazily created MutableLiveData. Each load method subscribes
 * once, keeps no Disposable, and runs only when called. registerListeners attaches the
 * unread-message listener and the IM login callback, loads user info, and schedules
 * loadOrganizeUserType after a delay. unregisterListeners detaches the same two instances, so
 * calls to the pair should match. Some results go to shared state instead of LiveData: user info
 * into UserInfoManager and game levels into EnvironmentConfig. Most errors are only printed;
 * enterRoom and loadGiftHistory also toast the message.
 */
package com.talbevia.live.activity.main

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.utils.ActiveUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.AvRoom
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LimitGameLvModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

@NBSInstrumented

class MainViewModel(application: Application) : BaseViewModel(application) {


    //页面操作
    //启动更新检查
    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // Requests version info with the fixed arguments "android" and "new"; the resulting bean
        // goes straight to updataLiveData.
        val repository = getRepo(ConfigReposity::class.java)
        repository.getVersion("android", "new")
            .doFinally(checkUpdateFinally)
            .subscribe(Consumer { updateBean ->
                updataLiveData.setValue(updateBean)
            }, checkUpdateError)
    }

    /**
     * No-op action, run after checkUpdate either succeeds or fails.
     */
    private val checkUpdateFinally: Action = object : Action {
        @Throws(Exception::class)
        override fun run() {}
    }
    /**
     * Swallows update-check errors without logging, so a failed check leaves updataLiveData
     * unchanged.
     */
    private val checkUpdateError = Consumer<Throwable?> { throwable -> }
    private val organizeUserTypeSuccess = Consumer<Any?> { }
    /**
     * This and the error consumers below only print the stack trace, so a failure leaves the
     * matching LiveData or shared state unchanged.
     */
    private val organizeUserTypeError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val getUserInfoError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val getActiveModelError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val getSwitchsError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val initLinkMicLevelError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val isRechargeError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val singListError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }
    private val checkFineQualityAnchorError = Consumer<Throwable> { throwable -> throwable.printStackTrace() }

    //获取组织用户类型，完成后刷新未读消息数
    @SuppressLint("CheckResult")
    private fun loadOrganizeUserType() {
        val repository = getRepo(UserReposity::class.java)
        // The success value is ignored. The unread-count refresh is tied to the completion
        // callback instead, and the error path skips it.
        repository.getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe(organizeUserTypeSuccess, organizeUserTypeError, object : Action {
                @Throws(Exception::class)
                override fun run() {
                    UnreadMsgHelper.getInstance().getUnreadMsgCount()
                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadActiveModel() {
        val repo = getRepo(ConfigReposity::class.java)
        repo.getActiveModel(UserInfoManager.getUserId())
            .subscribe(Consumer { activeModel: ActiveModel ->
                if (!TextUtils.isEmpty(activeModel.url) && !TextUtils.isEmpty(activeModel.img)) {
                    val lastShowActiveDialog: String =
                        SpUtil.get(SPConstant.AppConfig.spName).getString(
                            SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, ""
                        )
                    // An empty stored value (the default when the key is absent) publishes at
                    // once. A stored value is passed to ActiveUtils.a, and the model is published
                    // only when that returns true.
                    if (lastShowActiveDialog.length == 0) {
                        this.activeModel.setValue(activeModel)
                    } else {
                        if (ActiveUtils.a(lastShowActiveDialog)) {
                            this.activeModel.setValue(activeModel)
                        }
                    }
                }
            }, getActiveModelError)
    }

    @SuppressLint("CheckResult")
    fun loadClientConfig() {
        getRepo(ConfigReposity::class.java)
            .getClientConfig()
            .subscribe(
                Consumer { clientConfigModels: List<ClientConfigModel>? ->
                    clientConfigLiveData.setValue(
                        clientConfigModels
                    )
                },
                Consumer { throwable: Throwable ->
                    clientConfigLiveData.setValue(null)
                    // Observers receive null on failure rather than keeping the previous list, so
                    // they must handle a null value.
                    throwable.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun loadSwitch() {
        val repo = getRepo(ConfigReposity::class.java)
        repo.getSwitchs(
            UserInfoManager.getUserId(),
            "hotTopLock", AppUtil.e(AppCache.getContext()).toString()
        )
            .subscribe(
                Consumer { switch: Switch -> xiaobaoSwitchLiveData.setValue(switch) },
                getSwitchsError
            )
    }

    @SuppressLint("CheckResult")
    fun initLinkMicLevel() {
        val repo = getRepo(RoomReposity::class.java)
        repo.getLimitGameLv(UserInfoManager.getUserId()).subscribe(
            Consumer { limitGameLvModel: LimitGameLvModel ->
                EnvironmentConfig.linkMicLevel = limitGameLvModel.msg_level
                EnvironmentConfig.sanguoGameLevel = limitGameLvModel.game_level
            },
            initLinkMicLevelError
        )
    }

    @SuppressLint("CheckResult")
    fun loadRechargeStatus() {
        getRepo(ConfigReposity::class.java)
            .isRecharge(UserInfoManager.getUserId())
            .subscribe(
                Consumer { isRechargeModel: IsRechargeModel ->
                    this.isRechargeLiveData.setValue(
                        isRechargeModel
                    )
                },
                isRechargeError
            )
    }

    /**
     * The same instance is passed to remove and postDelayed, so a pending run can be dropped
     * before rescheduling and one call site does not stack runs on the other.
     */
    private val refreshRunnable = Runnable {
        loadOrganizeUserType()
    }

    private val unreadMsgListener = object : UnreadMsgHelper.UnreadMsgListener {
        override fun unreadCountUpdate(show: Boolean) {
            // Maps the flag to 1 or 0, so observers get a shown/hidden indicator, not an actual
            // count.
            unreadCountLiveData.setValue(if (show) 1 else 0)
        }
    }

    private val imLoginCallback: ImLoginCallback = object : ImLoginCallback() {
        override fun onLoginSuccess() {
            super.onLoginSuccess()
            // Each login success loads at once and again after the delay, 100000 / 100 = 1000, the
            // same value registerListeners uses.
            loadOrganizeUserType()
            MainThreadHelper.remove(refreshRunnable)
            MainThreadHelper.postDelayed(refreshRunnable, (100000 / 100).toLong())
        }
    }

    fun unregisterListeners() {
        // The boolean selects the direction, false here and true in registerListeners; both
        // listeners are fields, so the same instances that were added are removed.
        IMManager.getInstance().registerLoginCallback(imLoginCallback, false) // 登录回调
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener, false)
    }

    fun registerListeners() {
        UnreadMsgHelper.getInstance().registUnreadMsgListener(unreadMsgListener, true)
        IMManager.getInstance().registerLoginCallback(imLoginCallback, true) // 登录回调
        // User info is fetched again each time listeners are registered.
        loadUserInfo()
        MainThreadHelper.remove(refreshRunnable)
        MainThreadHelper.postDelayed(refreshRunnable, (100000 / 100).toLong())
    }

    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        val repository = getRepo(UserReposity::class.java)
        repository.getUserInfo(UserInfoManager.getUserId())
            .subscribe(Consumer { userInfo: UserInfo ->
                UserInfoManager.updateUserInfo(userInfo)
                // UserInfoManager is updated before observers are told. postValue is used here,
                // unlike setValue elsewhere, so the value is delivered to observers on the main
                // thread whichever thread emits it.
                userInfoLiveData.postValue(userInfo)
            }, getUserInfoError)
    }

    //    签到
    @SuppressLint("CheckResult")
    fun loadSignList() {
        val repo = getRepo(UserReposity::class.java)
        repo.signinLog(UserInfoManager.getUserId())
            .subscribe(Consumer { signList: SignList ->
                val status = signList.status
                // Published only when today's sign-in is not done, so observers get nothing on
                // days already signed in.
                if (!status.isTodaySignIn) {
                    singListLiveData.setValue(signList)
                }
            }, singListError)
    }

    //检查优质主播
    @SuppressLint("CheckResult")
    fun checkFineQualityAnchor() {
        val needFirstPush: Boolean =
            SpUtil.get(SPConstant.AppConfig.spName).getBoolean(
                SPConstant.AppConfig.KEY_NEED_FIRST_PUSH, true
            )
        // The preference defaults to true when the key is missing; once it is stored as false, the
        // request is skipped entirely.
        if (!needFirstPush) return
        getRepo(UserReposity::class.java)
            .fineQualityAnchor(UserInfoManager.getUserId())
            .subscribe(Consumer { liveModel ->
                fineQualityAnchorLiveData.setValue(liveModel)
            }, checkFineQualityAnchorError)
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        // The entry request is keyed by the host's uid, the room id and the current user's id,
        // with an empty string as the third argument.
        val repository = getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid,
                liveModel.avRoomId,
                "",
                UserInfoManager.getUserId()
            )
        // The response is wrapped together with the LiveModel that was requested, so observers get
        // the room and its entry data as one value.
        repository.withShowLoading(this)
            .subscribe(Consumer { entenModel: EntenModel ->
                enterModelLiveData.setValue(
                    HomeSubPageViewModel.EnterRoomWrap(
                        liveModel,
                        entenModel
                    )
                )
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                // Errors without a message are only printed; those with a message are also shown
                // as a toast on the application context.
                throwable.message?.let { message -> message.asToast(getApplication<Application>()) }
            })
    }

    @SuppressLint("CheckResult")
    fun loadGiftHistory(type: String) {

        getRepo(LiveReposity::class.java)
            .getGiftHistroy(UserInfoManager.getUserId(), type)
            .subscribe(Consumer { giftHistroyModels: List<GiftHistroyModel> ->
                if (type.equals("send")) {
                    this.sendGiftLiveData.setValue(giftHistroyModels)
                } else {
                    this.receiveGiftLiveData.setValue(giftHistroyModels)
                }
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                throwable.message?.let { message ->
                    message.asToast(
                        getApplication<Application>()
                    )
                }
            })
    }

    @SuppressLint("CheckResult")
    fun doNothing() {
    }

    // 各种响应的LiveData

    //    个人信息
    val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }

    //    未读数
    val unreadCountLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    //  更新信息
    val updataLiveData: MutableLiveData<UpdateBean> by lazy { MutableLiveData<UpdateBean>() }

    //    直播间信息
    val avRoomLiveData: MutableLiveData<AvRoom> by lazy { MutableLiveData<AvRoom>() }

    //    签到
    val singListLiveData: MutableLiveData<SignList> by lazy { MutableLiveData<SignList>() }

    //    优质主播
    val fineQualityAnchorLiveData: MutableLiveData<LiveModel> by lazy { MutableLiveData<LiveModel>() }

    //    进房间信息
    val enterModelLiveData: MutableLiveData<HomeSubPageViewModel.EnterRoomWrap> by lazy {
        MutableLiveData<HomeSubPageViewModel.EnterRoomWrap>()
    }

    //    活动弹窗
    val activeModel: MutableLiveData<ActiveModel> by lazy { MutableLiveData<ActiveModel>() }

    //    小宝
    val xiaobaoSwitchLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    /**
     * Filled by loadRechargeStatus; unlike clientConfigLiveData, an error leaves its last value in
     * place.
     */
    val isRechargeLiveData: MutableLiveData<IsRechargeModel> by lazy { MutableLiveData<IsRechargeModel>() }
    /**
     * Filled by loadGiftHistory for any type other than "send".
     */
    val receiveGiftLiveData: MutableLiveData<List<GiftHistroyModel>> by lazy {
        MutableLiveData<List<GiftHistroyModel>>()
    }
    /**
     * Filled only when loadGiftHistory is called with exactly "send".
     */
    val sendGiftLiveData: MutableLiveData<List<GiftHistroyModel>> by lazy {
        MutableLiveData<List<GiftHistroyModel>>()
    }
    /**
     * Filled by loadClientConfig, and set to null when that request fails.
     */
    val clientConfigLiveData: MutableLiveData<List<ClientConfigModel>> by lazy {
        MutableLiveData<List<ClientConfigModel>>()
    }
}
