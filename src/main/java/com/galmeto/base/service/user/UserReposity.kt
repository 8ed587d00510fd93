/*
 * Turns each UserService endpoint into an observable: every method builds a SimpleDataSource
 * around one apiService call and returns getObservable(), with apiService supplied by BaseReposity
 * for UserService. Most blocks pass the wrapped reply through filterHttpCode, or
 * listFilterHttpCode for CommonListResult endpoints, so the observable carries only the bean or
 * the list. checkPassword, resetPassword, setDisturbance and followUser hand back the service's
 * reply type unchanged. Where the signed-in user is meant, the uid comes from UserInfoManager
 * inside the block, not from the caller. getOrganizeUserType also feeds GuildInfoManager, and
 * googlepaytransaction borrows RechargeReposity through ReposityManager.
 */
package com.galmeto.base.service.user

import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.PasswordSetModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.TranslateBean
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.bean.ReportReason
import okhttp3.RequestBody
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.bean.CallModel
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.UserRowModel
import com.galmeto.base.bean.PearlBean
import com.galmeto.base.bean.ShellToCoinResultModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.service.recharge.RechargeReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.bean.PhotoOrVideoBeen

/** The user's account and profile calls; calls without a uid act for the signed-in user. */
class UserReposity : BaseReposity<UserService>() {
    /**
     * areaCode goes out as the form field area, and type is passed through as a string, so the
     * caller picks the purpose of the text.
     */
    fun sendSms(cellphone: String, type: String, areaCode: String) = SimpleDataSource<SmsResult> {
        filterHttpCode(apiService.sendSms(cellphone, type, areaCode))
    }.getObservable()

