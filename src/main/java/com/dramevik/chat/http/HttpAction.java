/*
 * Builds the app's server requests from a single lazily created instance that callers reach
 * through getInstance. Most methods fill a HashMap of string parameters, many of them with the
 * current user's id from UserInfoMannager. They then add a "_sign" entry computed by Md5.sign over
 * the entries already present and pass the URL and map to a helper inherited from HttpFunction
 * (post, get, getWithCallback, request or an upload variant). A few methods instead return an
 * Observable built from an HttpSpCacheVmMonitor subclass whose fetch override issues the request.
 * Upload methods build and sign their map on the calling thread and hand the transfer to
 * MainThreadHelper.runOnMainThread. setCredentials adds uid and token headers through addHeader
 * and is meant to be called before the requests that should carry them.
 */
package com.dramevik.chat.http;

import android.text.TextUtils;

import com.quararen.datasource.FetchStrategy;
import com.quararen.json.JsonUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.StrUtil;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.AnchorInfo;
import com.dramevik.chat.model.CommentTags;
import com.dramevik.chat.model.GiftBeen;
import com.dramevik.chat.model.NewAudioBean;
import com.dramevik.chat.model.RqCode;
import com.dramevik.chat.model.TopicModel;
import com.dramevik.chat.utils.Md5;
import com.galmeto.base.utils.Utility;
import com.will.web.HttpManager;
import com.will.web.handle.HttpBusinessCallback;
import com.will.web.okhttp3.UIProgressRequestListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds no state of its own: each method decides the URL, the parameter names and their string
 * values, and leaves the transfer to the HttpFunction member it calls.
 */
public class HttpAction extends HttpFunction {
    /**
     * Holder idiom: the JVM initialises HttpActionHolder only on the first access to its field, so
     * one instance is created lazily, and class-initialisation locking keeps concurrent first
     * calls from creating two.
     */
    public static HttpAction getInstance() {
        return HttpActionHolder.INSTANCE;
    }

    private static class HttpActionHolder {
        private static HttpAction INSTANCE = new HttpAction();
    }

    /**
     * 提交自己的签名和照片
     *
     * @param signature
     * @param pic
     * @param callBack
     */
    public void submitPicSignature(String signature,String pic,HttpBusinessCallback callBack){

        // The uid is the logged-in user's, read from UserInfoMannager at call time rather than
        // passed in, so this must run after that id is available.
        HashMap<String,String> params=new HashMap<>();
        params.put("signature",signature);
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("pic",pic);
        // "_sign" is put after the other fields because Md5.sign only sees the entries in the map
        // when it is called; a field added afterwards would be sent without being part of the
        // signed input. Every method below that signs keeps this order.
        params.put("_sign",Md5.sign(params));

        post(AppConfig.URL_SUBMIT_SIGNATURE,params,callBack);
    }

    /**
     * 请求抢单
     *
     * @param auid
     * @param grabIid
     * @param timeLineId
     * @param callBack
     */

    public void requestGrab(String auid,String grabIid,String timeLineId,HttpBusinessCallback callBack){
        HashMap<String,String> params=new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("auid",auid);
        params.put("grabid",grabIid);

        // TextUtils.isEmpty is true for both null and "", so in either case the time_line_id key
        // is left out entirely and so is not part of the signed entries; the server receives only
        // uid, auid, grabid and _sign.
        if(!TextUtils.isEmpty(timeLineId)){
            params.put("time_line_id",timeLineId);
        }
        params.put("_sign",Md5.sign(params));
        post(AppConfig.URL_GRAB_ORDER,params,callBack);
    }

    /**
     * 上报经纬度
     *
     * @param url
     * @param posi
     * @param uid
     * @param version
     * @param callback
     */
    public void reportPosition(String url,String posi,String uid,String version, HttpBusinessCallback callback){
        // Unlike most methods here, both the target URL and the uid come from the caller instead
        // of AppConfig and UserInfoMannager, so the caller decides whose position is reported and
        // where.
        HashMap<String,String> params=new HashMap<>();
        params.put("uid",uid);
        params.put("posi",posi);
        params.put("v",version);
        params.put("_sign",Md5.sign(params));
        post(url,params,callback);
    }


    /**
     * Signed request carrying only the current user's id, sent through post to the profile URL.
     */
    public void fetchProfile(HttpBusinessCallback callBack) {
        HashMap<String, String> p = new HashMap<>();
        p.put("uid", UserInfoMannager.INSTANCE.getUserId());
        p.put("_sign", Md5.sign(p));
        post(AppConfig.URL_PROFILE, p, callBack);
    }

    /**
     * Same parameter set as fetchProfile, but handed to get instead of post, so the HTTP method
     * differs between the two.
     */
    public void fetchBalance(HttpBusinessCallback callBack) {
        HashMap<String, String> p = new HashMap<>();
        p.put("uid", UserInfoMannager.INSTANCE.getUserId());
        p.put("_sign", Md5.sign(p));
        get(AppConfig.URL_BALANCE, p, callBack);
    }

