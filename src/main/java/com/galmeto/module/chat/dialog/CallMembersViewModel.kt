/*
 * Fetches guild member data through GuildReposity for the current user and exposes it to observers
 * as LiveData. loadMembers fills the full member list, and searchMembers fills a separate
 * search-result list. Each LiveData is created lazily on first access through its getter, so
 * observers and the request callbacks share the same instance. Failed requests are swallowed,
 * leaving the previous value in place.
 */
package com.galmeto.module.chat.dialog

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

import io.reactivex.functions.Consumer

class CallMembersViewModel (application: Application) : BaseViewModel(application){




    // member list
    private val membersListLazy:Lazy<MutableLiveData<GuildMemberListModel>> = lazy {
        MutableLiveData<GuildMemberListModel>()
    }

    fun  getMembersListLiveData2():MutableLiveData<GuildMemberListModel> {
        return this.membersListLazy.value
    }

    // search list
    private val searchListLazy:Lazy<MutableLiveData<List<GuildMemberListModel.MemeberBean>>> = lazy {
        MutableLiveData<List<GuildMemberListModel.MemeberBean>>()
    }

    fun  getSearchListLiveData2():MutableLiveData<List<GuildMemberListModel.MemeberBean>> {
        return this.searchListLazy.value
    }


    @SuppressLint("CheckResult")
    fun searchMembers(searchId: String) {
        this.getRepo<GuildReposity>(GuildReposity::class.java)
            ?.searchMemberList(UserInfoManager.getUserId(), searchId, "0")!!
            .subscribe(object : Consumer<List<GuildMemberListModel.MemeberBean>> {
                @Throws(Exception::class)
                override fun accept(list: List<GuildMemberListModel.MemeberBean>) {
                    getSearchListLiveData2().setValue(list)
                }
            }, Consumer<Throwable> { })
    }

    @SuppressLint("CheckResult")
    fun loadMembers() {
        this.getRepo<GuildReposity>(GuildReposity::class.java)
            ?.organizeMemberList(UserInfoManager.getUserId(), "", "0")!!
            .subscribe(object : Consumer<GuildMemberListModel> {
                @Throws(Exception::class)
                override fun accept(guildMemberListModel: GuildMemberListModel) {
                    getMembersListLiveData2().setValue(guildMemberListModel)
                }
            }, Consumer<Throwable> { })
    }


}
