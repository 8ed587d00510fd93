/*
 * Retrofit calls for guilds under organize/: the application list, removing a member, checking and
 * lifting a ban, inviting, listing members and dealing with an application. Each is a form-encoded
 * POST answered by a CommonParseModel, except the application list, which comes as a
 * CommonListResult.
 */
package com.galmeto.base.service.guild

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.GuildMemberListModel
import com.google.gson.JsonObject
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GuildService {

    /**
     * 待处理的入会申请（会长和管理员可见）
     */
    @POST("organize/applyList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getApplyList(@Field("uid") uid: Int): Observable<CommonListResult<ApplyMemberModel>>

    /**
     * Sends the acting uid, the member to remove as leave_uid, and type, all as Strings.
     */
    @POST("organize/leaveOrganizeMember")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun leaveOrganizeMember(@Field("uid") uid: String, @Field("leave_uid") leaveUid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * Only member_id is sent, with no uid of the caller.
     */
    @POST("organize/checkIsForbidden")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun checkIsForbidden(@Field("member_id") memberId: String): Observable<CommonParseModel<BannedTalkBean>>

    @POST("organize/unforbiddenTalk")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun unforbiddenTalk(@Field("uid") uid: Int, @Field("banned_id") bannedId: String): Observable<CommonParseModel<Any>>

    /**
     * The reply's data is left as a JsonObject rather than a typed bean.
     */
    @POST("organize/inviteOrganize")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun inviteOrganize(@Field("uid") uid: Int, @Field("to_uid") toUid: Int): Observable<CommonParseModel<JsonObject>>

    /**
     * page is sent as a String field, like keyword.
     */
    @POST("organize/memberList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun organizeMemberList(@Field("uid") uid: Int, @Field("keyword") keyword: String, @Field("page") page: String): Observable<CommonParseModel<GuildMemberListModel>>

    /**
     * Field names differ from parameter names here: uid goes as apply_uid and dealType as type,
     * while reason and from are passed through as given.
     */
    @POST("organize/dealApply")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun dealGuildApply(@Field("apply_uid") uid: String, @Field("organize_id") organizeId: String, @Field("reason") reason: String,
                       @Field("from") from: String, @Field("type") dealType: Int): Observable<CommonParseModel<Any>>
}
