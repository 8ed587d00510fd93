/*
 * Runs a video call room by turning three event sources into LiveData for the screen: the Agora
 * RTC engine handler, the call-signalling listener and the chat-room group listener. RTC callbacks
 * post video state, and when the peer leaves they show a toast and finish the call. Signalling
 * callbacks either finish the call or join the room whose id they carry. Group messages for the
 * current room become chat lines, gift animations or a forced-close dialog. The chat-room listener
 * is registered at construction and removed in onCleared, and finishing the call also exits the
 * chat room.
 */
package com.dramevik.chat.pages.call.room.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.text.TextUtils
import android.util.Log
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.base.CommonTipDialog
import com.dramevik.chat.ext.toast
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.http.handleError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.helper.SimplePeilIml
import com.dramevik.chat.manager.im.helper.TCChatRoomMgr
import com.dramevik.chat.manager.im.helper.TCPeiLiaoListener
import com.dramevik.chat.manager.im.helper.TCPeiLiaoMgr
import com.dramevik.chat.model.ChatLineModel
import com.dramevik.chat.model.EndModel
import com.dramevik.chat.model.GiftAnimationModel
import com.quararen.json.JsonUtil
import com.quararen.ut.helper.ActivityManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile
import io.agora.rtc.IRtcEngineEventHandler

