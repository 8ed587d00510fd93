package com.galmeto.live.room.LiverActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UinfoModelWrap;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.UploadPointManager;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCPKMessageMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.RecevLinkDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.LiverActivityInterface;
import com.galmeto.live.room.pk.ReceivePKDialogFragment;
import com.galmeto.live.room.pk.StartPKDialogFragment;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.TCVideoView;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.rtmp.TXLivePusher;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * Anchor-side live room, opened through this route with a "roomId" extra. It also receives PK
 * invites and replies through TCPKMessageMgr.
 */
@Route(path = "/liveroom/LiverLiveRoomActivity")
@NBSInstrumented
public class LiverLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements LivePrepareFragment.PushListener, LiverActivityInterface, TCPKMessageMgr.TCPKListener {
    /**
     * Filled by the ARouter inject call in setViewData. loadEntenModel parses it with
     * Integer.valueOf, so it must be numeric.
     */
    @Autowired(required = true)
    @JvmField
    String roomId;


    private TCVideoView smallVideoView;
    private GLSurfaceView localSurfaceView;

    RelativeLayout videoRootLayout;
    LivePrepareFragment prepareFragment;

    public LiveModel liveModel;

    public String streamKey;
    /**
     * Set true only after room creation succeeds (code 0 or 10025). While it is true, leaving asks
     * for confirmation unless exitRoom(true) is used.
     */
    public boolean liveStarted = false;
    LiverLiveRoomFragment liverRoomFragment;
    private ImageView closeLinkImage;
    TCVideoView linkVideoView;

    LinearLayout bigVideoLayout;

    public NBSTraceUnit traceUnit;

    /**
     * Uids whose link-mic requests are refused at once, with no dialog. The set lives only in
     * memory for this activity instance.
     */
    private Set<String> blacklist = new HashSet<>();

    private void hideBigVideo() {
        bigVideoLayout.setVisibility(View.INVISIBLE);
    }

    TCPKMessageMgr pkMessageMgr;

    /**
     * True if either PK dialog is on screen or the room fragment reports an active PK. Used to
     * refuse a second incoming PK request.
     */
    private boolean isPking() {
        if (startPkDialog != null && startPkDialog.isResumed()) {
            return true;
        }
        if (receivePkDialog != null && receivePkDialog.isResumed()) {
            return true;
        }
        if (liverRoomFragment.isPkResumed()) {
            return true;
        }
        return false;
    }