    /**
     * Sends no uid: the account is named only by cellphone and areaCode, with code and smsId sent
     * alongside.
     */
    fun lostPasswd(cellphone: String, password: String, code: String, smsId: String, areaCode: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.lostPasswd(cellphone, password, code, smsId, areaCode))
    }.getObservable()

    /**
     * getUserId() is called each time the block runs, so the answer is for whoever is signed in at
     * that moment.
     */
    fun isSetPassword() = SimpleDataSource<PasswordSetModel> {
        filterHttpCode(apiService.isSetPassword(UserInfoManager.getUserId()))
    }.getObservable()

    /** The whole reply: its code says whether the password is right. */
    fun checkPassword(password: String) = SimpleDataSource<CommonModel> {
        // The password goes out as a plain form field next to the signed-in uid, with no hashing
        // here.
        apiService.checkPassword(UserInfoManager.getUserId(), password)
    }.getObservable()

    /** The whole reply: a refusal arrives as a reply whose code is not 200. */
    fun resetPassword(password: String, newPassword: String) = SimpleDataSource<CommonModel> {
        // password is the current one and newPassword the replacement, in that order.
        apiService.resetPassword(UserInfoManager.getUserId(), password, newPassword)
    }.getObservable()

    fun getUserInfo(uid: Int) = SimpleDataSource<UserInfo> {
        filterHttpCode(apiService.getUserInfo(uid))
    }.getObservable()

    /** The user's role in a guild; each answer also updates GuildInfoManager. */
    fun getOrganizeUserType(uid: Int) = SimpleDataSource<OrganizeUserTypeBean> {
        // doOnNext sits inside the source, so GuildInfoManager holds the new role before any
        // subscriber's onNext runs. Only answers that got through filterHttpCode reach it, and an
        // error leaves GuildInfoManager as it was.
        filterHttpCode(apiService.getOrganizeUserType(uid)).doOnNext { GuildInfoManager.updateOrganizeUserType(it) }
    }.getObservable()

    fun signinLog(uid: Int) = SimpleDataSource<SignList> {
        filterHttpCode(apiService.signinLog(uid))
    }.getObservable()

    /**
     * The result is typed Any, so a caller learns only whether the sign-in succeeded or failed and
     * gets no record back; signinLog reads the log.
     */
    fun signin(uid: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.signin(uid))
    }.getObservable()

    fun fineQualityAnchor(uid: Int) = SimpleDataSource<LiveModel> {
        filterHttpCode(apiService.fineQualityAnchor(uid))
    }.getObservable()

    /** The whole reply: the caller reads its code from its text. */
    fun setDisturbance(uid: String, type: String) = SimpleDataSource<CommonParseModel<Any>> {
        // uid is a String here, while most methods take an Int.
        apiService.setDisturbance(uid, type)
    }.getObservable()

    /** The whole reply: callers read its code, data (done) and yaMedals. */
    fun followUser(uid: Int, action: String, to_uid: String, fuid: String) = SimpleDataSource<FollowResponse> {
        // action, to_uid and fuid are passed through untouched; none of the ids is filled in from
        // UserInfoManager.
        apiService.followUser(uid, action, to_uid, fuid)
    }.getObservable()

    fun liveListStatistics(uid: Int, type: String, posi: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.liveListStatistics(uid, type, posi))
    }.getObservable()

    fun getFansRank(uid: Int) = SimpleDataSource<List<GuardianModel>> {
        listFilterHttpCode(apiService.getFansRank(uid))
    }.getObservable()

    fun getMyWallet(uid: String) = SimpleDataSource<MyWalletModel> {
        filterHttpCode(apiService.getMyWallet(uid))
    }.getObservable()

    /**
     * Takes no parameters, so the request carries no form fields.
     */
    fun qygoogleorderlist() = SimpleDataSource<GoogleOrderModel> {
        filterHttpCode(apiService.qygoogleorderlist())
    }.getObservable()

    /** uid's card as myUid sees it. */
    fun getUinfo(uid: String, myUid: Int) = SimpleDataSource<UinfoModelWrap> {
        // uid is a String and myUid an Int; myUid goes out under the field name myuid.
        filterHttpCode(apiService.getUinfo(uid, myUid))
    }.getObservable()

    /**
     * The reporter is the signed-in user and toUid stays a String; the three-argument overload
     * below takes the reporter from the caller instead.
     */
    fun reportUser(toUid: String, reason: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.reportUser(UserInfoManager.getUserId(), toUid, reason))
    }.getObservable()

    /**
     * The parameters come viewer first, then target; userHomePage below takes them the other way
     * round.
     */
    fun getUserHomeInfo(uid: Int, targetUid: String) = SimpleDataSource<UserInfoModel> {
        filterHttpCode(apiService.getUserHomeInfo(uid, targetUid))
    }.getObservable()

    /**
     * targetUid comes first and uid second, matching the service's field order.
     */
    fun userHomePage(targetUid: Int, uid: Int) = SimpleDataSource<UserHomePageModel> {
        filterHttpCode(apiService.userHomePage(targetUid, uid))
    }.getObservable()

    fun optionBlackList(uid: Int, toUid: Int, action: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.optionBlackList(uid, toUid, action))
    }.getObservable()

    /**
     * toUid.toString() gives the decimal text that the service's String field needs; for example,
     * 20003 becomes "20003".
     */
    fun reportUser(uid: Int, toUid: Int, reason: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.reportUser(uid, toUid.toString(), reason))
    }.getObservable()

    /**
     * body must already be the full request the caller built; nothing is added here, not even the
     * uid.
     */
    fun reportUserWithImage(body: RequestBody) = SimpleDataSource<Any> {
        filterHttpCode(apiService.reportUserWithImage(body))
    }.getObservable()

    fun reportReasons() = SimpleDataSource<List<ReportReason>> {
        listFilterHttpCode(apiService.reportReasons())
    }.getObservable()

    fun translate(lang: String, text: String) = SimpleDataSource<TranslateBean> {
        filterHttpCode(apiService.translate(lang, text))
    }.getObservable()

    fun requestCoinList() = SimpleDataSource<List<PearlBean>> {
        listFilterHttpCode(apiService.requestCoinList())
    }.getObservable()

    /**
     * shell travels as text, and no check against the balance is made on this side.
     */
    fun shellToCoin(uid: Int, shell: String) = SimpleDataSource<ShellToCoinResultModel> {
        filterHttpCode(apiService.shellToCoin(uid, shell))
    }.getObservable()

    /** The same crediting of a Google Play purchase as the recharge calls make. */
    fun googlepaytransaction(uid: String, receipt: String, sku: String, inappSignature: String) =
        ReposityManager.get().getRepository(RechargeReposity::class.java).googlepaytransaction(uid, receipt, sku, inappSignature)

    fun getVipHonor() = SimpleDataSource<ViphonorModel> {
        filterHttpCode(apiService.getVipHonor())
    }.getObservable()

    fun joinfamily(uid: Int, code: String) = SimpleDataSource<JoinFamilyModel> {
        filterHttpCode(apiService.joinfamily(uid, code))
    }.getObservable()

    fun postFeedBack(uid: Int, contact: String, content: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.postFeedBack(uid, contact, content))
    }.getObservable()

    fun bindMobilePhone(uid: Int, cellphone: String, code: String, smsId: String, areaCode: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.bindMobilePhone(uid, cellphone, code, smsId, areaCode))
    }.getObservable()

    fun cancelBindPhone(uid: Int, cellphone: String, code: String, smsId: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.cancelBindPhone(uid, cellphone, code, smsId))
    }.getObservable()

    /**
     * type is an Int that picks the list; the uid is always the signed-in user's.
     */
    fun fansFollowList(type: Int) = SimpleDataSource<List<UserRowModel>> {
        listFilterHttpCode(apiService.fansFollowList(UserInfoManager.getUserId(), type))
    }.getObservable()

    fun myLevel() = SimpleDataSource<UserLevelModel> {
        filterHttpCode(apiService.myLevel(UserInfoManager.getUserId()))
    }.getObservable()

    /** My room's managers or blacklist (command), listed (type list) or with dellUid removed (type del). */
    fun roomGroup(command: String, type: String, dellUid: String) = SimpleDataSource<List<UserRowModel>> {
        // The signed-in uid fills both uid and adminUid, so this only manages the caller's own
        // room; dellUid is sent on every call, even when listing.
        listFilterHttpCode(apiService.roomGroup(UserInfoManager.getUserId(), UserInfoManager.getUserId(), command, type, dellUid))
    }.getObservable()

    fun cancelAccount() = SimpleDataSource<Any> {
        filterHttpCode(apiService.cancelAccount(UserInfoManager.getUserId()))
    }.getObservable()

    /**
     * chargeCall names a call by callId, where startCall names a peer; both send the signed-in
     * uid.
     */
    fun startCall(peerId: String) = SimpleDataSource<CallModel> {
        filterHttpCode(apiService.startCall(UserInfoManager.getUserId(), peerId))
    }.getObservable()

    fun chargeCall(callId: String) = SimpleDataSource<CallModel> {
        filterHttpCode(apiService.chargeCall(UserInfoManager.getUserId(), callId))
    }.getObservable()

    /**
     * All six fields go out on each call, so changing one still means passing the current values
     * of the other five.
     */
    fun updateUserInfo(uid: Int, nickname: String, age: String, sign: String, sex: String, constellation: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.updateUserInfo(uid, nickname, age, sign, sex, constellation))
    }.getObservable()

    /**
     * pageIndex is sent under the field name page, beside pageSize and type.
     */
    fun listUserPhotoVideo(uid: Int, pageIndex: Int, pageSize: Int, type: String) = SimpleDataSource<List<PhotoOrVideoBeen>> {
        listFilterHttpCode(apiService.listUserPhotoVideo(uid, pageIndex, pageSize, type))
    }.getObservable()

    fun addUserPhoto(body: RequestBody) = SimpleDataSource<Any> {
        filterHttpCode(apiService.addUserPhoto(body))
    }.getObservable()

    /**
     * ids is a single string however many items are deleted.
     */
    fun delUserVideoPhoto(uid: Int, ids: String, type: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.delUserVideoPhoto(uid, ids, type))
    }.getObservable()
}
