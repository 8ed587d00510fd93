/*
 * Runs the moderation requests for the black/report dialog and reports back through three LiveData
 * fields. Each method subscribes to a repository stream: on success it sets a LiveData value and
 * usually shows a toast, and on error it shows the error message. Removing a member also sends a
 * guild leave message to the IM group, and a successful send is posted on EventBus. The LiveData
 * fields are created lazily, on first access.
 */
package com.galmeto.base.widget.dialog

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.R
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.event.EventMessageSend
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class BlackReportViewModel(application: Application) : BaseViewModel(application) {

    /**
     * A bare Unit signal, set when a blacklist, report or removal succeeds.
     */
    val dissMissLiveData by lazy { MutableLiveData<Unit>() }

    /**
     * Holds whatever the unforbid call emits; its observer only cares that a value arrived.
     */
    val unforbiddenLiveData by lazy { MutableLiveData<Any>() }

    /**
     * Ban status for one member; its observer reads id and is_forbidden.
     */
    val bannedTalkData by lazy { MutableLiveData<BannedTalkBean>() }

    @SuppressLint("CheckResult")
    fun optionBlackList(uid: Int) {
        // The current user is the one adding; "add" selects the blacklist operation.
        getRepo(UserReposity::class.java)
                .optionBlackList(UserInfoManager.getUserId(), uid, "add")
                .withShowLoading(this)
                .subscribe(Consumer {
                    // LiveData.setValue must run on the main thread, so this relies on the stream
                    // delivering there.
                    dissMissLiveData.value = Unit
                    ToastUtil.show(application, R.string.tips_add_blackList)
                }, Consumer {
                    // An already-blacklisted error gets its own toast instead of the raw server
                    // message.
                    if (it.message == "Err_SNS_BlackListAdd_Already_Exist") {
                        "該用戶已被拉黑".asToast(application)
                    } else {
                        it.message?.asToast(application)
                        it.printStackTrace()
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun reportUser(reason: String, uidToReport: Int) {
        // The current user is recorded as the reporter of uidToReport.
        getRepo(UserReposity::class.java)
                .reportUser(UserInfoManager.getUserId(), uidToReport, reason)
                .withShowLoading(this)
                .subscribe(Consumer {
                    dissMissLiveData.value = Unit
                    "舉報成功".asToast(application)
                }, Consumer {
                    it.message?.asToast(application)
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun leaveOrganizeMember(leaveUid: String, name: String) {
        getRepo(GuildReposity::class.java)
                .leaveOrganizeMember(UserInfoManager.userInfo!!.uid, leaveUid, "organize")
                .subscribe(Consumer {
                    // The leave message is sent before the dismiss signal, and nothing waits for
                    // it to finish.
                    sendLeaveMessage(leaveUid, name)
                    dissMissLiveData.value = Unit
                    "已请离工会".asToast(application)
                }, Consumer {
                    it.message?.asToast(application)
                })
    }

    // 發送離開消息
    private fun sendLeaveMessage(uid: String, nickName: String) {
        // The group id is read at send time from GuildInfoManager.
        val groupConversation: TIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.groupId)
        val message = GuildLeaveMessage(uid, nickName, GuildInfoManager.groupId)
        groupConversation.sendMessage(message.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {

            // Only a sent message triggers the event, which carries the same GuildLeaveMessage.
            override fun onSuccess(timMessage: TIMMessage) {
                // 消息發出成功後，發送EventBus
                EventBus.getDefault().post(EventMessageSend(message))
            }

            // Send failures are ignored here.
            override fun onError(i: Int, s: String) {
            }

        })
    }

    @SuppressLint("CheckResult")
    fun checkIsForbidden(memberId: String) {
        // Unlike blacklist and report, this query and unforbiddenTalk skip withShowLoading.
        getRepo(GuildReposity::class.java)
                .checkIsForbidden(memberId)
                .subscribe(Consumer {
                    bannedTalkData.value = it
                }, Consumer {
                    it.message?.asToast(application)
                })
    }

    @SuppressLint("CheckResult")
    fun unforbiddenTalk(bannedId: String) {
        // The current user lifts the ban, and bannedId names the ban record to lift.
        getRepo(GuildReposity::class.java)
                .unforbiddenTalk(UserInfoManager.getUserId(), bannedId)
                .subscribe(Consumer {
                    unforbiddenLiveData.value = it
                    "解禁成功".asToast(application)
                }, Consumer {
                    it.message?.asToast(application)
                })
    }

}
