/*
 * Runs the screen a host uses before going live: it collects mirror, video quality, private
 * password, game choice and location, then asks the view model to start the live. The start result
 * comes back through startLiveLiveData. From it the fragment builds a LiveModel, broadcasts it to
 * the guild group when it is not secret, hands it to the host activity through PushListener, and
 * then requests the push URL, which arrives through pushUrlLiveData. onAttach binds the listener
 * and starts GPS before the view exists. setRoomId should run before startLive, because avRoomId
 * is sent in the request and copied into the model.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage
import com.galmeto.base.utils.GpsTracker
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.live.R
import com.galmeto.live.room.dialog.LiverDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

class LivePrepareFragment : BaseFragment<LivePrepareViewModel>() {

    /**
     * Set in onAttach by casting the host context to LiverLiveRoomActivity, so attaching to any
     * other activity throws ClassCastException.
     */
    var pushListener: PushListener? = null

    /**
     * Becomes true only when tvPwdOk is pressed, and that button is enabled only at six
     * characters. The close button or editing the field away from six characters turns it off
     * again.
     */
    private var pwdEnabled = false

    private var mirror = true

    private var cameraOn = false

    private var gpsTracker: GpsTracker? = null

    /**
     * Stays null until setRoomId is called; it is passed as-is to startLive and later used as both
     * the room and chat room id.
     */
    private var avRoomId:String? =null
    /**
     * Marks the beauty panel as open, so the next tap on the root forwards onOutsideClick exactly
     * once.
     */
    private var beautyShowing = false
    /**
     * gameType and gameCode are kept in step by the game radio group and written to the
     * "whichgame" preference.
     */
    private var gameType: Int = 2 //2-zjh; 1-lhd;  0-sg;
    private var gameCode = "zjh"//sg  lhd zjh
    /**
     * Filled asynchronously by the GpsTracker callback; if that has not fired when startLive runs,
     * an empty city is sent.
     */
    private var city = ""
    /**
     * Matched against the incoming code in handleActivityResult.
     */
    private val requestCode:Int = 10001
    var liverDialog: LiverDialog? = null
    interface PushListener {
        fun onPushUrlReady(pushUrl: String)
        fun onLiveStarted(liveModel: LiveModel,password:String)
        fun onMirrorChanged(mirror: Boolean)
        fun onBackClicked()
        fun onCameraSwitched()
        fun onBeautyClicked()
        fun onOutsideClick()
    }
    /**
     * Creates the tracker and stores the city it reports; startLive reads latitude and longitude
     * from this same tracker.
     */
    private fun startGpsTracking(){
        gpsTracker = GpsTracker(context)
        gpsTracker?.getCity(object : GpsTracker.getCityLinster{
            override fun returnCity(city : String){
                this@LivePrepareFragment.city = city
            }
        })
    }
    override fun initData(argments: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @SuppressLint("CheckResult")
    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Holds the password read at start time; it stays empty unless private mode was confirmed, and
     * is forwarded to onLiveStarted.
     */
    var password:String ?= ""
    private fun startLive() {
        // Coordinates default to 0.0 when no tracker was created.
        var lat = 0.0
        var lon = 0.0
        if (null != gpsTracker) {
            lat = gpsTracker!!.latitude
            lon = gpsTracker!!.longitude
        }
        // The field is read only when private mode is confirmed, so text typed but not confirmed
        // is never sent.
        if(pwdEnabled) {
            val tvPwd = requireView().findViewById<EditText>(R.id.etInputPwd)
            password = tvPwd.text.toString()
            viewModel.startLive(password, "",avRoomId, lat, lon, city, gameCode)
        }
        else
            viewModel.startLive("", "", avRoomId, lat, lon, city, gameCode)
        // Shown after the request is issued; the startLiveLiveData observer dismisses it.
        LoadingDialog.getInstance().showLoadingDialog(this.activity)

    }

    fun setRoomId(avRoomId: String) {
        this.avRoomId = avRoomId
    }

    override fun initView(rootView: View?) {
        // The answer arrives through anchorCanPlayLhdLiveData, which shows or hides the lhd
        // option.
        viewModel.checkAnchorCanPlayLhd()
        // Restores the saved mirror flag, using the field's current value (true) as the default.
        mirror = SpUtil.get(SPConstant.AppConfig.spName).getBoolean("mirror", mirror);

        // A stored quality of 0 checks sd and any other value checks hd. The check happens before
        // the listener is attached, so restoring the state does not rewrite the preference.
        if(SpUtil.get(SPConstant.AppConfig.spName).getInt(SPConstant.AppConfig.VIDEO_QUALITY, 0)==0)
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.sd)
        else requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.hd)
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.sd) {
                SpUtil.get(SPConstant.AppConfig.spName).putInt(SPConstant.AppConfig.VIDEO_QUALITY, 0)//标清
            } else if (checkedId == R.id.hd) {
                SpUtil.get(SPConstant.AppConfig.spName).putInt(SPConstant.AppConfig.VIDEO_QUALITY, 1)//高清
            }
        }
        // Every view creation resets the stored game to 2, matching the default gameType, and
        // re-allows game changes.
        SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame", 2);
        SpUtil.get(SPConstant.AppConfig.spName).putBoolean("canchangegame", true);


        // The toast is chosen from the value before it flips; the new value is then saved and
        // reported to the host.
        requireView().findViewById<TextView>(R.id.ivMirror).setOnClickListener {
            if (mirror) {
                ToastUtil.show(context, getString(R.string.tips_audience_contrary))
            } else {
                ToastUtil.show(context, getString(R.string.tips_audience_sync))
            }
            mirror = !mirror
            SpUtil.get(SPConstant.AppConfig.spName).putBoolean("mirror", mirror);
            pushListener?.onMirrorChanged(mirror)
        }

        requireView().findViewById<TextView>(R.id.ivCamera).setOnClickListener {
            cameraOn = !cameraOn
            pushListener?.onCameraSwitched()
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            pushListener?.onBackClicked()
        }

        // Toggles the password entry panel between shown and gone.
        requireView().findViewById<LinearLayout>(R.id.llPwdContro).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llPwd).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.GONE
            } else requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.VISIBLE
        }

        // Clearing the field also fires the TextWatcher, which empties the six digit cells.
        requireView().findViewById<ImageView>(R.id.tvPwdClose).setOnClickListener {
            pwdEnabled = false
            requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播"
            requireView().findViewById<EditText>(R.id.etInputPwd).setText("");
        }

        // Confirms private mode, hides the panel and shows the close icon so it can be turned off.
        requireView().findViewById<TextView>(R.id.tvPwdOk).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llPwd).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播已开启"
            pwdEnabled = true
            SoftInputUtil.hideSoftInput(requireView().findViewById<EditText>(R.id.etInputPwd))
        }

        requireView().findViewById<ImageView>(R.id.ivUseBeauty).setOnClickListener {
            pushListener?.onBeautyClicked()
            beautyShowing = true
        }

        requireView().findViewById<TextView>(R.id.btn_startLive).setOnClickListener {
             startLive()
        }

        // Root taps are forwarded only while the beauty panel is marked open.
        requireView().findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
            if(beautyShowing) {
                pushListener?.onOutsideClick()
                beautyShowing = false
            }
        }

        // The six cells display the characters of the EditText, one per cell.
        val tvPwds = arrayOf(
            requireView().findViewById<TextView>(R.id.tvPwd1),
            requireView().findViewById<TextView>(R.id.tvPwd2),
            requireView().findViewById<TextView>(R.id.tvPwd3),
            requireView().findViewById<TextView>(R.id.tvPwd4),
            requireView().findViewById<TextView>(R.id.tvPwd5),
            requireView().findViewById<TextView>(R.id.tvPwd6)
        )

        requireView().findViewById<EditText>(R.id.etInputPwd).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clears every cell and then fills them from the start; for example, "123" shows 1, 2
            // and 3 in the first three cells and leaves the rest blank.
            override fun afterTextChanged(s: Editable) {
                val ps = s.toString()
                for (i in tvPwds) {
                    i.text = ""
                }
                for (i in ps.indices) {
                    tvPwds[i].text = ps[i].toString()
                }
                // Suppose "123456" was confirmed and one digit is then deleted. OK becomes
                // disabled and private mode switches back off, so the user must confirm again.
                requireView().findViewById<TextView>(R.id.tvPwdOk).isEnabled = ps.length == 6
                if (ps.length != 6 && pwdEnabled) {
                    pwdEnabled = false
                    requireView().findViewById<ImageView>(R.id.tvPwdClose).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvPwdTip).text = "私密直播"
                }
            }

        })

        // Maps each button to its game: sanguo gives 0/"sg", longhudou gives 1/"lhd" and zjh gives
        // 2/"zjh". The choice is saved to "whichgame".
        requireView().findViewById<RadioGroup>(R.id.radiogroup).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_sanguo) {
                gameType = 0
                gameCode = "sg"
                SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame",gameType)
            } else if (checkedId == R.id.rb_longhudou) {
                gameType = 1
                gameCode = "lhd"
                SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame",gameType)
            }else if (checkedId == R.id.rb_zjh) {
                gameType = 2
                gameCode = "zjh"
                SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame",gameType)
            }
        }

    }

    override fun observeLiveData() {

        // Forwards the push URL only when both the result and its pushUrl are non-null.
        viewModel.pushUrlLiveData.observe(this, Observer {
            it?.pushUrl?.let { it1 ->
                pushListener?.onPushUrlReady(it1)

            }
        })

        viewModel.startLiveLiveData.observe(this, Observer {
            // The loading dialog is cancelled even for a null result, in which case nothing else
            // happens.
            LoadingDialog.getInstance().cancelLoadingDialog()
            it?.let { model ->
                val userInfo = UserInfoManager.getUserInfo()
                // Location is no longer needed once the live has started.
                gpsTracker?.setStop()
                // Combines server fields (xanchor, guardtag, vip_level, steamurl) with the cached
                // user's avatar, level and name; the counters start at zero.
                val liveModel = LiveModel()
                liveModel.setTitle("")
                liveModel.setXanchor(model.xanchor)
                liveModel.setAdmireCount(0)
                liveModel.setCover(userInfo?.avatar)
                liveModel.avRoomId = avRoomId
                liveModel.chatRoomId =avRoomId
                liveModel.watchCount = "0"
                liveModel.guardtag = model?.guardtag
                liveModel.vip_level = model?.vip_level
                liveModel.setLevel(userInfo?.level ?: 0)
                liveModel.isShow = false
                liveModel.steamurl = model.steamurl
                // Secrecy is taken from pwdEnabled at the moment the result arrives.
                liveModel.isSecret = pwdEnabled
                val hostBean = LiveModel.HostBean()
                hostBean.username = userInfo?.nickname
                hostBean.uid = userInfo?.uid
                hostBean.avatar = userInfo?.avatar
                liveModel.host = hostBean

                // Only public lives are announced to the guild group.
                if (!liveModel.isSecret()) {
                    sendBroadcastMessage(liveModel)
                }
                // The prepare UI is hidden only when a listener is present.
                pushListener?.apply {
                    onLiveStarted(liveModel,"${password}")
                    requireView().findViewById<ViewGroup>(R.id.clRoot).visibility = View.GONE
                }


                // Writes the returned onimg, or an empty string when it is missing, into the
                // cached user's vip data and saves it.
                model.onimg?.let { onimg ->
                    userInfo?.vip?.onimg  = onimg
                    userInfo?.let { info ->
                        UserInfoManager.updateUserInfo(info)
                    }

                } ?: let {
                    userInfo?.vip?.onimg  = ""
                    userInfo?.let { info ->
                        UserInfoManager.updateUserInfo(info)
                    }
                }

                // Copies adorable from the result into the cached user and saves it again.
                UserInfoManager.run {

                    val adorable= model.adorable
                    userInfo?.adorable =adorable
                    userInfo?.let { info ->
                        UserInfoManager.updateUserInfo(info)
                    }

                }

                // The response feeds pushUrlLiveData, which ends in onPushUrlReady.
                viewModel.requestPushUrl()
            }
        })

        viewModel.anchorCanPlayLhdLiveData.observe(this, Observer {
            // Only the value 1 enables lhd. Null or any other value hides it and checks sanguo,
            // which fires the game listener and sets gameType to 0.
            if(null!= it && it.toInt()==1){
                requireView().findViewById<RadioButton>(R.id.rb_longhudou).visibility=View.VISIBLE
                SpUtil.get(SPConstant.AppConfig.spName).putBoolean("canstartlhd", true)
            }else{
                SpUtil.get(SPConstant.AppConfig.spName).putBoolean("canstartlhd", false)

                requireView().findViewById<RadioButton>(R.id.rb_longhudou).visibility=View.GONE
                requireView().findViewById<RadioButton>(R.id.rb_sanguo).isChecked=true
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pushListener = context as LiverLiveRoomActivity
        // GPS starts here, early enough that a city may be known by the time the host taps start.
        startGpsTracking()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_live_prepare
    }

    /**
     * Does nothing when no guild group id is set. Otherwise it sends a LiveOpenBroadcastMessage to
     * that group conversation. On success it marks the conversation read, ignoring that call's
     * outcome; failures are only logged with code and description.
     */
    fun sendBroadcastMessage(liveModel: LiveModel) {
        if (!TextUtils.isEmpty(GuildInfoManager.groupId)) {
            val liveOpenBroadcastMessage = LiveOpenBroadcastMessage(liveModel)
            val conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
                GuildInfoManager.groupId
            )
            MessageSender.sendMessage(
                conversation,
                liveOpenBroadcastMessage,
                object : TIMValueCallBack<TIMMessage> {
                    override fun onSuccess(msg: TIMMessage) {
                        LogUtil.info("发送开播提醒消息成功")
                        TIMConversationExt(conversation).setReadMessage(
                            null, object : TIMCallBack {
                                override fun onError(code: Int, desc: String) {
                                }

                                override fun onSuccess() {
                                }
                            }
                        )
                    }

                    override fun onError(code: Int, desc: String) {
                        LogUtil.error("发送开播提醒消息失败 $code$desc")
                    }


                })
        }
    }

    /**
     * Acts only on RESULT_OK with this fragment's request code. liverDialog must already be set,
     * or the !! throws before startLive runs.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            liverDialog!!.hideDialog()
            startLive()
        }
    }
}