    public void fetchAppInfo(HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        // APP_ID + "" turns the configured id into a String, since the map only holds strings; for
        // example an id of 7 becomes "7".
        params.put("app", AppConfig.APP_ID + "");
        params.put("_sign", Md5.sign(params));
        // Uses getWithCallback rather than get or post; the other users of that helper here are
        // fetchTuneConfig and fetchBanner.
        getWithCallback(AppConfig.URL_APP_INFO, params, callBack);
    }

    public void fetchSortedList(String sortType, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("sort_type", sortType);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_SORTED_LIST, params, callBack);
    }

    /**
     * Carries no user id and no "_sign" entry; the tune and app values are both taken from
     * AppConfig, and only the URL comes from the caller.
     */
    public void fetchTuneConfig(String url, HttpBusinessCallback callBack) {
        HashMap<String, String> p = new HashMap<>();
        p.put("tune", AppConfig.TUNE);
        p.put("app", AppConfig.APP_ID + "");
        getWithCallback(url, p, callBack);
    }

    /**
     * The cpi value goes into the signed map next to the current user's id, and the URL is
     * supplied by the caller.
     */
    public void queryCpi(String url, String cpi, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("cpi", cpi);
        params.put("_sign", Md5.sign(params));
        post(url, params, callBack);

    }

    /**
     * 检查更新
     *
     * @param url
     * @param app
     * @param callBack
     */
    public void checkAppUpdate(String url, String app, HttpBusinessCallback callBack) {
        // Only the app identifier comes from the caller; "os" is fixed to "android" and "n" to
        // "new", so every update check from this build sends the same two values.
        HashMap<String, String> params = new HashMap<>();
        params.put("app", app);
        params.put("os", "android");
        params.put("n", "new");
        params.put("_sign", Md5.sign(params));
        post(url, params, callBack);
    }

    /**
     * 检查好友关系
     *
     * @param fromUid
     * @param toUid
     * @param callBack
     */
    public void checkFriendship(String fromUid,String toUid,HttpBusinessCallback callBack){
        // Both user ids come from the caller under the camel-case keys fromUid and toUid, whereas
        // queryFollowStatus and fetchFriendStatus use lower-case fromuid and touid. The key
        // spelling has to match what each endpoint reads.
        HashMap<String,String> params=new HashMap<>();
        params.put("fromUid",fromUid);
        params.put("toUid",toUid);
        params.put("_sign", Md5.sign(params));

        post(AppConfig.URL_CHECK_FRIENDSHIP,params,callBack);
    }

    /**
     * The search text is put in even when it is empty, unlike searchSomething, which leaves the
     * key out in that case.
     */
    public void searchUsers(String url, String search, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("search", search);
        params.put("_sign", Md5.sign(params));
        post(url, params, callBack);
    }

    /**
     * Same key layout as fetchRelationStatus and fetchFriendStatus; only the target URL differs.
     */
    public void queryFollowStatus(String fromuid, String touid, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromuid", fromuid);
        params.put("touid", touid);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_FOLLOW_STATUS, params, callBack);
    }

    public void fetchMyList(HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_MY_LIST, params, callBack);
    }

    public void fetchBanner(HttpBusinessCallback callBack) {

        // Holds no user-specific field, so apart from _sign the map is identical for every user.
        HashMap<String, String> params = new HashMap<>();
        params.put("_sign", Md5.sign(params));
        getWithCallback(AppConfig.URL_BANNER, params, callBack);
    }

    /**
     * Sends the same map as fetchByUidOnly; only the origin of the URL parameter name differs.
     */
    public void fetchCustomList(String url, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));
        post(url, params, callBack);
    }

    public void fetchHomeFeed(HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_HOME_FEED, params, callBack);
    }

    public void fetchRecommend(HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_RECOMMEND, params, callBack);
    }

    /**
     * 请求主播信息
     *
     * @param anchorId
     * @param callBack
     */
    public void fetchAnchorDetail(String anchorId, HttpBusinessCallback callBack) {
        // The anchor id is sent under the key "anchorId" together with the current user's uid.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("anchorId", anchorId);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_ANCHOR_DETAIL, params, callBack);
    }

    public void updateProfileInfo(String info, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("info", info);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_UPDATE_PROFILE_INFO, params, callBack);
    }

    public void updateStatus(String status, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("status", status);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_UPDATE_STATUS, params, callBack);
    }

    /**
     * The page number is taken as a String and sent unchanged; fetchAnchorPage and
     * fetchCommentPage take an int and convert it instead.
     */
    public void fetchPage(String page, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("page", page);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_PAGE, params, callBack);
    }

    /**
     * 登陆
     *
     * @param url
     * @param account
     * @param password
     * @param imei
     * @param callBack
     */
    public void login(String url, String account, String password, String imei, HttpBusinessCallback callBack) {
        // Apart from the caller's account, password and imei, the device name from
        // Utility.getDeviceName is added, so it is covered by the signature as well.
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("imei", imei);
        params.put("device", Utility.getDeviceName());
        params.put("_sign", Md5.sign(params));

        post(url, params, callBack);
    }

    public void fetchPageByAuid(String page, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The current user's id is sent under the key "auid" here, not "uid" as in fetchPage,
        // which otherwise carries the same fields.
        params.put("auid", UserInfoMannager.INSTANCE.getUserId());
        params.put("page", page);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_PAGE_BY_AUID, params, callBack);
    }

    public void fetchRelationStatus(String fromuid, String touid, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromuid", fromuid);
        params.put("touid", touid);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_RELATION_STATUS, params, callBack);
    }

    /**
     * Same map as fetchByUidSimple, but handed to request rather than post, so the two differ only
     * in which HttpFunction helper sends it.
     */
    public void fetchByUid(String url, String uid, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("_sign", Md5.sign(params));
        request(url, params, callBack);
    }

    public void fetchByUidSimple(String url, String uid, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("_sign", Md5.sign(params));
        post(url, params, callBack);
    }

    /**
     * Builds the same uid-plus-signature map as fetchByUidSimple; the URL and uid both come from
     * the caller.
     */
    public void getGiftList(String url, String uid, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("_sign", Md5.sign(param));
        post(url, param, back);
    }


    public void fetchPubInfo(String pubId, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        // As in fetchPageByAuid, the logged-in user's id goes under "auid".
        params.put("auid", UserInfoMannager.INSTANCE.getUserId());
        params.put("pubId", pubId);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_PUB_INFO, params, callBack);
    }


    public void fetchQb(HttpBusinessCallback back) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_ACCOUNT_INFO, params, back);

    }

    /**
     * fetchByType and fetchByTypeAlt build identical maps (uid and type) and differ only in the
     * AppConfig URL they post to.
     */
    public void fetchByType(String type, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("type", type);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_BY_TYPE, params, callBack);
    }

    public void fetchByTypeAlt(String typeAlt, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("type", typeAlt);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_BY_TYPE_ALT, param, back);
    }


    /**
     * Both uid and position are supplied by the caller and posted to URL_POSITION; reportPosition
     * sends similar fields but also a version and takes its URL from the caller.
     */
    public void fetchPosiByUid(String uid, String posi, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("posi", posi);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_POSITION, param, back);
    }

    /**
     * Signed map with the current user's id, posted to a caller-supplied URL; getUserCoin
     * delegates here.
     */
    public void fetchByUidOnly(String url, HttpBusinessCallback callBack) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(url, param, callBack);
    }


    public void fetchPubById(String uid, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_PUB_BY_ID, params, callBack);
    }

    /**
     * Carries only the type and _sign, with no user id.
     */
    public void fetchByTypeOnly(String type, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_BY_TYPE_ONLY, params, callBack);
    }

    public void fetchGlobalConfig(HttpBusinessCallback back) {
        // An empty map is passed to get, with no "_sign" entry added.
        HashMap<String, String> param = new HashMap<>();
        get(AppConfig.URL_GLOBAL_CONFIG, param, back);
    }

    public void fetchWbCallback(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_USER_LEVEL, param, back);
    }

    /**
     * The boolean is encoded as "1" for true and "0" for false before signing, since the map only
     * carries strings.
     */
    public void fetchFromLiver(String uid, String anchorId, boolean isFromLiver, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("auid", anchorId);
        param.put("uid", uid);
        param.put("isFromLiver", isFromLiver ? "1" : "0");
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_FROM_LIVER, param, back);
    }

    public void fetchAuidInfo(String auid, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("auid", auid);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_AUID_INFO, param, back);
    }

    public void fetchAnchorVideo(String anchorId, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("anchorId", anchorId);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_ANCHOR_VIDEO, param, back);
    }

    public void fetchUserType(String type, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_type", type);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_USER_TYPE, param, back);
    }

    public void blockUser(String url, String uid, String blackId, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        // The caller's uid is written twice, once under "uid" and once under "fromuid", with the
        // blocked id under "black_id".
        param.put("uid", uid);
        param.put("fromuid", uid);
        param.put("black_id", blackId);
        param.put("_sign", Md5.sign(param));
        post(url, param, back);
    }


    public void fetchYProfile(HttpBusinessCallback callBack) {
        HashMap<String, String> p = new HashMap<>();
        p.put("uid", UserInfoMannager.INSTANCE.getUserId());
        p.put("_sign", Md5.sign(p));
        post(AppConfig.URL_USER_DETAIL, p, callBack);
    }

    /**
     * The key is spelled "timeLineid" here, and the same spelling appears in fetchTargetTimeLine
     * and fetchTimeLineStatus; requestGrab uses "time_line_id" instead.
     */
    public void fetchTimeLine(String timeLineId, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("timeLineid", timeLineId);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_TIME_LINE, params, callBack);
    }

    /**
     * The coin amount is passed through as a String; no parsing or range check happens here.
     */
    public void exchangeCoins(String coins, HttpBusinessCallback callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("coins", coins);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_EXCHANGE_COINS, params, callBack);
    }


    public void fetchWallet(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_WALLET, param, back);
    }


    public void fetchRecordsByType(String type, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("type", type);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_RECORDS_BY_TYPE, param, back);
    }

    public void fetchProductList(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        // Only the signature goes into the map, and it is sent through get rather than post.
        param.put("_sign", Md5.sign(param));
        get(AppConfig.URL_PRODUCT_LIST, param, back);
    }

    public void fetchPublicList(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_PUBLIC_LIST, param, back);
    }


    public void fetchVipInfo(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_VIP_INFO, param, back);
    }

    public void fetchIncome(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_INCOME, param, back);
    }

    /**
     * Sends the current user, the target auid and a type string to URL_AUID_TYPE.
     */
    public void fetchAuidType(String auid, String type, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("auid", auid);
        param.put("type", type);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_AUID_TYPE, param, back);
    }


    public void fetchYaCallback(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_TASK_LIST, param, back);
    }


    public void fetchOCallback(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_CALL_STATUS, param, back);
    }

    public void reportActive() {
        // The map is built and signed as usual, but null is passed as the callback, so this method
        // gives its caller no way to observe the response.
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_REPORT_ACTIVE, param, null);
    }


    public void sendSmsCode(String phoneNumber, String type, String regionCode, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        // The region code is sent under the key "areaCode" next to the phone number and type.
        param.put("cellphone", phoneNumber);
        param.put("type", type);
        param.put("areaCode", regionCode);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_SEND_SMS_CODE, param, back);
    }

    public void fetchAnchorPage(String anchorId, int page, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("anchorId", anchorId);
        // The int page is converted with String.valueOf, so page 3 is sent as "3".
        param.put("page", String.valueOf(page));
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_ANCHOR_PAGE, param, back);
    }

    public void fetchTargetTimeLine(String targetUid, String timeLineId, String type, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("targetUid", targetUid);
        param.put("timeLineid", timeLineId);
        param.put("type", type);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_TARGET_TIME_LINE, param, back);
    }


    /**
     * All three resource identifiers are added before signing, so they are all covered by the
     * _sign value.
     */
    public void fetchResource(String anchorId, String resourceId, String resourceType, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("anchorId", anchorId);
        param.put("resourceType", resourceType);
        param.put("resourceId", resourceId);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_RESOURCE, param, back);
    }


    public void fetchVideoPage(int page, String anchorId, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        // The anchorId argument is sent under "targetUid", while the key "anchorId" receives the
        // current user's id; "type" is fixed to "video". fetchPhotoPage repeats this layout with
        // "photo".
        param.put("targetUid", anchorId);
        param.put("type", "video");
        param.put("anchorId", UserInfoMannager.INSTANCE.getUserId());
        param.put("page", String.valueOf(page));
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_MEDIA_PAGE, param, back);
    }


    public void fetchAnchorOrders(String targetUid, String page, String lastId, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());

        param.put("page", page);
        // The order view depends on whose list is requested. If targetUid is the logged-in user's
        // id, type is "mine" and status "1"; otherwise type is "common" and status "4". For
        // example, with current id "42" and targetUid "42" the map gets mine/1, and with targetUid
        // "77" it gets common/4.
        if (UserInfoMannager.INSTANCE.getUserId().equals(targetUid)) {
            param.put("type", "mine");
            param.put("status", "1");
        } else {
            param.put("type", "common");
            param.put("status", "4");
        }
        // An empty targetUid is not equal to a non-empty current id, so it takes the "common"
        // branch, and it is then left out of the map along with an empty lastId.
        if (!TextUtils.isEmpty(targetUid)) param.put("targetUid", targetUid);
        if (!TextUtils.isEmpty(lastId)) param.put("lastId", lastId);

        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_ANCHOR_ORDERS, param, back);
    }


    public void fetchSettings(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_SETTINGS, param, back);
    }


    public Observable<RqCode> fetchShareQrcode() {
        // The parameters are built and signed once, when this method runs; the anonymous fetch
        // below reuses this same map every time the monitor calls it.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));

        // HttpSpCacheVmMonitor receives the result class, the number 7200L, FetchStrategy.Default
        // and the string "getShareQrcode"; its fetch override is the only place the network
        // request is made.
        HttpSpCacheVmMonitor spValue = new HttpSpCacheVmMonitor<RqCode>(RqCode.class, 7200L, FetchStrategy.Default, "getShareQrcode") {
            @Override
            public void fetch(HttpBusinessCallback callBack) {
                HttpAction.this.post(AppConfig.URL_SHARE_QRCODE, params, callBack);
            }
        };
        // spValue is declared with the raw type, so toObservable's result must be cast back to
        // Observable<RqCode>.
        return (Observable<RqCode>) spValue.toObservable();
    }



    public void uploadAnchorProfile(String cover, String nickname, String province, String city, String age, String introduce,NewAudioBean audioBean,List<Integer> tabs,
                                    HttpBusinessCallback back) {
        // Profile upload for the current user; every field is put unconditionally, whatever its
        // value.
        HashMap<String, String> param = new HashMap<>();
        param.put("cover", cover);
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("nickname", nickname);
        param.put("province", province);
        param.put("city", city);
        param.put("age", age);
        // The introduction text goes under the key "sign", which is a separate entry from the
        // "_sign" signature added below.
        param.put("sign", introduce);
        // The audio bean is serialised to a JSON string with JsonUtil, and the tab ids are joined
        // with ","; for example tabs [1, 4, 7] would be sent as "1,4,7".
        param.put("audio", JsonUtil.toJson(audioBean));
        param.put("tab", StrUtil.join(tabs,","));

        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_UPLOAD_ANCHOR_PROFILE, param, back);
    }

    public void reportUser(String fromuid,String touid,String reasonid,String reportContent,String photo,HttpBusinessCallback back){
        HashMap<String, String> param = new HashMap<>();
        param.put("fromuid", fromuid);
        param.put("touid", touid);
        param.put("reasonid",reasonid);
        // report_content and photo are optional: when null or empty, the key is omitted and so is
        // not signed.
        if (!TextUtils.isEmpty(reportContent))
            param.put("report_content", reportContent);
        if (!TextUtils.isEmpty(photo)) {
            param.put("photo", photo);
        }
        param.put("_sign", Md5.sign(param));
        String url = AppConfig.URL_REPORT_USER;
        post(url, param, back);
    }

    public void submitPurchase(String receipt, String price, String orderId, String signature, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();

        // The store order id is sent under "google_id" and the purchase signature under
        // "inappSignature"; checkMoneyVersion is fixed to "1". submitSubscriptionPurchase builds
        // the same map for a different URL.
        param.put("receipt", receipt);
        param.put("payAmount", price);
        param.put("google_id", orderId);
        param.put("checkMoneyVersion", "1");
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("inappSignature", signature);
        param.put("_sign", Md5.sign(param));

        post(AppConfig.URL_SUBMIT_PURCHASE, param, back);
    }

    /**
     * 话题List
     * @param userType
     */
    public Observable<List<TopicModel>> fetchTopics(String userType){
        // The user type is signed into the map once, and the fetch override below reuses that map.
        HashMap<String,String> p=new HashMap<>();
        p.put("user_type",userType);
        p.put("_sign",Md5.sign(p));

       // listType(TopicModel.class) provides the List<TopicModel> result type.
       // CacheAvailableIfNoNet is the strategy, and the string argument is URL_TOPICS with the
       // user type appended, so it differs for each user type.
       return new HttpSpCacheVmMonitor<List<TopicModel>>(HttpVmMonitor.Companion.listType(TopicModel.class),60*60, FetchStrategy.CacheAvailableIfNoNet,AppConfig.URL_TOPICS+userType) {
            @Override
            public void fetch(HttpBusinessCallback callBack) {
                HttpAction.this.post(AppConfig.URL_TOPICS,p,callBack);
            }
        }.toObservable();
    }

    public void fetchByTypeIds(String type, String ids, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("type", type);
        param.put("ids", ids);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_BY_TYPE_IDS, param, back);
    }


    /**
     * The boolean is encoded as "1" or "0" under "isUseExperince"; the other values are passed
     * through as given.
     */
    public void fetchMinuteIndex(String minuteIndex, String uid, String anchorId, String flag, boolean useExperience, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("auid", anchorId);
        param.put("flag", flag);
        param.put("minute_index", minuteIndex);
        param.put("isUseExperince", useExperience ? "1" : "0");
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_MINUTE_INDEX, param, back);
    }

    /**
     * Signed map with only the current uid, posted to URL_NOTICES.
     */
    public void fetchAbCallback(HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_NOTICES, param, back);
    }


    /**
     * Sends the current user and a target auid to URL_ANCHOR_RELATION.
     */
    public void fetchAnchorRelation(String auid, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("auid", auid);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_ANCHOR_RELATION, param, back);
    }


    public Observable<GiftBeen> fetchGift(String uid) {
        // The uid is a parameter here, not the current user, and it is also appended to URL_GIFT
        // to form the monitor's string argument.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("_sign", Md5.sign(params));
        HttpSpCacheVmMonitor spValue = new HttpSpCacheVmMonitor<GiftBeen>(GiftBeen.class, 3600L, FetchStrategy.Default, AppConfig.URL_GIFT + uid) {
            @Override
            public void fetch(HttpBusinessCallback callBack) {
                HttpAction.this.post(AppConfig.URL_GIFT, params, callBack);
            }
        };
        // Unlike the other Observable-returning methods, this one subscribes on the io scheduler
        // and delivers results on the Android main thread, so subscribers do not have to choose
        // threads themselves.
        return (Observable<GiftBeen>) spValue.toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The pub id goes under "pub_id", and the boolean is encoded as "1" or "0".
     */
    public void submitCode(String uid, String auid, String code, String pubId, boolean isFromLiver, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("auid", auid);
        param.put("code", code);
        param.put("pub_id", pubId);
        param.put("isFromLiver", isFromLiver ? "1" : "0");
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_SUBMIT_CODE, param, back);
    }


    public void setUserType(boolean isAnchor, String uid, String auid, String f, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("auid", auid);
        param.put("flag", f);

        // isAnchor is encoded as userType "1" for true and "0" for false.
        if (isAnchor) {
            param.put("userType", "1");
        } else {
            param.put("userType", "0");
        }
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_SET_USER_TYPE, param, back);
    }


    /**
     * Identical fields to submitPurchase, including checkMoneyVersion "1"; only the endpoint URL
     * differs.
     */
    public void submitSubscriptionPurchase(String receipt, String price, String orderId, String signature, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();

        param.put("receipt", receipt);
        param.put("payAmount", price);
        param.put("google_id", orderId);
        param.put("checkMoneyVersion", "1");
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("inappSignature", signature);
        param.put("_sign", Md5.sign(param));

        post(AppConfig.URL_SUBMIT_SUBSCRIPTION, param, back);
    }

    public Observable<CommentTags> fetchProfileHome(String userType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_type", userType);
        params.put("_sign", Md5.sign(params));
        // The string argument is "getProfileHomePage" plus the user type, and the fetch override
        // sends its request through get rather than post.
        HttpSpCacheVmMonitor spValue = new HttpSpCacheVmMonitor<CommentTags>(CommentTags.class, 60 * 10, FetchStrategy.CacheAvailableIfNoNet, "getProfileHomePage" + userType) {
            @Override
            public void fetch(HttpBusinessCallback callBack) {
                HttpAction.this.get(AppConfig.URL_PROFILE_HOME, params, callBack);
            }
        };
        return (Observable<CommentTags>) spValue.toObservable();
    }

    public void uploadFile(String name,String filePath,UIProgressRequestListener progressRequestListener, HttpBusinessCallback back) {
        // The name and uid are signed on the calling thread. The transfer itself is scheduled
        // through MainThreadHelper.runOnMainThread together with the progress listener, so
        // progress and result are reported through those listeners, not a return value.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("_sign", Md5.sign(params));

        MainThreadHelper.runOnMainThread(() -> uploadFileWithProgress(AppConfig.URL_UPLOAD_FILE, name, filePath, params, progressRequestListener,back));
    }

    public void fetchTimeLineStatus(String timeLineId,HttpBusinessCallback callBack){
        HashMap<String,String> params=new HashMap<>();

        params.put("uid",UserInfoMannager.INSTANCE.getUserId());
        params.put("timeLineid",timeLineId);
        params.put("_sign",Md5.sign(params));

        post(AppConfig.URL_TIME_LINE_STATUS,params,callBack);
    }

    /**
     * flag_id is sent only when non-empty; the other four values are always put, even if null or
     * empty.
     */
    public void fetchUserTypeFlag(String userType,String uid,String auid,String isPayType,String flagID,HttpBusinessCallback callBack){
        HashMap<String,String> params=new HashMap<>();
        params.put("user_type",userType);
        params.put("uid",uid);
        params.put("auid",auid);
        params.put("is_pay",isPayType);
        if(!TextUtils.isEmpty(flagID)){
            params.put("flag_id",flagID);
        }
        params.put("_sign",Md5.sign(params));

        post(AppConfig.URL_USER_TYPE_FLAG,params,callBack);
    }

    /**
     *
     * @param anchorId
     * @param isNew 是否新用户，为null时不传
     */
    public Observable<AnchorInfo> fetchAnchorInfo(String anchorId, Boolean isNew, FetchStrategy fetchStrategy, int cacheTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoMannager.INSTANCE.getUserId());
        params.put("target_uid", anchorId);
        // isNew has three states: null leaves is_new out, and TRUE or FALSE are sent as "true" or
        // "false" by Boolean.toString.
        if (isNew != null) {
            params.put("is_new", isNew.toString());
        }
        params.put("_sign", Md5.sign(params));

        // The cache time and fetch strategy come from the caller, and the monitor's string
        // argument is URL_ANCHOR_INFO plus the anchor id.
        HttpSpCacheVmMonitor spValue = new HttpSpCacheVmMonitor<AnchorInfo>(AnchorInfo.class, cacheTime, fetchStrategy, AppConfig.URL_ANCHOR_INFO + anchorId) {
            @Override
            public void fetch(HttpBusinessCallback callBack) {
                HttpAction.this.post(AppConfig.URL_ANCHOR_INFO, params, callBack);
            }
        };
        return spValue.toObservable();
    }

    public void sendFollowRequest(String fromUid, String toUid, boolean follow, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("fromuid", fromUid);
        param.put("touid", toUid);
        // The map is signed before the URL is chosen, so follow and unfollow send exactly the same
        // signed fields and differ only in endpoint.
        param.put("_sign", Md5.sign(param));
        if (follow) {
            post(AppConfig.URL_FOLLOW, param, back);
        } else {
            post(AppConfig.URL_UNFOLLOW, param, back);
        }
    }

    /**
     * The int page is converted with String.valueOf, and lastId is left out when empty, for
     * example on the first page.
     */
    public void fetchCommentPage(int page, String lastId, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(lastId))
            param.put("lastId", lastId);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_COMMENT_PAGE, param, back);
    }

    /**
     * Same fromuid and touid layout as queryFollowStatus, posted to URL_FRIEND_STATUS.
     */
    public void fetchFriendStatus(String fromUid, String toUid, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("fromuid", fromUid);
        param.put("touid", toUid);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_FRIEND_STATUS, param, back);
    }


    public void fetchPhotoPage(int i, String anchorId, HttpBusinessCallback back) {
        // Mirrors fetchVideoPage with type "photo": the anchorId argument goes to "targetUid" and
        // the current user's id to "anchorId"; i is the page number.
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("targetUid", anchorId);
        param.put("type", "photo");
        param.put("anchorId", UserInfoMannager.INSTANCE.getUserId());
        param.put("page", String.valueOf(i));
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_MEDIA_PAGE, param, back);
    }

    public void uploadPhoto(String action, boolean for_fee, String payAmount, String path, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        // for_fee is encoded as isPay "1" or "0"; payAmount is put as given, even when not for
        // pay.
        if (for_fee) {
            param.put("isPay", "1");
        } else {
            param.put("isPay", "0");
        }

        param.put("name", "photo");
        param.put("payAmount", payAmount);
        param.put("_sign", Md5.sign(param));
        // Uploads the single file at path under the field name "photo" to the caller-supplied
        // action URL, without a progress listener.
        MainThreadHelper.runOnMainThread(() -> uploadFile(action, "photo", path, param, back));
    }

    public void uploadVideo(String action, boolean forFee, String price, int duration, String videoPath, String coverPath,
                            UIProgressRequestListener progressRequestListener, HttpBusinessCallback back) {

        // duration is turned into a String by concatenation, for example 15 becomes "15", and
        // forFee becomes isPay "1" or "0".
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("time", "" + duration);
        param.put("name", "video");
        param.put("isPay", forFee ? "1" : "0");
        param.put("payAmount", price);
        param.put("_sign", Md5.sign(param));
        MainThreadHelper.runOnMainThread(() -> {
            // Capacity 2 fits the video and its cover. Each file is added only when its path is
            // non-empty, so the list can end up with one or no entries.
            ArrayList<HttpManager.InputFile> arrayList = new ArrayList<HttpManager.InputFile>(2);

            if (!TextUtils.isEmpty(videoPath)) {
                // The video file gets the fixed MEDIA_TYPE_VIDEO, while the cover's media type is
                // guessed from its path; both entries use the form field name "video".
                arrayList.add(new HttpManager.InputFile("video", videoPath, HttpManager.MEDIA_TYPE_VIDEO));
            }
            if (!TextUtils.isEmpty(coverPath)) {
                arrayList.add(new HttpManager.InputFile("video", coverPath, HttpManager.guessMediaType(coverPath)));
            }
            uploadFiles(action, arrayList, param, progressRequestListener, back);
        });
    }


    public void loginByClient(String url, String referer, String wechatToken, String nickname, String imei, int gender, HttpBusinessCallback back) {
        // Sends referer, nickname, imei and the token under "wxtoken"; the gender argument is not
        // put into the map.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("referer", referer);
        param.put("nickname", nickname);
        param.put("imei", imei);
        param.put("wxtoken", wechatToken);

        param.put("_sign", Md5.sign(param));

        post(url, param, back);
    }

    public void updateProfile(String referer, String avatar, String nickname, String sex, String province, String city, String age, String wechatToken,
                              HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("avatar", avatar);
        param.put("nickname", nickname);
        param.put("sex", sex);
        // province, city, referer and age are sent only when non-empty; avatar, nickname, sex and
        // wxtoken are always put.
        if (province != null && !TextUtils.isEmpty(province))
            param.put("province", province);
        if (city != null && !TextUtils.isEmpty(city))
            param.put("city", city);
        if (referer != null && !TextUtils.isEmpty(referer))
            param.put("referer", referer);
        if (age != null && !TextUtils.isEmpty(age))
            param.put("age", age);
        param.put("wxtoken", wechatToken);
        param.put("_sign", Md5.sign(param));

        post(AppConfig.URL_UPDATE_PROFILE, param, back);
    }


    public void fetchTypedPage(String targetUid, int page, String type, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("type", type);
        param.put("targetUid", targetUid);
        param.put("page", String.valueOf(page));
        param.put("_sign", Md5.sign(param));

        post(AppConfig.URL_MEDIA_PAGE, param, back);
    }


    public void uploadMedia(List<String> paths, String type, String content, String payAmount, String time, String widthHeight,
                            UIProgressRequestListener progressRequestListener, HttpBusinessCallback back) {

        // The type string decides both the "name" field and how files are uploaded: "2" and "4"
        // are treated as video, "3" uploads a single photo, and any other value uploads every path
        // as a photo. type and time must not be null, since equals is called on them.
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("content", content);
        param.put("type", type);

        // 类型为 2 或 4 时按视频上传，否则按图片上传
        if (type.equals("2") || type.equals("4")) {
            param.put("name", "video");
        } else {
            param.put("name", "photo");
        }
        // payAmount is optional, while time is left out when it is exactly "0"; for example a
        // photo post with time "0" and empty payAmount sends neither key.
        if (!TextUtils.isEmpty(payAmount)) {
            param.put("payAmount", payAmount);
        }
        if (!time.equals("0")) {
            param.put("time", time);
        }

        param.put("widthHeight", widthHeight);

        param.put("_sign", Md5.sign(param));

        // The map is fully signed before this hand-off, so nothing inside the lambda changes the
        // signed fields.
        MainThreadHelper.runOnMainThread(() -> {

            ArrayList<HttpManager.InputFile> arrayList = new ArrayList<HttpManager.InputFile>();
            if (type.equals("4") || type.equals("2")) {
                // In the video branch, paths must hold at least two entries: index 0 is the video,
                // with a fixed video media type, and index 1 is the cover, with a guessed type.
                // Fewer entries makes paths.get(1) throw IndexOutOfBoundsException.
                arrayList.add(new HttpManager.InputFile("video", paths.get(0), HttpManager.MEDIA_TYPE_VIDEO));
                paths.size();
                arrayList.add(new HttpManager.InputFile("video"
                        , paths.get(1), HttpManager.guessMediaType(paths.get(1))));
                MainThreadHelper.runOnMainThread(() -> uploadFiles(AppConfig.URL_UPLOAD_MEDIA, arrayList, param, progressRequestListener, back));
            } else {
                // Each path becomes a "photo" entry with a media type guessed from its file name;
                // for type "1" with three paths, all three go to uploadFiles.
                for (String s : paths) {
                    arrayList.add(new HttpManager.InputFile("photo", s, HttpManager.guessMediaType(s)));
                }

                // 类型 3 只上传第一个文件
                if (type.equals("3")) {
                    // For type "3" the list built above is not used: only paths.get(0) is sent
                    // through uploadFile, without the progress listener, so paths must not be
                    // empty.
                    MainThreadHelper.runOnMainThread(() -> uploadFile(AppConfig.URL_UPLOAD_MEDIA, "photo", paths.get(0), param, back));
                } else {
                    MainThreadHelper.runOnMainThread(() -> uploadFiles(AppConfig.URL_UPLOAD_MEDIA, arrayList, param, progressRequestListener, back));
                }
            }
        });
    }


    /**
     * 主播提交认证
     */

    public void submitAnchorCard(String uid, String cardCode, String name, String phoneNumber, String wechat, String imgUrl, String idImg
            , String intro, String tab, String voiceUrl, HttpBusinessCallback back) {

        // Several arguments are sent under different key names: the id image goes under "cover",
        // the introduction under "sign", the voice URL under "audio" and the WeChat id under
        // "weixin".
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cardid", cardCode);
        params.put("cardname", name);
        params.put("cellphone", phoneNumber);
        params.put("weixin", wechat);
        params.put("photo", imgUrl);
        params.put("cover", idImg);
        params.put("sign", intro);
        params.put("tab", tab);
        params.put("audio", voiceUrl);
        params.put("_sign", Md5.sign(params));
        post(AppConfig.URL_SUBMIT_ANCHOR_CARD, params, back);

    }


    public void registerUser(String avatar, String nickname, String sex, String province, String city, String age, String phoneNumber,
                             String verifyId, String verifyCode, HttpBusinessCallback back) {

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("avatar", avatar);
        param.put("nickname", nickname);


        // province, city, sex and age are optional and left out when empty, while phone, smsId and
        // smsCode are always sent.
        if (!TextUtils.isEmpty(province))
            param.put("province", province);
        if (!TextUtils.isEmpty(city))
            param.put("city", city);
        if (!TextUtils.isEmpty(sex))
            param.put("sex", sex);
        if (!TextUtils.isEmpty(age))
            param.put("age", age);

        param.put("cellphone", phoneNumber);
        param.put("smsId", verifyId);
        param.put("smsCode", verifyCode);

        param.put("_sign", Md5.sign(param));

        post(AppConfig.URL_REGISTER_USER, param, back);
    }


    public void registerByCode(String accountId, String verifyId, String verifyCode, boolean isOversea, HttpBusinessCallback back) {

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("account", accountId);
        param.put("smsId", verifyId);
        param.put("smsCode", verifyCode);
        param.put("password", "12345678");

        // isOversea is encoded as "1" or "0" under "oversea".
        if (isOversea) {
            param.put("oversea", "1");
        } else {
            param.put("oversea", "0");
        }
        param.put("_sign", Md5.sign(param));

        post(AppConfig.URL_REGISTER_BY_CODE, param, back);
    }

    public void updateLevel(String auid, String flag, String levelId, String levelTags, String contents, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        param.put("auid", auid);
        param.put("flag", flag);
        param.put("level_id", levelId);
        // level_tags and contents are sent only when non-empty; the level id and flag are always
        // put.
        if (!TextUtils.isEmpty(levelTags))
            param.put("level_tags", levelTags);
        if (!TextUtils.isEmpty(contents))
            param.put("contents", contents);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_UPDATE_LEVEL, param, back);
    }

    public void searchSomething(String keyword, HttpBusinessCallback back) {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserInfoMannager.INSTANCE.getUserId());
        // An empty or null keyword leaves "search" out, so the request then carries only the uid
        // and its signature.
        if (!TextUtils.isEmpty(keyword))
            param.put("search", keyword);
        param.put("_sign", Md5.sign(param));
        post(AppConfig.URL_SEARCH, param, back);
    }

    /** Every later call carries the logged-in user's id and token in its headers. */
    public void setCredentials(String uid, String token) {
        // The values go to addHeader under the names "uid" and "token" as given; nothing here
        // checks them for null or empty.
        addHeader("uid", uid);
        addHeader("token", token);
    }

    public void getUserCoin(String url, HttpBusinessCallback callBack) {
        // Delegates to fetchByUidOnly, so it posts the current user's id and its _sign to the
        // caller's URL.
        fetchByUidOnly(url, callBack);
    }
}
