package com.galmeto.base.service.guild

import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/** Guild calls. */
class GuildReposity : BaseReposity<GuildService>() {

    fun getApplyList(uid: Int): Observable<MutableList<ApplyMemberModel>> = SimpleDataSource {
        apiService.getApplyList(uid).listFilterHttpCode()
    }.getObservable()

    /** type "organize": the guild's leader asks leaveUid to leave the guild. */
    fun leaveOrganizeMember(uid: String, leaveUid: String, type: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.leaveOrganizeMember(uid, leaveUid, type))
    }.getObservable()

    fun checkIsForbidden(memberId: String) = SimpleDataSource<BannedTalkBean> {
        filterHttpCode(apiService.checkIsForbidden(memberId))
    }.getObservable()

    fun unforbiddenTalk(uid: Int, bannedId: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.unforbiddenTalk(uid, bannedId))
    }.getObservable()
}
