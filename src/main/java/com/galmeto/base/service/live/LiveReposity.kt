/*
 * Exposes the live-room HTTP calls of LiveService to callers as RxJava Observables. Each method
 * wraps one apiService call in a SimpleDataSource and returns its getObservable(), so the methods
 * share no state here and can be called in any order. The extension applied to each call sets the
 * emitted type. listFilterHttpCode turns a CommonListResult into a MutableList, and filterHttpCode
 * turns a CommonParseModel into its element. listOnlyFilterHttpCode and onlyFilterHttpCode keep
 * the wrapper type. setLivePage and getAvRoom apply no extension.
 */
package com.galmeto.base.service.live

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.AvRoomResponse
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode

import io.reactivex.Observable

/**
 * Only the class is open; Kotlin methods are final by default, so a subclass can add calls but
 * cannot override these.
 */
open class LiveReposity : BaseReposity<LiveService>() {
    fun getHotLiveBanner(uid: String): Observable<MutableList<BannerModel>> =
        SimpleDataSource {
            apiService.getHotLiveBanner(uid).listFilterHttpCode()
        }.getObservable()

    fun liveList(uid: String, posi: String, limit: Int, v: Int = 28): Observable<MutableList<LiveModel>> =
        SimpleDataSource {
            // v defaults to 28, the same as the service default. For example, liveList(uid, posi,
            // 20) posts limit=20 and v=28.
            apiService.liveList(uid, posi, limit, v).listFilterHttpCode()
        }.getObservable()

    fun getRankingList(uid: Int, posi: String, type: String): Observable<CommonListResult<RankingListModel>> =
        SimpleDataSource {
            // Keeps the CommonListResult wrapper instead of unwrapping to a list; the matching
            // service method sets filterCommonParseModel = false.
            apiService.getRankingList(uid, posi, type).listOnlyFilterHttpCode()
        }.getObservable()

    fun getPKRanking(uid: Int, type: String): Observable<CommonParseModel<PKRankModel>> =
        SimpleDataSource {
            // Emits the CommonParseModel itself rather than the PKRankModel inside it.
            apiService.getPKRanking(uid, type).onlyFilterHttpCode()
        }.getObservable()

    fun getOnlineUser(uid: Int): Observable<MutableList<OnlineUserModel>> =
        SimpleDataSource {
            apiService.getOnlineUser(uid).listFilterHttpCode()
        }.getObservable()

    fun newFollowList(uid: String, longitude: String, latitude: String): Observable<MutableList<LiveModel>> =
        SimpleDataSource {
            apiService.newFollowList(uid, longitude, latitude).listFilterHttpCode()
        }.getObservable()

    fun nearbyList(
        uid: String,
        longitude: String,
        latitude: String
    ): Observable<MutableList<NearbyModel>> =
        SimpleDataSource {
            apiService.nearbyList(uid, longitude, latitude).listFilterHttpCode()
        }.getObservable()

    fun getCloseChatList(uid: Int): Observable<MutableList<CloseChatModel>> =
        SimpleDataSource {
            apiService.getCloseChatList(uid).listFilterHttpCode()
        }.getObservable()


    fun getGiftHistroy(
        uid: Int,
        type: String
    ): Observable<MutableList<GiftHistroyModel>> =
        SimpleDataSource {
            apiService.getGiftHistroy(uid, type).listFilterHttpCode()
        }.getObservable()

    fun getGroupManagerBlack(
        cpi: Int,
        uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: Int
    ): Observable<CommonListResult<MangerModel>> =
        SimpleDataSource {
            // Uses the same endpoint and the same six arguments as getGroupManage; only the list
            // element type differs, MangerModel here and Any there.
            apiService.getGroupManagerBlack(cpi, uid, adminUid, command, type, dellUid)
                .listOnlyFilterHttpCode()
        }.getObservable()

    fun getEntenModel(auid: String, rid: String, secret: String, uid: Int): Observable<EntenModel> =
        SimpleDataSource {
            // Unwraps the service's CommonParseModel<EntenModel>, so subscribers receive a bare
            // EntenModel.
            apiService.getEntenModel(auid, rid, secret, uid).filterHttpCode()
        }.getObservable()


    fun setLivePage(uid: Int) :Observable<Any> =
        SimpleDataSource {
            // Unlike the other calls, no filter extension is applied, and the service result is
            // typed only as Any.
            apiService.setLivePage(uid)
        }.getObservable()

    fun setHideRank(cpi: Int, posi: String, auid: String):Observable<Any> =
        SimpleDataSource{
            // cpi fills the service parameter bound to the uid form field, so the request carries
            // cpi's value under the name uid.
            apiService.setHideRank(cpi,posi,auid).filterHttpCode()
        }.getObservable()

        fun cancelHideRank(cpi: Int, posi: String, auid: String):Observable<Any> =
        SimpleDataSource{
            // Uses the same argument mapping as setHideRank: cpi is posted as uid, followed by
            // posi and auid.
            apiService.cancelHideRank(cpi,posi,auid).filterHttpCode()
        }.getObservable()

    /**
     * The AvRoomResponse from the service goes out without any filter extension.
     */
    fun getAvRoom(uid: Int): Observable<AvRoomResponse> =
        SimpleDataSource { apiService.getAvRoom(uid) }.getObservable()

    fun getGroupManage(
        cpi: Int,
        uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: Int
    ): Observable<CommonListResult<Any>> = SimpleDataSource {
        apiService.getGroupManage(cpi, uid, adminUid, command, type, dellUid).listOnlyFilterHttpCode()
    }.getObservable()
}