abstract class AbsVideoRoomVm(application: Application, bundle: Bundle) :
    AbsRoomViewModel(application, bundle) {

    companion object

    /**
     * Fed from onUserEnableLocalVideo with the peer's camera on/off state.
     */
    val onPeerEnableVideo by lazy { MutableLiveData<Boolean>() }

    //插入公聊区消息
    val publicChatTextLiveDate by lazy { MutableLiveData<ChatLineModel>() }

    //当前礼物消息
    val giftSendedLiveData by lazy { MutableLiveData<GiftAnimationModel>() }

    //开启推流
    val pushStreamLiveData by lazy { MutableLiveData<Boolean>() }

    //隐藏美颜
    val showBeautyLayoutLiveData by lazy { MutableLiveData<Boolean>() }

    //退出
    val toZoomWindowLiveData by lazy { MutableLiveData<Boolean>() }
    //关注
    val followPeerUserLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * Empty until set by the signalling handleMessage or filled on the first custom group message;
     * group messages are matched against it.
     */
    var roomId = ""


    /**
     * Reports the peer going offline to the server, passing anchorId, the current user id and
     * callId; both result callbacks are empty, so success and failure are ignored.
     */
    open fun onPeerOffline() {
        val monitor: HttpVmMonitor<EndModel> = HttpVmMonitor(
            EndModel::class.java,
            {
            },
            {
            })

        HttpAction.getInstance().setUserType(true, anchorId, UserInfoMannager.getUserId(), callId, monitor)
    }

    override fun onFinish(mandatory: Boolean, msg: String) {
        super.onFinish(mandatory, msg)
        // Runs after the base finish, so the chat room is left with every finish path, including
        // those started from the handlers below.
        TCChatRoomMgr.getInstance().exitRoom(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the listener that init registered on the chat-room manager.
        TCChatRoomMgr.getInstance().clearListener()
    }

    private val rtcEventHandler: IRtcEngineEventHandler =
        object : IRtcEngineEventHandler() {
            // Per handler instance: the uid is posted for every decoded stream, but the one-time
            // notification and onReverseLookReadyListener fire only for the first.
            private var firstFrameDecoded = false

            override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
                Log.d("koufei", "onFirstRemoteVideoDecoded")
                // postValue is used because setValue must run on the main thread.
                remoteVideoDecodedUidLiveData.postValue(uid)
                if (firstFrameDecoded) {
                    return
                }
                firstFrameDecoded = true
                remoteVideoDecodedLiveData.postValue(Unit)
                onReverseLookReadyListener()
                
            }





            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                localVideoDecodedUidLiveData.postValue(uid)
                Log.d("room", "声网回  onJoinChannelSuccess  调" + uid)


            }

            override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
                onPeerEnableVideo.postValue(enabled)

            }

            override fun onUserJoined(uid: Int, elapsed: Int) {
                Log.d("room", "onUserJoined")
            }

            override fun onUserOffline(uid: Int, reason: Int) {
                super.onUserOffline(uid, reason);
                // Once the room is finishing, later offline events are dropped so onFinish is not
                // called twice.
                if(isFinish) {
                   return
                }

                // The toast and finish are posted through mainHandler rather than run on the
                // callback's thread; reason 1 shows one message and any other reason shows the
                // other.
                mainHandler.post(Runnable {
                    if (reason == 1) {
                        getApplication<Application>().getString(R.string.tip_call_error_other).toast()
                    } else {
                        getApplication<Application>().getString(R.string.hu_up_another).toast()
                    }
                    onFinish(false)
                })

            }
        }

    private val peiLiaoListener: TCPeiLiaoListener = object : SimplePeilIml() {

        override fun handleMessageWithSender(s: String?, s1: String?): Boolean {
            // Each handler returns true whether or not it acted; the isFinish guards stop a second
            // finish after the call has already ended.
            if(isFinish) {
                return true
            }
            showToast(R.string.call_tip_chat_over)
            onFinish(false)
            return true
        }

        override fun handleReply(uid: String?, errorMessage: String?): Boolean {
            if(isFinish) {
                return true
            }
            getApplication<Application>().getString(R.string.call_tip_anchor_hang_up).toast()
            onFinish(false)

            return true
        }

        override fun handleMessage(s: String?): Boolean {
            // A null id is stored as "" but is still passed to joinWithRelogin.
            roomId = s ?: ""
            TCChatRoomMgr.getInstance().joinWithRelogin(s)
            return true
        }

        override fun handleDefault(): Boolean {
            return true
        }
    }

    private val mTCChatRoomListener = object : TCChatRoomMgr.TCChatRoomListener {
        override fun onCustomMessage(code: Int, payload: String?, userProfile: TIMUserProfile?, groupId: String?) {
            // Fills roomId lazily: a special-type user uses their own id, others use anchorId. For
            // example, with roomId "" and anchorId "A", roomId becomes "A", and a message from
            // group "B" is then dropped.
            if(TextUtils.isEmpty(roomId)) {
                roomId = if(UserInfoMannager.isSpecialType()) UserInfoMannager.getUserId() else anchorId
            }

            if (TextUtils.isEmpty(roomId) || roomId != groupId) {
                return
            }
            // Parsed once as a chat line for every code; the gift case parses the same payload
            // again as its own model.
            val model = JsonUtil.getInstance().fromJson(payload, ChatLineModel::class.java)
            when (code) {

                // public chat line
                260 -> {
                    publicChatTextLiveDate.value = model
                }

                // gift
                257 -> {

                    val giftModel = JsonUtil.getInstance().fromJson(payload, GiftAnimationModel::class.java)
                    if (giftModel != null) {
                        // The gift's uid comes from the sender's profile, not the payload, and is
                        // null when there is no profile.
                        giftModel.uid = userProfile?.identifier
                        giftSendedLiveData.value = giftModel
                    }


                }


                // live closed by a manager
                269 -> {
                    // Acts only when the closed user is the current one. Streaming is stopped
                    // first, so it stays stopped even if no FragmentActivity is in front to show
                    // the dialog.
                    if (model?.userId == UserInfoMannager.getUserId()) {
                      pushStreamLiveData.value=false
                        val builder: CommonTipDialog.TipBuild = CommonTipDialog.TipBuild()
                        builder.setTitle(getApplication<Application>().getString(R.string.dialog_title_tips))
                        builder.setContent(
                            getApplication<Application>().getString(
                                R.string.superManager_closeLive
                            )
                        )

                        // The dialog cannot be dismissed, so the call ends only through confirm,
                        // which finishes it as mandatory with the close message.
                        builder.setCancelable(false)
                        builder.setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onConfirm(dialog: DialogFragment, any: Any) {
                                super.onConfirm(dialog, any)
                                onFinish(
                                    true,
                                    getApplication<Application>().getString(R.string.manager_close_room)
                                )
                            }


                        })
                        // The view model has no screen, so the dialog goes on the one in front.
                        (ActivityManager.getInstance().currentActivity() as? FragmentActivity)?.let {
                            builder.build().show(it.supportFragmentManager)
                        }
                    }

                }

            }
        }

        override fun onGroupResult(code: Int, info: String?) {
            Log.d("room", "onCreateGroup")
            // A result code of 0 counts as success and then starts the call with the peer by uid;
            // any other code only shows an error toast.
            if (code == 0) {
                TCPeiLiaoMgr.getInstance().sendCallStart(peerUserInfo.profile.uid)
            } else {
                showToast(R.string.call_tip_create_room_error)
            }
        }

        override fun onJoinResult(code: Int, info: String?, roomId: String?) {
           Log.d("room", "onJoinGroupCallback "+ code + info)
        }

        override fun onStateChanged(count: Int) {
        }

        override fun onSendResult(code: Int, message: TIMMessage?) {
        }

        override fun onSystemCustomInfo(groupId: String?) {
        }

        override fun onGroupDelete(groupId: String?) {
        }

    }

    /**
     * The listener property is declared above this block, so it is already initialized here;
     * Kotlin runs property initializers and init blocks in declaration order.
     */
    init {
        TCChatRoomMgr.getInstance().setListener(mTCChatRoomListener)
    }

    override fun getPeiLiaoListener(): TCPeiLiaoListener {
        return peiLiaoListener
    }




    override fun getRtcEventHandler(): IRtcEngineEventHandler {
        return rtcEventHandler
    }

    /**
     * On success, both peerUserInfo.is_follow and followPeerUserLiveData take the requested state.
     * Failures go to handleError. True calls fetchRelationStatus and false calls
     * queryFollowStatus, both for the current user and the peer uid.
     */
    fun follow(isFollow: Boolean) {
        val monitor: HttpVmMonitor<Any> =
            HttpVmMonitor(Any::class.java,
                {
                    peerUserInfo.is_follow = isFollow
                    followPeerUserLiveData.value=isFollow
                },
                { errMap ->
                    errMap?.let {
                        it.handleError(getApplication<Application>())
                    }
                }
            )
        if (isFollow) {
            HttpAction.getInstance()
                .fetchRelationStatus(UserInfoMannager.getUserId(), peerUserInfo.profile.uid, monitor)
        } else {
            HttpAction.getInstance()
                .queryFollowStatus(UserInfoMannager.getUserId(), peerUserInfo.profile.uid, monitor)
        }
    }




    /**
     * Called once, after the first remote video frame is decoded; it does nothing here unless a
     * subclass overrides it.
     */
    open fun onReverseLookReadyListener(){

    }




}