    private void showBigVideo() {
        bigVideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped once the activity is finishing, so the dialog is not shown over a closing screen.
     */
    private void showPushError() {
        if (!isFinishing()) {
            tipDialog.setTitle("直播提示");
            tipDialog.setContent("推流异常，直播已结束！请更换一个稳定的网络环境再尝试开播！");
            tipDialog.showSingleButton();
            tipDialog.showDialog();
        }
    }

    @Override
    public void onOutsideClick() {
        resetLinkState();
    }

    public void resetLinkState() {

    }

    public void resetView() {

    }

    public void hideCloseLinkImage() {
        if (closeLinkImage != null) closeLinkImage.setVisibility(View.GONE);
    }

    public void showCloseLinkImage() {
        // Shown only while the presenter reports an active link.
        if (closeLinkImage != null && presenter.isLinkMicing()) closeLinkImage.setVisibility(View.VISIBLE);
    }

    ReceivePKDialogFragment receivePkDialog;
    StartPKDialogFragment startPkDialog;

    /**
     * Posts to the main thread, so it can be called from IM or network callbacks.
     */
    public void showLinkVideo() {
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showCloseLinkImage();
                smallVideoView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onCloseLinkClick() {
        presenter.stopLinkMic(true);
    }

    @Override
    public void onDurationChanged(long duration) {

    }

    @Override
    public void onLiveModelUpdated(LiveModel model) {

    }

    @Override
    public void onLiveModelCleared(LiveModel model) {

    }

    @Override
    public void onMuteChanged(boolean isMute) {

    }

    @Override
    public void onMirrorChanged(boolean mirror) {

    }

    @Override
    public void onCameraSwitched() {

    }

    @Override
    public void onLiveStatusChanged() {

    }

    @Override
    public void onLiveReady() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Must run first: it fills roomId from the intent extras, and every following line reads
        // roomId.
        ARouter.getInstance().inject(this);
        super.roomId = roomId;
        pkMessageMgr = TCPKMessageMgr.getInstance();
        super.setViewData(savedInstanceState);

        // Replaces the instance created in initView with one that carries roomId.
        liverRoomFragment=LiverLiveRoomFragment.newInstance(roomId);
        // prepareFragment is looked up in initView, so initView must have run before this method.
        prepareFragment.setRoomId(roomId);
        chatRoomMgr.setListener(new com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity.RoomMsgListener(),roomId);
        // Confirming the shared tip dialog (push error, group dismissal) leaves through
        // exitRoom(true), which skips the second confirmation.
        tipDialog.setClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {

                LiverLiveRoomActivity.this.exitRoom(true);
            }

            @Override
            public void onCancel() {
            }
        });
        // The presenter exists from here until onDestroy sets it to null. onPause and onResume
        // call it without a null check.
        presenter = new RoomActivityPresenter(this, new RoomViewImpl(), chatRoomMgr, roomId, 0);
        presenter.setPkMode(false);
        // Cleared again in onDestroy.
        pkMessageMgr.setListener(this);
        viewModel.loadSwitch();

    }

    /**
     * 填写布局资源id
     */
    @Override
    protected int requestLayoutId() {
        return R.layout.activity_liver_live_room;
    }

    /**
     * 绑定 View
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Paired with setLiving(false) at the start of onDestroy.
        UserInfoManager.INSTANCE.setLiving(true);
        liverRoomFragment = new LiverLiveRoomFragment();
        fragmentPager = (ViewPager) findViewById(R.id.viewPagerRoom);
        smallVideoView = (TCVideoView) findViewById(R.id.small_video_view);
        closeLinkImage = (ImageView) findViewById(R.id.ivCloseLinkMac);
        bigVideoLayout = (LinearLayout) findViewById(R.id.rl_big_video);
        videoRootLayout = (RelativeLayout) findViewById(R.id.rlVideoRoot);
        localSurfaceView = (GLSurfaceView) findViewById(R.id.local_view);
        prepareFragment = (LivePrepareFragment) getSupportFragmentManager().findFragmentById(R.id.fmPrepareFragment);
        fragmentPager.setAdapter(fragmentAdapter);
        closeButton = (Button) findViewById(R.id.btn_Close);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);
        closeLinkImage.setOnClickListener(this);
        PermissionHelper permissionHelper = new PermissionHelper(this);
        // The result callback is null, so nothing here depends on whether the permission is
        // granted.
        permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, null);

    }

    /**
     * 监听变化数据
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.pushUrlData.observe(this, new Observer<PushUrlModel>() {
            @Override
            public void onChanged(PushUrlModel pushUrlModel) {
                // Emitted after viewModel.loadLinkPlayUrl, which runs when a viewer's link is
                // accepted. The viewer's stream plays in the small view.
                String playUrl = pushUrlModel.getPlayUrl();
                showLinkVideo();
                presenter.setLinkPlayUrl(playUrl);
                presenter.playLinkMicAudience(playUrl, smallVideoView);

            }
        });
        viewModel.linkRequestData.observe(this, new Observer<UinfoModelWrap>() {
            @Override
            public void onChanged(UinfoModelWrap uinfoModelWrap) {
                showLinkRequest(uinfoModelWrap);
            }
        });
        // The emitted value is ignored; any emission joins the room as the current user.
        viewModel.roomStateData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                presenter.joinChatRoom(roomId, "" + UserInfoManager.INSTANCE.getUserId());
            }
        });
        viewModel.switchData.observe(this, new Observer<Switch>() {
            @Override
            public void onChanged(Switch aSwitch) {

                presenter.setSwitch(aSwitch.isSwitchs());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 goes to the room fragment; every other code goes to the prepare
        // fragment.
        if (requestCode == 101) {
            if (liverRoomFragment != null){
                liverRoomFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else {
            prepareFragment.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls must bracket the whole handler.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        if (v == closeLinkImage) {
            onCloseLinkClick();

        } else if (v == closeButton) {
            // false: asks for confirmation if the live has started.
            exitRoom(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        UserInfoManager.INSTANCE.setLiving(false);
        super.onDestroy();
        if (smallVideoView != null) {
            smallVideoView.onDestroy();
            smallVideoView = null;
        }

        if (linkVideoView != null) {
            linkVideoView.onDestroy();
            linkVideoView = null;
        }

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        if (pkMessageMgr != null) {
            // Removes this activity as the listener of the shared PK message manager, set in
            // setViewData.
            pkMessageMgr.setListener((TCPKMessageMgr.TCPKListener) null);
        }
        // After this, presenter and liveModel are both null.
        liveModel = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, LiverLiveRoomActivity.class.getName());
        // Back is always consumed and routed through exitRoom. A live stream is never left by the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitRoom(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.pause();
        if (smallVideoView != null)
            smallVideoView.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(LiverLiveRoomActivity.class.getName());
        super.onResume();

        presenter.resume();
        if (smallVideoView != null) {
            smallVideoView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(LiverLiveRoomActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LiverLiveRoomActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LiverLiveRoomActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LiverLiveRoomActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onLinkCancelled() {
        resetLinkState();
    }

    @Override
    public void onPushFailed() {
        showPushError();
    }


    @Override
    public void receiveGroupMsg(IMMessage message, String groupId) {
        // Only messages from the current guild group are forwarded; others are dropped.
        if (groupId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            if (liverRoomFragment != null) {
                liverRoomFragment.onImMessage(message);
            }
        }
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }

    @Override
    public void receivePrivateMsg(IMMessage message) {
        if (liverRoomFragment != null) {
            liverRoomFragment.onImMessage(message);
        }
    }

    @Override
    public void onPkTimeout() {
        resetView();
    }

    @Override
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLinkMicStop() {
        presenter.stopLinkMicPlay();
        presenter.stopLinkMic(true);
    }

    @Override
    public void closePkVideo() {
        // Tears down the peer view, then restores videoRootLayout to full size, undoing the
        // half-width layout from showLinkVideo(String).
        if (linkVideoView != null) {
            linkVideoView.onDestroy();
            bigVideoLayout.removeView(linkVideoView);
        }
        presenter.stopPkPlay();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        videoRootLayout.setLayoutParams(params);
        presenter.setPkMode(false);
    }

    @Override
    public void onCloseLinkHidden() {
        hideCloseLinkImage();
    }

    @Override
    public void onCloseLinkShown() {
        showCloseLinkImage();
    }

    @Override
    public boolean isSecretRoom() {
        return isSecret;
    }

    @Override
    public void onCloseRoom() {
        this.exitRoom(false);
    }

    @Override
    public void onBeautyClicked() {
        resetView();
    }

    @Override
    public void onOptionChanged(boolean enabled) {
        presenter.setMute(enabled);
    }

    @Override
    public void sendText(String text) {
        presenter.sendChatMessage(text);
    }


    /**
     * 连麦时显示对方的画面
     */
    private void showLinkVideo(String url) {
        // Only one peer view lives in bigVideoLayout at a time; the old one is removed before the
        // new one is added.
        if (linkVideoView != null) {
            bigVideoLayout.removeView(linkVideoView);
        }
        linkVideoView = new TCVideoView(this);
        linkVideoView.setBackgroundColor(0xFFFFFF);
        // Half the screen width and 4:3 height: a 1080 px wide screen gives 540 x 720. The same
        // params also shrink videoRootLayout.
        int w = ScreenUtils.getScreenW(this) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, (int) ((w) * 1.3333334f));
        params.topMargin = ScreenUtils.dip2px(this, 100.0f);
        videoRootLayout.setLayoutParams(params);
        bigVideoLayout.addView(linkVideoView, params);
        presenter.initPkPlayer(linkVideoView);
        presenter.playPkStream(linkVideoView, url);
    }

    @Override
    public void onPkRejected(String peerId, String msg) {
        // Reported only while the invite dialog is still on screen; a late rejection is ignored.
        if (startPkDialog != null && startPkDialog.isResumed()) {
            ToastUtil.show(AppCache.getContext(), msg);
            startPkDialog.dismiss();
        }
    }

    @Override
    public void onPkAccepted(String peerId, String url) {
        if (startPkDialog != null && startPkDialog.isResumed()) {
            startPkDialog.dismiss();
        }
        // Mixing starts even when the dialog was already gone.
        startPkMix(url, peerId, true, true);
    }

    @SuppressLint("CheckResult")
    private void loadEntenModel(LiveModel liveModel) {
        showCloseButton();
        // Integer.valueOf throws NumberFormatException at once when roomId is not numeric.
        // streamKey comes from onLiveStarted.
        ReposityManager.getInstance().getRepository(LiveReposity.class).getEntenModel(roomId, roomId, streamKey, Integer.valueOf(roomId)).subscribe(entenModel -> {
            if (liverRoomFragment != null) {
                // The room page is added once; repeated loads only refresh its data.
                if (!fragmentList.contains(liverRoomFragment)) {
                    fragmentList.add(liverRoomFragment);
                }
                liverRoomFragment.setRoomData(liveModel, entenModel);
                fragmentAdapter.notifyDataSetChanged();
                // Page 1 is selected only when another page sits before the room fragment.
                if (fragmentList.size() > 1) {
                    fragmentPager.setCurrentItem(1);
                }
            }
        }, throwable -> {
            ToastUtil.show(getApplicationContext(), throwable.getMessage());
        });
    }

    public void showLinkRequest(UinfoModelWrap info) {
        // Blacklisted uids are refused with no dialog.
        if (blacklist.contains(info.getUid())) {
            presenter.rejectLinkMicRequest(info.getUid());
            LogUtil.d("黑名單連麥");
            return;
        }
        presenter.initLinkMic(smallVideoView);
        BaseDialogFragment dialog = RecevLinkDialog.Companion.newInstance(info);
        dialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object params) {
                // Only a Boolean true param adds the uid to the blacklist; the request is refused
                // either way.
                if (params instanceof Boolean) {
                    boolean isAddToBlacklist = ((Boolean) params).booleanValue();
                    if (isAddToBlacklist) {
                        blacklist.add(info.getUid());
                    }
                }
                presenter.rejectLinkMicRequest(info.getUid());
            }

            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object params) {
                presenter.startLinkMic(info.getUid());
            }

            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object params) {

            }
        });
        dialog.show(getSupportFM());
    }

    @Override
    public void onReceivePkRequest(String peerId, String peerAccount, String faceUrl, String playUrl) {
        // While busy, the server is told (status 2) and the peer gets a refusal message. No dialog
        // is shown.
        if (isPking()) {
            ReposityManager.getInstance().getRepository(RoomReposity.class).receivePKRequest(peerId, "" + UserInfoManager.INSTANCE.getUserId(), 2, 0).subscribe();
            pkMessageMgr.sendRefuse(peerId, "对方当前正在PK中");
            return;
        }
        receivePkDialog = new ReceivePKDialogFragment();
        receivePkDialog.setCallBack(new ReceivePKDialogFragment.CallBack() {
            @Override
            public void onAccept() {
                startPkMix(playUrl, peerId, true, true);
            }
        });
        receivePkDialog.setData(peerId, peerAccount, faceUrl);
        receivePkDialog.show(getSupportFragmentManager());
    }


    //开启连麦
    @SuppressLint("CheckResult")
    private void startPkMix(String playUrl, String peerId, boolean openVideo, boolean openAudio) {
        // The fragment enters PK before the server mix call. Both failure paths below call stopPk
        // and endPKRequest to undo it.
        liverRoomFragment.setLiveMode(2);
        liverRoomFragment.startPk(roomId, peerId, true, openVideo, openAudio, null);
        presenter.setPkMode(true);
        ReposityManager.getInstance().getRepository(RoomReposity.class).mixpkstream("start", roomId, peerId, 1).subscribe(o -> {
            // Success is read from the text of element 1 of the reply. "code=0.0" matches a code
            // rendered as a floating-point number.
            String msg = o.get(1).toString();
            if (msg.contains("code=0.0") || msg.contains("code=0")) {
                LogUtil.d("混流成功");
                showLinkVideo(playUrl);
            } else {
                ToastUtil.show(AppCache.getContext(), "混流失败 ");
                liverRoomFragment.stopPk(null, 0, 0);
                ReposityManager.getInstance().getRepository(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", peerId).subscribe();
            }
        }, throwable -> {
            ToastUtil.show(AppCache.getContext(), throwable.getMessage());
            liverRoomFragment.stopPk(null, 0, 0);
            ReposityManager.getInstance().getRepository(RoomReposity.class).endPKRequest(UserInfoManager.INSTANCE.getUserInfo().getUid(), "0", peerId).subscribe();
        });


    }

    @Override
    public void onPkEnded(ServicePkEndBean servicePkEndBean) {
        liverRoomFragment.onPkEnd(servicePkEndBean);
    }

    @Override
    public void onPkCancelled(String peerId) {
        if (receivePkDialog != null && receivePkDialog.isResumed()) {
            ToastUtil.show(AppCache.getContext(), R.string.pk_cancel);
            receivePkDialog.dismiss();
        }
    }

    @Override
    public void sendPkRequest(PKLiveAnchorBean bean) {
        // A PK request to oneself is rejected locally, before any server call.
        if (bean.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            ToastUtil.show(AppCache.getContext(), R.string.can_not_pk_toself);
            return;
        }
        ReposityManager.getInstance().getRepository(RoomReposity.class).sendPKRequest(roomId, bean.getUid()).subscribe(o -> {
            // The dialog and IM invite are issued only after the server accepts the request.
            startPkDialog = new StartPKDialogFragment();
            startPkDialog.setAnchor(bean);
            startPkDialog.show(getSupportFragmentManager());
            // The play URL is derived from this anchor's push URL by replacing every "lkpush" with
            // "lkplay", e.g. ".../lkpush/123" becomes ".../lkplay/123".
            String url1 = RoomActivityPresenter.currentPushUrl.replace("lkpush", "lkplay");
            TCPKMessageMgr.getInstance().sendPkInvite(bean.getUid(), url1);
        }, throwable -> {
            ToastUtil.show(AppCache.getContext(), throwable.getMessage());
        });
    }

    @Override
    public void exitRoom(boolean isShowLog) {
        // Not live yet: finish directly. Live with isShowLog false: show a confirmation dialog.
        // Live with true: close the live in the fragment, stop pushing and finish.
        if (liveStarted) {
            if (!isShowLog) {
                CustomDialog dialog = new CustomDialog(this);
                dialog.setContent(getString(R.string.sure_close_room));
                dialog.setTitle(getString(R.string.close_live));
                dialog.setClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        exitRoom(true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showDialog();
            } else {
                liverRoomFragment.closeLive();
                presenter.exitRoom();
                liveStarted = false;
                finish();
            }

        } else {
            finish();
        }

    }

    @Override
    public void onLiveEnded(String modelError, EndLiveModel endLiveModel, Chronometer chronometer) {
        // Exits on the main thread only when all three values exist and an error text is present.
        // Any other case stops pushing and finishes at once.
        if (this.liveModel != null && endLiveModel != null && chronometer != null && !TextUtils.isEmpty(modelError)) {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    exitRoom(true);
                    finish();
                }
            });
        } else {
            presenter.exitRoom();
            finish();
        }
    }

    @Override
    public void onLiveStarted(LiveModel liveModel, String streamKey) {
        // liveModel and streamKey set here are read in onCreateRoom and loadEntenModel. If room
        // creation succeeds before this runs, liveModel is still null and "房间数据为空" is shown
        // instead.
        presenter.joinChatRoom(roomId, "" + UserInfoManager.INSTANCE.getUserId());
        this.liveModel = liveModel;
        this.streamKey = streamKey;
    }

    @Override
    public void onPushUrlReady(String pushUrl) {
        // The back end started the live: push to its address, then make the room's IM group,
        // whose creation (onCreateGroupResult) opens the room page.
        presenter.setPushUrl(pushUrl);
        presenter.configPusher(false);
        presenter.startPushing(pushUrl);
        chatRoomMgr.createGroup2(roomId, roomId);
    }

    @Override
    public void onBackClicked() {
        exitRoom(false);
    }

    @Override
    public void onExitRequested(boolean success) {
        exitRoom(true);
    }

    @Override
    public void stopPlayback() {
        presenter.exitRoom();
    }

    @Override
    public void switchRoom(LiveModel model) {
        // A host stays in its own room.
    }

    @Override
    public void showPkControlAt(long delayMillis) {
        liverRoomFragment.showPkControl(roomId, "", false, true, true, null);
    }

    @Override
    public void onPkEnd(ServicePkEndBean bean) {
        liverRoomFragment.onPkEnd(bean);
    }

    @Override
    public void onReset() {
        closePkVideo();
    }

    public void setSnapshotListener(TXLivePusher.ITXSnapshotListener mSnapshotListener) {
        presenter.snapshot(mSnapshotListener);
    }

    @Override
    public void onGroupSystemMessage(IMMessage message, String groupId) {
        //IM消息监听
        if (groupId.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            // 大群信息
            if (liverRoomFragment != null) {
                // Assumes a group system element; any other element type throws
                // ClassCastException.
                TIMGroupSystemElem elem = (TIMGroupSystemElem) message.getTimElem();
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == elem.getSubtype()) {
                    try {
                        // UTF-8 is always supported by the JVM, so the catch is not reached in
                        // practice.
                        String userData = new String(elem.getUserData(), "UTF-8");
                        liverRoomFragment.sendRoomMessage(userData, groupId);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (groupId.equals(GuildInfoManager.INSTANCE.getGroupId())) {
        }
    }

    private class RoomViewImpl extends NewChatRoomViewImpl {
        @Override
        public void onLinkConnected() {
            showBigVideo();
        }

        @Override
        public void onStopToast() {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop2), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void showToast(String msg) {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLinkEnded() {
            smallVideoView.setVisibility(View.GONE);
            hideCloseLinkImage();
        }

        @Override
        public void onLinkRefused() {
            MainThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    smallVideoView.setVisibility(View.GONE);
                    showBigVideo();
                    hideCloseLinkImage();
                    Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onRoomClosed() {
            showPushError();
        }

        @Override
        public void onLinkInvite(String targetId) {
            viewModel.sendLinkInvite("" + UserInfoManager.INSTANCE.getUserId(), targetId);
        }

        @Override
        public void onLinkAccepted(String userId) {
            // Only fetches the play URL; playback starts in the pushUrlData observer.
            viewModel.requestPushUrl("" + UserInfoManager.INSTANCE.getUserId(), userId);
        }

        @Override
        public void onLinkTimeout() {

        }

        @Override
        public void onLinkReset() {

        }
    }

    private class RoomMsgListener extends SimpleChatRoomImpl {
        @Override
        public void onCreateGroupResult(int code, String desc) {
            if (code == 0) {
                // Each creation result is logged with "1000" on success and "500" otherwise, then
                // uploaded at once.
                UploadPointManager.INSTANCE.addEventInfo(false, NetworkUtils.getAPNType(AppCache.getContext()), 3, 0L, System.currentTimeMillis(), "1000", "code=" + code + "--msg=" + desc);
            } else {
                UploadPointManager.INSTANCE.addEventInfo(false, NetworkUtils.getAPNType(AppCache.getContext()), 3, 0L, System.currentTimeMillis(), "500", "code=" + code + "--msg=" + desc);
            }
            UploadPointManager.INSTANCE.upLoadCrashLog(false);
            // 0 and 10025 both count as success and mark the live as started. 10021 retries; 6014
            // and any other code show a failure toast, and only the latter includes the code and
            // description.
            if (code == 0 || code == 10025) {
                MainThreadHelper.runOnMainThread(() -> {
                    liveStarted = true;
                    LiverLiveRoomActivity.this.showCloseButton();
                    LiverLiveRoomActivity.this.showCloseButton();
                    if (liveModel != null) {
                        isSecret = liveModel.isSecret();
                        loadEntenModel(liveModel);

                    } else {
                        ToastUtil.show(AppCache.getContext(), "房间数据为空");

                    }
                });
            } else if (code == 10021) {

                viewModel.retryCreateRoom();


            } else if (code == 6014) {
                MainThreadHelper.runOnMainThread(() -> ToastUtil.show(LiverLiveRoomActivity.this, "创建房间失败，请重新关闭应用后重试"));
            } else {
                MainThreadHelper.runOnMainThread(() -> ToastUtil.show(LiverLiveRoomActivity.this, "创建房间失败，请重新关闭应用后重试\n" + code + desc));
            }
        }

        @Override
        public void onGroupDismissed(String roomId, String reason) {
            LogUtil.d("收到群解散消息--》" + roomId + "----" + reason);
            // Dismissals of other rooms are ignored once liveModel is known; before that, every
            // dismissal is handled.
            if (liveModel != null && !roomId.equals(liveModel.getAvRoomId())) {
                return;
            }
            // Only reason "admin" shows the dialog; confirming it exits through exitRoom(true).
            if (reason.equals("admin")) {
                tipDialog.showSingleButton();
                tipDialog.setContent("直播网络异常，被系统关闭了！请更换一个稳定的网络环境再尝试开播！");
                tipDialog.showDialog();
            }
        }

        @Override
        public void onHeadCount(int countOfMember) {
            if (liverRoomFragment != null) {
                liverRoomFragment.setMemberCount(countOfMember);
            }
        }

        @Override
        public void onRoomMessage(int infoSeq, String groupId, TIMUserProfile info, String roomId) {
            // Joins for other rooms are ignored.
            if (roomId.equals(LiverLiveRoomActivity.this.roomId)) {
                if (liverRoomFragment != null) {
                    liverRoomFragment.dispatchUserMessage(infoSeq, groupId, info, roomId);
                }
            }
        }

        @Override
        public void onRoomNotice(String content, String userId) {
            if (liverRoomFragment != null) {
                liverRoomFragment.sendRoomMessage(content, userId);
            }
        }

        @Override
        public void onTimMessage(int type, TIMMessage timMessage) {
            //收到消息
            LiverLiveRoomActivity.this.handleTimMessage(type, timMessage);
        }

    }
}
