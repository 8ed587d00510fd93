/*
 * Wraps GuildService calls in SimpleDataSource observables that unwrap each reply to its data.
 * searchMemberList reuses the member-list call and keeps only the rows.
 */
package com.galmeto.base.service.guild

import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.GuildMemberListModel
import com.google.gson.JsonObject
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/** Guild calls. */
class GuildReposity : BaseReposity<GuildService>() {

    fun getApplyList(uid: Int): Observable<MutableList<ApplyMemberModel>> = SimpleDataSource {
        // The list reply is unwrapped to a MutableList of applicants, the type this method
        // declares.
        apiService.getApplyList(uid).listFilterHttpCode()
    }.getObservable()

    /** type "organize": the guild's leader asks leaveUid to leave the guild. */
    fun leaveOrganizeMember(uid: String, leaveUid: String, type: String) = SimpleDataSource<Any> {
        // uid and leaveUid go as Strings here, while most guild calls take Int ids.
        filterHttpCode(apiService.leaveOrganizeMember(uid, leaveUid, type))
    }.getObservable()

    fun checkIsForbidden(memberId: String) = SimpleDataSource<BannedTalkBean> {
        // memberId is the only field sent; no caller uid goes with it.
        filterHttpCode(apiService.checkIsForbidden(memberId))
    }.getObservable()

    fun unforbiddenTalk(uid: Int, bannedId: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.unforbiddenTalk(uid, bannedId))
    }.getObservable()

    /** Invites toUid into uid's guild; gives the invitation (guild id and name). */
    fun inviteOrganize(uid: Int, toUid: Int) = SimpleDataSource<JsonObject> {
        // The invitation stays a raw JsonObject, so readers must pick its keys by name.
        filterHttpCode(apiService.inviteOrganize(uid, toUid))
    }.getObservable()

    /** The members of uid's guild whose name or id holds keyword (from page on). */
    fun organizeMemberList(uid: Int, keyword: String, page: String) = SimpleDataSource<GuildMemberListModel> {
        filterHttpCode(apiService.organizeMemberList(uid, keyword, page))
    }.getObservable()

    /**
     * Maps the member-list reply to its list of rows; keyword and page go to the server unchanged.
     */
    fun searchMemberList(uid: Int, keyword: String, page: String): Observable<List<GuildMemberListModel.MemeberBean>> =
        organizeMemberList(uid, keyword, page).map { it.list }

    /** dealType 1 lets applicant uid into the guild organizeId, 2 refuses. */
    fun dealGuildApply(uid: String, organizeId: String, reason: String, from: String, dealType: Int) = SimpleDataSource<Any> {
        // uid goes out as apply_uid, so it names the applicant, not the one dealing with the
        // request.
        filterHttpCode(apiService.dealGuildApply(uid, organizeId, reason, from, dealType))
    }.getObservable()
}
