/*
 * Prepares a host's live session by sending three requests through RoomReposity: push URL, start
 * live, and the anchorCanPlayLhd check. Each request publishes its result into its own LiveData,
 * and a failure publishes null, so observers must treat null as an error. startLive also records
 * one tracking event before the request and one after it, and shows a toast on error. The three
 * calls share no state and can be made in any order. Because LiveData.setValue only works on the
 * main thread, the repository's observables must deliver results there.
 */
package com.galmeto.live.room.LiverActivity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.json.JsonUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.StartLiveModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.UploadPointManager;

public class LivePrepareViewModel extends BaseViewModel {
    public LivePrepareViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application, bundle);
    }

    /**
     * Holds the push-URL model from requestPushUrl, or null when the request fails.
     */
    MutableLiveData<PushUrlModel> pushUrlLiveData=new MutableLiveData<>();
    MutableLiveData<StartLiveModel> startLiveLiveData=new MutableLiveData<>();
    /**
     * Holds the raw string returned by anchorCanPlayLhd, or null when the request fails.
     */
    MutableLiveData<String> anchorCanPlayLhdLiveData=new MutableLiveData<>();
    @SuppressLint("CheckResult")
    public void requestPushUrl(){
        // The user id becomes a string by concatenation. The returned Disposable is dropped, which
        // is why the CheckResult lint is suppressed.
        getRepo(RoomReposity.class).mypushurl("" + UserInfoManager.INSTANCE.getUserId()).subscribe(newresult -> {
            pushUrlLiveData.setValue(newresult);
        }, e->{
            pushUrlLiveData.setValue(null);
            e.printStackTrace();
        });
    }
    @SuppressLint("CheckResult")
    public  void startLive(String appname,String title,String chatRoomId,Double latitude,Double longitude,String address,String gameType){
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // With no logged-in user the method returns without touching startLiveLiveData, so
        // observers receive nothing at all.
        if(userInfo == null)
            return;
        // Builds a query-style record of every argument. A null latitude or longitude shows up as
        // "null". The same string is reused in both the start and the result tracking events, so
        // the two records can be matched.
        final String[] startlive = {"/live/startlive/uid=" + userInfo.getUid() + "&" +
                "username=" + userInfo.getNickname() + "&" +
                "avatar=" + userInfo.getAvatar() + "&" +
                "secret=" + appname + "&" +
                "title=" + title + "&" +
                "cover=" + userInfo.getAvatar() + "&" +
                "chatRoomId=" + chatRoomId + "&" +
                "avRoomId=" + chatRoomId + "&" +
                "longitude=" + longitude + "&" +
                "latitude=" + latitude + "&" +
                "address=" + address + "&" +
                "game_type=" + gameType};

        // Logs the start event with the network type and the current time before the request goes
        // out.
        UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 1, System.currentTimeMillis(),0,"", startlive[0]);
        // The avatar is sent twice (as avatar and as cover) and chatRoomId is sent twice (as chat
        // and AV room id). The coordinates become strings by concatenation.
        getRepo(RoomReposity.class).startlive(userInfo.getUid(),
                userInfo.getNickname(),
                userInfo.getAvatar(),
                appname,
                title,
                userInfo.getAvatar(),
                chatRoomId,
                chatRoomId,
                "" + longitude,
                "" + latitude,
                address,gameType).subscribe(r -> {
            // 添加埋点
            UploadPointManager.INSTANCE.addEventInfo(false,-1,-1,0,System.currentTimeMillis(),"1000",startlive[0] + JsonUtil.toJson(r));
            startLiveLiveData.setValue(r);
        }, e -> {
            // On failure the event gets code "500" and the error message. A crash-log upload is
            // triggered, and null is published.
            UploadPointManager.INSTANCE.addEventInfo(false,-1,-1,0,System.currentTimeMillis(),"500",e.getMessage());
            UploadPointManager.INSTANCE.upLoadCrashLog(false);
            startLiveLiveData.setValue(null);
            e.printStackTrace();
            ToastUtil.show(AppCache.getContext(), e.getMessage());
        });
    }
    @SuppressLint("CheckResult")
    public void checkAnchorCanPlayLhd(){
        getRepo(RoomReposity.class).anchorCanPlayLhd("" + UserInfoManager.INSTANCE.getUserId()).subscribe(r -> {
            anchorCanPlayLhdLiveData.setValue(r);
        }, e -> {
            anchorCanPlayLhdLiveData.setValue(null);
            e.printStackTrace();
            ToastUtil.show(AppCache.getContext(), e.getMessage());
        });
    }
}
