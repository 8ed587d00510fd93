/*
 * Loads pending guild join applications and applies a dealType decision to one of them through
 * GuildReposity. The application list and the handled item are published through two lazily
 * created LiveData values. dealApply publishes the item only after the server call succeeds. For
 * dealType 1 it first posts a GuildInviteAcceptMessage into the guild's IM group.
 */
package com.galmeto.module.chat.guildapply

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage
import com.galmeto.base.service.guild.GuildReposity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

import io.reactivex.functions.Consumer

/**
 * desc: guild apply view model
 */
class GuildApplyViewModel constructor(application: Application, intent: Bundle?) :
    BaseViewModel(application, intent) {


    private val applyListLazy: Lazy<MutableLiveData<List<ApplyMemberModel>>> =
        lazy {
            MutableLiveData<List<ApplyMemberModel>>()
        }

    fun getApplyListLiveData2(): MutableLiveData<List<ApplyMemberModel>> {
        return applyListLazy.value
    }


    private val applyResultLazy: Lazy<MutableLiveData<ApplyMemberModel>> =
        lazy {
            MutableLiveData<ApplyMemberModel>()
        }

    fun getApplyResultLiveData2(): MutableLiveData<ApplyMemberModel> {
        return applyResultLazy.value
    }


    fun loadApplyList() {
        // Each successful fetch replaces the whole list.
        getRepo<GuildReposity>(GuildReposity::class.java)?.getApplyList(UserInfoManager.getUserId())
            ?.subscribe(Consumer { t -> getApplyListLiveData2().setValue(t) })
    }

    fun dealApply(item: ApplyMemberModel, dealType: Int) {

        // GuildInfoManager.organizeUserType must be non-null before this is called, since its
        // organize_id is read with !! while the request is built.
        getRepo<GuildReposity>(GuildReposity::class.java)
            ?.dealGuildApply(
                item.uid, GuildInfoManager.organizeUserType!!.organize_id,
                "", "list", dealType
            )
            ?.subscribe(Consumer {
                // The accept message is sent before the result is published, and its own success
                // or failure does not change the result.
                if (dealType == 1) {
                    sendAcceptMessage(item)
                }
                getApplyResultLiveData2().setValue(item)
            }, Consumer<Throwable> {
                // On failure the error's message is shown as a toast and no result is published.
                showToastLiveData.setValue(it.message)
            })
    }

    private fun sendAcceptMessage(item: ApplyMemberModel) {

        val guildInviteAccept: GuildInviteAcceptMessage
        // GuildInfoManager.groupId serves both as the message's group field and as the group
        // conversation it is sent to; the send outcome is ignored.
        guildInviteAccept = GuildInviteAcceptMessage(
            item.uid,
            item.nickname,
            GuildInfoManager.groupId
        )
        MessageSender.sendMessage(
            TIMConversationType.Group, GuildInfoManager.groupId,
            guildInviteAccept,
            object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(timMessage: TIMMessage?) {}
                override fun onError(code: Int, desc: String?) {}
            }
        )

    }



}
