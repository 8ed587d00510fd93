/*
 * Runs the viewer side of a live room as a vertical pager of rooms. On each swipe, one shared
 * container holding the video views, cover, close buttons and chat fragment pager moves onto the
 * page that settles, and that room is loaded. Intent injection supplies the first room; after
 * that, LiveRoomViewModel LiveData observers drive playback, link-mic push, room re-entry and
 * recharge prompts. RoomViewImpl takes player and presenter callbacks, and RoomMsgListener takes
 * IM group events; RoomActivityPresenter holds player and link-mic state. The order is fixed:
 * setViewData injects and builds the presenter, the page transformer calls loadRoom, and loadRoom
 * either plays the injected room or asks the view model to enter the new one.
 */
package com.galmeto.live.room.ViewerActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.hw.ycshareelement.YcShareElement;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;
import com.tortenex.cos.TortenexCosManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.ShareContentInfo;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.base.utils.UploadPointManager;
import com.galmeto.base.widget.LoadingDialog;
import com.galmeto.im.IMManager;
import com.galmeto.im.SimpleChatRoomImpl;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomActivity;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.LiveRoomViewModel;
import com.galmeto.live.room.adapter.PagerAdapter;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.dialog.ToLinkMacDialog;
import com.galmeto.live.room.impl.NewChatRoomViewImpl;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.galmeto.live.view.CustomVerticalViewPager;
import com.galmeto.live.view.TCVideoView;
import com.galmeto.live.view.ViewerEndView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

@Route(path = "/liveroom/ViewerLiveRoomActivity")
@NBSInstrumented
public class ViewerLiveRoomActivity extends BaseLiveRoomActivity<LiveRoomViewModel> implements ViewerActivityInterface {
    /**
     * This request code is shared by the runtime permission request and the app-settings launch,
     * so both onRequestPermissionsResult and onActivityResult recognise a return from the link-mic
     * permission flow.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    public static final String SECRET_KEY = "is_secret";
    /**
     * Camera and microphone must both be granted before the viewer can push a link-mic stream.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Hides the fragment banner while a PK runs and shows it again when the PK ends; it is passed
     * to showPkControl so the fragment can report both changes.
     */
    class PKImp implements BaseLiveRoomFragment.PKShowListener {

        @Override
        public void onPkEnd() {
            fragment.setBannerVisible(true);
        }

        @Override
        public void onPkStart() {
            fragment.setBannerVisible(false);
        }
    }

    /**
     * Receives IM callbacks for the group that loadRoom registered with chatRoomMgr; several
     * handlers compare the group id with the current room and drop events for any other group.
     */
    private class RoomMsgListener extends SimpleChatRoomImpl {
        @Override
        public void onJoinedRoom(TIMConversation conversation, String msg) {
            LogUtil.d("加入时房间" + msg + "---当前房间" + liveModel.getAvRoomId());
            // A join event is recorded and the pending log uploaded before the code checks which
            // room the join was for.
            UploadPointManager.INSTANCE
                    .addEventInfo(false, -1, -1, 0L, System.currentTimeMillis(), "1000",
                            "groupId=" + msg);
            UploadPointManager.INSTANCE.upLoadCrashLog(false);
            // Only a join for the room now shown counts: it resets the retry counter and sets
            // joinedRoom, which stops RoomViewImpl.onEnterRoom from joining again.
            if (liveModel != null && liveModel.getAvRoomId().equals(msg)) {
                LogUtil.d("room init--->joinRoomSuccess " + msg);
                if (fragment != null)
                    fragment.showRedpackDialog();
                joinRetryCount = 0;
                joinedRoom = true;
            }
        }

        @Override
        public void onRoomNotice(String content, String roomid) {
            if (fragment != null) {
                fragment.sendRoomMessage(content, roomid);
            }
        }

        @Override
        public void onRoomMessage(int type, String text, TIMUserProfile profile, String groupId) {
            // roomId follows the page in loadRoom, so user messages from any other group are
            // ignored.
            if (groupId.equals(roomId)) {
                if (fragment != null) {
                    fragment.handleUserMessage(type, text, profile, groupId);
                }
            }
        }

        @Override
        public void onTimMessage(int resultType, final TIMMessage msg) {
            ViewerLiveRoomActivity.this.handleTimMessage(resultType, msg);
        }

        @Override
        public void onGroupDismissed(String message, String id) {
            LogUtil.d("收到群解散消息--》" + message + "----" + id);
            // Dismissals of any group other than the current room's are ignored.
            if (liveModel == null || !message.equals(liveModel.getAvRoomId())) {
                return;
            }
            // Stops the main stream and any link-mic, shows the end view with the host's name and
            // avatar, and clears the living-room flag; nothing happens when the fragment does not
            // exist yet.
            if (fragment != null) {
                fragment.openPrivateChat(message);
                presenter.stopMainPlay(false);
                presenter.stopLinkMic(false);
                getEndView().setHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                getEndView().setVisibility(View.VISIBLE);
                UserInfoManager.INSTANCE.setLivingRoom(false);
            }
        }

        @Override
        public void onHeadCount(int headCount) {
            if (fragment != null) {
                fragment.onHeadCountChanged(headCount);
            }
        }

        @Override
        public void onJoinFailed(int code, String errorMsg, String message) {
            // Uploads the client log under the current user id before the failure is reported to
            // the user.
            TortenexCosManager.init("android-lklog-YOUR_COS_APP_ID", "ap-hongkong");
            TortenexCosManager.uploadLog(AppCache.getContext(), String.valueOf(UserInfoManager.INSTANCE.getUserId()));
            ToastUtil.show(AppCache.getContext(), errorMsg);

            // The uid parts are appended only when a login model exists, because the else branch
            // reads uid from it.
            if (UserInfoManager.INSTANCE.getLoginModel() == null) {
                UploadPointManager.INSTANCE.addEventInfo(false, -1, -1, 0L,
                        System.currentTimeMillis(), "500", "code=" + code + "message="
                                + errorMsg + "groupId=" + message);
            } else {
                UploadPointManager.INSTANCE.addEventInfo(false, -1, -1, 0L,
                        System.currentTimeMillis(), "500", "code=" + code + "message="
                                + errorMsg + "groupId=" + message + "uid=" +
                                UserInfoManager.INSTANCE.getLoginModel().uid +
                                "prouid=" + IMManager.currentUser.getUid());
            }
            UploadPointManager.INSTANCE.upLoadCrashLog(false);


            // joinRetryCount is incremented before the test. The first failure (count 1) triggers
            // one rejoin, the second (count 2) does not, and code 1265 never retries. loadRoom and
            // a successful join reset the count to 0.
            if (liveModel == null || message.equals(liveModel.getAvRoomId())) {
                joinRetryCount++;
                if (joinRetryCount < 2 && code != 1265) {
                    Log.d("ViewerRoom", "IM重新的加群");
                    presenter.joinChatRoom(liveModel.getAvRoomId(), "");
                }
            } else {
                LogUtil.e(code + " 加入房间失败 " + errorMsg + " - " + message);
                // Failures for a group other than the current room are only logged, with a toast
                // added for code 6014.
                if (code == 6014) {
                    ToastUtil.show(ViewerLiveRoomActivity.this, " 加入房间失败" + "\n");
                }
            }
        }
    }

    /**
     * Injected from the intent extra in setViewData. loadRoom replaces it with the room on the
     * settled page, and onDestroy sets it to null.
     */
    @Autowired(required = true)
    @JvmField
    LiveModel liveModel;

    /**
     * Room entry data, injected on first open and then replaced by each enterRoomData result; its
     * PK flag picks the video layout in playRunnable and the PK controls in enterRoom.
     */
    @Autowired(required = false)
    @JvmField
    EntenModel entenModel;

    /**
     * Source tag passed to every getLiveList call; it stays "zx" when the intent carries no
     * fromType.
     */
    @Autowired(required = false)
    @JvmField
    String fromType = "zx";

    /**
     * Pager data, filtered by filterRoomList and onRoomListLoaded to drop secret rooms. When more
     * than three rooms remain, a placeholder is added at each end.
     */
    @Autowired(name = "ROOM_LIST", required = true)
    @JvmField
    ArrayList<LiveModel> roomList;

    /**
     * Index of the page last loaded. The transformer compares against it so that a settled page
     * loads only once; the starting value -1 lets the first page load.
     */
    private int pageIndex = -1;

    /**
     * The main stream URL chosen in playRunnable; cancelling the network-error dialog replays it.
     */
    public String flvUrl = null;

    /**
     * True until the first loadRoom. The first room uses the injected entenModel and skips tearing
     * down a previous stream.
     */
    boolean firstLoad = true;

    private FirstChargeDialog firstChargeDialog = new FirstChargeDialog();

    /**
     * startPlayDelayed posts this 100 ms after entering a room, and loadRoom removes it, so a
     * quick swipe cancels playback of the room just left. Each run builds a new TCVideoView inside
     * bigVideoContainer.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("loadVideoAndChatRoom startPlay 2");
            if (liveModel == null || liveModel.getSteamurl() == null) {
                return;
            }
            bigVideoView = new TCVideoView(ViewerLiveRoomActivity.this);
            // Rooms with is_robot 1 get no player and go straight to onEnterRoom, which hides
            // nothing and joins the chat.
            if (liveModel.getIs_robot() != 1) {
                if (entenModel.isOnPKing()) {
                    //PK时视频高度为半屏宽的4/3，顶部留100dp
                    float screenW = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2;
                    // Example: on a screen 1080 px wide, half the width is 540, and 540 ×
                    // 1.3333334 gives a video height of about 720 px.
                    float height = screenW * 1.3333334f;
                    LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
                    bigParams.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
                    bigVideoContainer.addView(bigVideoView, bigParams);
                } else {
                    bigVideoContainer.addView(bigVideoView);
                }
                presenter.initMainPlayer(bigVideoView);
                // The first stream URL containing ".flv" is played; if none does, flvUrl keeps
                // whatever it held before.
                for (String steamUrl : liveModel.getSteamurl()) {
                    if (steamUrl.contains(".flv")) {
                        flvUrl = steamUrl;
                        break;
                    }
                }
                presenter.playMainStream(flvUrl);
            } else {
                roomView.onEnterRoom();
            }
        }
    };//进入房间后视频加载

    //----------------连麦逻辑------------------
    CustomDialog dialog;
    //--------------------------------------------

    ViewerLiveRoomFragment fragment;

    /**
     * Buffer that each checkAndRequestPermissions call clears and refills.
     */
    List<String> permissionsToRequest = new ArrayList<>();

    /**
     * refreshType codes that are passed to getLiveList and dispatched on in onRoomListLoaded.
     */
    private final int REQUEST_REFRESH_LIST = 1001;
    private final int REQUEST_SWITCH_ROOM = 1002;
    private final int REQUEST_LOAD_MORE = 1003;

    private RelativeLayout roomContainer;

    private RelativeLayout activityContent;

    /**
     * Created lazily in showLinkMacDialog and dismissed when the host answers or a link message
     * arrives.
     */
    private ToLinkMacDialog linkMacDialog = null;

    /**
     * Shared room UI inflated once in initView. The page transformer moves it between pages, so it
     * has to be detached from its old parent before loadRoom adds it again.
     */
    private RelativeLayout containerLayout;

    /**
     * Join attempts for the current room; onJoinFailed uses it to limit retries.
     */
    int joinRetryCount = 0;

    /**
     * Set once IM confirms the join for the current room and cleared in loadRoom; it prevents a
     * second join from onEnterRoom.
     */
    boolean joinedRoom = false;

    PKImp pkListener = new PKImp();

    public NBSTraceUnit traceUnit;

    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        YcShareElement.c(this, new MyShareElementInfo());
        return true;
    }

    @Override
    public void finishAfterTransition() {
        YcShareElement.b(this, new MyShareElementInfo());
        super.finishAfterTransition();

    }

    /**
     * Supplies the single shared element for the transition: the activity content view paired with
     * the current liveModel.
     */
    public class MyShareElementInfo implements IShareElements {
        @Override
        public ShareElementInfo[] b() {
            return new ShareElementInfo[]{
                    new ShareContentInfo(activityContent, liveModel)
            };
        }
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // Stamps the start time and action type on the upload point record that this class's
        // event-log calls add to.
        UploadPointManager.INSTANCE.getUploadPointBean().setStartTime(System.currentTimeMillis());
        UploadPointManager.INSTANCE.getUploadPointBean().setActionType(1);
        // Inflated without a parent; it joins a pager page only when loadRoom runs.
        containerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        roomContainer = containerLayout.findViewById(R.id.room_container);
        bigVideoContainer = containerLayout.findViewById(R.id.rl_big_video);
        activityContent = findViewById(R.id.rlActivityContent);
        coverImage = containerLayout.findViewById(R.id.iv_cover);
        smallVideoView = containerLayout.findViewById(R.id.small_video_view);
        closeLinkMacIcon = containerLayout.findViewById(R.id.ivCloseLinkMac);
        endViewStub = containerLayout.findViewById(R.id.viewStubEndView);
        fragmentPager = containerLayout.findViewById(R.id.viewPagerRoom);
        closeButton = containerLayout.findViewById(R.id.btn_Close);
        closeButton.setOnClickListener(this);
        // The inner fragment pager gets its adapter here, and enterRoom adds the chat fragment to
        // it later.
        fragmentPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyDataSetChanged();
        closeLinkMacIcon.setOnClickListener(this);
        roomPager = (CustomVerticalViewPager) findViewById(R.id.roomViewPager);
    }

    @Override
    protected void observeLiveData() {
        // Link-mic playback: the URL plays into bigVideoView with the small video shown, and the
        // presenter also receives it as its push URL.
        viewModel.playUrlData.observe(this, playBackModel -> {
            String playUrl = playBackModel.getPlayUrl();
            playVideo(playUrl);
            presenter.setPushUrl(playUrl);
        });
        // When a push URL arrives, main playback is paused and its view destroyed. The host's link
        // stream is then requested, and pushing starts through onLinkMicPush, which posts to the
        // main thread.
        viewModel.pushUrlData.observe(this, linkMacResult -> {
            String pushUrl = linkMacResult.getPushUrl();
            presenter.pause();
            if (bigVideoView != null) {
                bigVideoView.onDestroy();
            }
            //拉取连麦主播直播数据
            viewModel.getLinkPlayUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");
            //开始连麦
            roomView.onLinkMicPush(pushUrl);
        });
        // true re-requests the room list and relocates the current room; false asks the view model
        // to reload the same room.
        viewModel.roomStatusData.observe(this, aBoolean -> {
            if (aBoolean) {
                requestRoom(null);
            } else {
                viewModel.reloadRoom(roomId);
            }
        });
        //监听进直播间 获取直播间数据
        viewModel.enterRoomData.observe(this, entenModel -> {
            // A null result, which loadRoom also sets on purpose on first load without entry data,
            // shows the end view instead of playing.
            if (entenModel != null) {
                hideEndView();
                this.entenModel = entenModel;
                startPlayDelayed();
            } else {
                getEndView().setHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                getEndView().setVisibility(View.VISIBLE);
                UserInfoManager.INSTANCE.setLivingRoom(false);
            }
        });
        //判断用户是否充值
        viewModel.rechargeData.observe(this, isRechargeModel -> {
            // The result is stored globally. A viewer who has not recharged gets playback paused
            // and the first-charge dialog, shown only when it is not already added.
            ConstantCacha.isReCharge = isRechargeModel.isRecharge();
            if (!ConstantCacha.isReCharge) {
                presenter.pause();
                if (!firstChargeDialog.isAdded())
                    firstChargeDialog.show(getSupportFragmentManager());
            }

        });
    }

    /**
     * Returns early so the stub is not inflated just to be hidden; calling getEndView would
     * inflate it.
     */
    private void hideEndView() {
        if (endView == null) {
            return;
        }
        getEndView().setVisibility(View.GONE);
    }

    /**
     * 生成一个占位用的房间
     */
    private static LiveModel createPlaceholderModel() {
        LiveModel liveModel = new LiveModel();
        liveModel.setAvRoomId(SystemClock.currentThreadTimeMillis() + "");
        liveModel.setChatRoomId(SystemClock.currentThreadTimeMillis() + "");
        liveModel.setPlaceholder(true);
        return liveModel;
    }

    ViewerEndView endView;

    /**
     * activity内容
     */
    @Override
    protected int requestLayoutId() {
        return R.layout.activity_viewer_live_room;
    }

    /**
     * Presenter callbacks for player, push and link-mic events. Handlers that use MainThreadHelper
     * update views on the main thread; the others update views from wherever they are called.
     */
    private class RoomViewImpl extends NewChatRoomViewImpl {
        @Override
        public void onPlayBegin() {
            onEnterRoom();
        }

        @Override
        public void onEnterRoom() {
            //收到进入房间的回调，隐藏封面并加入聊天室
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // The cover is hidden only for non-robot rooms, and the IM group is joined
                    // unless a join for this room already succeeded.
                    if (liveModel.getIs_robot() != 1)
                        coverImage.setVisibility(View.GONE);
                    if (!joinedRoom && liveModel != null) {
                        LogUtil.d("room init--->joinGroup " + liveModel.getAvRoomId());
                        UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 2,
                                System.currentTimeMillis(), 0L, "", "");

                        presenter.joinChatRoom(liveModel.getAvRoomId(), "");
                    }
                    //直播开始
                    showVideoViews();
                }
            });
        }

        @Override
        public void showToast(final String msg) {
            //显示toast,需要注意线程
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onStreamStopped() {
            //直播结束
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onStreamEnded() {
            // At stream end both players are torn down, the end view is shown and the fragment's
            // room state is reset.
            hideVideoViews();
            presenter.stopMainPlay(false);
            presenter.stopLinkMic(false);
            getEndView().setHostInfo(liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
            getEndView().setVisibility(View.VISIBLE);
            UserInfoManager.INSTANCE.setLivingRoom(false);
            fragment.resetRoom(true);
        }

        @Override
        public void onNetworkError() {
            hideVideoViews();

            // Retry re-requests the room list, and cancel replays the last chosen flv URL. The
            // live-status check runs alongside, and its answer arrives through roomStatusData.
            tipDialog.setTitleText(getResources().getString(R.string.tip));
            tipDialog.setMessageText(getString(R.string.network_bad));
            tipDialog.setConfirmText(getString(R.string.retry_to_connect));
            tipDialog.showTwoButtons();
            tipDialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    requestRoom(null);
                }

                @Override
                public void onCancel() {
                    presenter.playMainStream(flvUrl);
                }
            });
            tipDialog.showDialog();
            viewModel.checkLiveStatus(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "", roomId);
        }

        @Override
        public void onPushError() {
            if (!isFinishing()) {
                tipDialog.setTitleText("直播提示");
                tipDialog.setMessageText("推流異常，直播已結束！請更換一個穩定的網絡環境再嘗試開播！");
                tipDialog.showSingleButton();
                tipDialog.showDialog();
            }
        }

        @Override
        public void onLinkMicRefused() {
            //主播拒绝连麦
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    //开启滑动功能
                    roomPager.setScrollable(true);
                    // After a refusal, swiping and the main video come back, and the small view
                    // and close icon are hidden.
                    smallVideoView.setVisibility(View.GONE);
                    showVideoViews();
                    hideCloseLinkMacIcon();
                    Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLinkMicStart() {
            //主播同意连麦
            if (linkMacDialog != null) linkMacDialog.dismiss();
            // If permissions are missing, the request goes out, and the push URL is requested
            // later from onRequestPermissionsResult or onActivityResult. Swiping is turned off
            // only on the path that requests the push URL.
            presenter.initLinkMic(smallVideoView);
            //开启连麦逻辑
            if (checkAndRequestPermissions(PERMISSION_REQUEST_CODE)) {
                viewModel.requestPushUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");
                roomPager.setScrollable(false);
            }
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ViewerLiveRoomActivity.this, R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            //分辨率发生改变，请调整播放器UI
            if (width < height) {//竖屏模式
                entenModel.setOnPKing(false);
                resetVideoLayout();
                if (width * height > 307200) {
                    fragment.notifyPk(null, 0, 0);
                }

            } else {
                //PK模式
                applyPkLayout();
            }
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onLinkMicStopped() {
            //聊天室接受到连麦停止的命令
            presenter.initMainPlayer(bigVideoView);
            smallVideoView.setVisibility(View.GONE);
            hideCloseLinkMacIcon();
        }

        @Override
        public void onLinkMacMessage(String message) {
            if (linkMacDialog != null) linkMacDialog.dismiss();
            if (!TextUtils.isEmpty(message)) {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ViewerLiveRoomActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onRequestRoomInfo() {
            viewModel.getRoomInfo(roomId);
        }

        @Override
        public void onLinkMicPush(String pushUrl) {
            //收到连麦推流地址，开始推流
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    presenter.startLinkMicPush(smallVideoView, pushUrl);
                }
            });
        }

        @Override
        public void onRoomListLoaded(List<LiveModel> list, int refreshType, LiveModel switchRoom) {
            LoadingDialog.getInstance().cancelLoadingDialog();
            if (list == null || list.isEmpty()) {
                ToastUtil.show(ViewerLiveRoomActivity.this, "網絡異常~");
                ViewerLiveRoomActivity.this.onExitRequested(false);
            } else {
                // roomList is null after onDestroy, so a late result is dropped.
                if (roomList == null) {
                    return;
                }
                roomList.clear();
                roomList.addAll(list);
                LogUtil.d("getLiveList+删密码房前" + roomList.size());
                Iterator<LiveModel> iterator = roomList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isSecret()) {
                        iterator.remove();
                    }
                }
                // Example: 5 public rooms become 7 entries with placeholders at 0 and 6. A list of
                // 3 stays unpadded, so the wrap-around in loadRoom never triggers.
                if (roomList.size() > 3) {
                    //添加占位用的
                    roomList.add(0, createPlaceholderModel());//前面加一个
                    roomList.add(createPlaceholderModel());//后面加一个
                }
                LogUtil.d("getLiveList+删密码房后" + roomList.size());
                pagerAdapter.setData(roomList);
                if (refreshType == REQUEST_SWITCH_ROOM) {
                    switchRoom(switchRoom);//切换房间
                } else if (refreshType == REQUEST_REFRESH_LIST) {
                    locateRoom(refreshType);//定位房间
                } else if (refreshType == REQUEST_LOAD_MORE) {//加载更多后切换到第一个房间
                    // In a padded list, index 1 is the first real room.
                    roomPager.setCurrentItem(1);
                }
            }
        }
    }

    private void showVideoViews() {
        bigVideoView.setVisibility(View.VISIBLE);
        bigVideoContainer.setVisibility(View.VISIBLE);
    }

    private void hideVideoViews() {
        bigVideoView.setVisibility(View.INVISIBLE);
        bigVideoContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates the ViewStub on first use and wires its back button to exit; callers use this
     * method rather than endView directly.
     */
    private ViewerEndView getEndView() {
        if (endView == null) {
            endView = (ViewerEndView) endViewStub.inflate();
            endView.setClickBackListener(new ViewerEndView.ClickBackListener() {
                @Override
                public void onClickBack() {
                    ViewerLiveRoomActivity.this.onExitRequested(false);
                }
            });
        }
        return endView;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Injection must run first, because every line below reads liveModel or roomList.
        ARouter.getInstance().inject(this);
        // The fragment is created for the first host only; later rooms reuse it and get their data
        // in enterRoom.
        fragment = ViewerLiveRoomFragment.newInstance(liveModel.getHost().getUid());
        ViewCompat.setTransitionName(activityContent, liveModel.getCover());
        isSecret = liveModel.isSecret();
        // roomId starts as the chat room id; loadRoom later replaces it with the avRoomId of the
        // settled page.
        roomId = liveModel.getChatRoomId();
        // Filtering happens before the adapter is built, so pager indices already count the
        // placeholders.
        filterRoomList();
        super.setViewData(savedInstanceState);

        pagerAdapter = new PagerAdapter(roomList);
        roomPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // currentIndex follows the page reported while scrolling; the transformer treats
                // the page whose root id equals it as the current one.
                currentIndex = position;
            }
        });


        dialog = new CustomDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessageText("切換房間會斷開連麥！");
        // Confirming this warning stops the link-mic. It appears when a scroll settles during an
        // active link-mic and the list has more than one room.
        dialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                stopLinking();
            }

            @Override
            public void onCancel() {

            }
        });


        roomPager.setOnScrollStateListener(isScroll -> {
            if (!isScroll && presenter.isLinkMicing()) {
                //非滚动状态
                if (roomList != null && roomList.size() > 1) {
                    dialog.showDialog();
                }
            }
        });

        // Pages moving to the left that are not current lose their room_container view. When the
        // current page sits exactly at position 0 and differs from pageIndex, containerLayout is
        // detached from its old parent and loadRoom attaches it here. pageIndex stops repeated
        // loads as the transformer keeps firing.
        ViewPager.PageTransformer transformer = (page, position) -> {
            ViewGroup pageRoot = (ViewGroup) page;
            if (position < 0) {
                if (pageRoot.getId() != currentIndex) {
                    RelativeLayout relativeLayout = (RelativeLayout) pageRoot.findViewById(R.id.room_container);
                    if (relativeLayout != null) {
                        if (relativeLayout.getParent() != null && relativeLayout.getParent() instanceof ViewGroup) {
                            ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
                        }
                    }
                }
            }
            if (pageRoot.getId() == currentIndex && position == 0 && currentIndex != pageIndex) {
                if (containerLayout.getParent() != null && containerLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) containerLayout.getParent()).removeView(containerLayout);
                }
                loadRoom(pageRoot, currentIndex);
                ViewCompat.setTransitionName(activityContent, liveModel.getCover());
            }
        };
        roomPager.setPageTransformer(false, transformer);
        roomPager.setAdapter(pagerAdapter);
        if (roomList != null && roomList.size() > 0
                && !TextUtils.isEmpty(roomId)) {
            for (int i = 0; i < roomList.size(); i++) {
                LiveModel liveModel = roomList.get(i);
                // The loop variable shadows the field, so the entry room is compared through
                // this.liveModel; the first entry with a matching avRoomId becomes the current
                // page.
                if (liveModel.getAvRoomId().equals(this.liveModel.getAvRoomId())) {
                    roomPager.setCurrentItem(i);//当前的avRoomId
                    break;
                }
            }
        }
        YcShareElement.a(this);
        // msgListener must exist before loadRoom registers it with chatRoomMgr.
        msgListener = new RoomMsgListener();
        tipDialog.setOnButtonClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onConfirm() {
                requestRoom(null);
            }

            @Override
            public void onCancel() {
            }
        });
        roomView = new RoomViewImpl();
        // The presenter is built with the first roomId, and loadRoom updates it through
        // setAnchorId on every room change.
        presenter = new RoomActivityPresenter(this, roomView, chatRoomMgr, roomId, 1);
        fragment.setOnChargeCheckListener(now -> {
            // A recharge check runs only when the XB charge flag is on, the user has not
            // recharged, and the fragment reports 1 or 2.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                if (now == 1 || now == 2) {
                    viewModel.checkRecharge();
                }
            }
        });
    }

    RoomViewImpl roomView;

    RoomMsgListener msgListener;//im监听

    CustomVerticalViewPager roomPager;

    PagerAdapter pagerAdapter;

    LinearLayout bigVideoContainer;

    private ViewStub endViewStub;

    private int currentIndex;

    private ImageView coverImage;//封面图。
    private TCVideoView bigVideoView;
    private TCVideoView smallVideoView;
    private ImageView closeLinkMacIcon;

    /**
     * Full-screen video with no PK background; this is the reverse of applyPkLayout.
     */
    private void resetVideoLayout() {
        LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (bigVideoView != null) {
            bigVideoView.setLayoutParams(bigParams);
        }
        if (roomContainer != null) {
            roomContainer.setBackground(null);
        }
    }

    //延迟100ms开始播放，并进入房间
    private void startPlayDelayed() {
        // enterRoom runs at once while play waits 100 ms, so the chat fragment setup starts before
        // the player.
        MainThreadHelper.postDelayed(playRunnable, 100);
        enterRoom();
    }

    /**
     * Gives the same size as the PK branch of playRunnable (half the screen width × 4/3 high, 100
     * dp from the top), adds the PK background and resumes the fragment's PK UI.
     */
    private void applyPkLayout() {
        float screenW = ScreenUtils.getScreenW(ViewerLiveRoomActivity.this) / 2;
        float height = screenW * 1.3333334f;
        LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        bigParams.topMargin = ScreenUtils.dip2px(ViewerLiveRoomActivity.this, 100);
        if (bigVideoView != null) {
            bigVideoView.setLayoutParams(bigParams);
        }
        fragment.resumePk();
        if (roomContainer != null) {
            roomContainer.setBackgroundResource(R.drawable.pk_back);
        }
    }

    //----------------连麦逻辑------------------
    private boolean checkAndRequestPermissions(int request_code) {
        // Returns true only when camera and microphone are both granted already. Otherwise it
        // requests the missing ones and returns false, and onRequestPermissionsResult handles the
        // follow-up.
        permissionsToRequest.clear();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            //检查单个权限是否已经添加
            if (PermissionChecker.checkSelfPermission(this, PERMISSIONS[i]) != PermissionChecker.PERMISSION_GRANTED) {
                permissionsToRequest.add(PERMISSIONS[i]);
            }
        }
        if (permissionsToRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), request_code);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied permission ends handling. When the rationale check returns false the settings
        // dialog is shown; otherwise the permissions are requested again. Only when all are
        // granted is the push URL requested and swiping turned off, matching onLinkMicStart.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PermissionChecker.PERMISSION_GRANTED) {
                        //权限被拒绝
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            //权限被拒绝并且选中了不再提示
                            showPermissionDeniedDialog(PERMISSION_REQUEST_CODE);
                        } else {
                            //权限被拒绝，没有选中不再提示，重新请求
                            checkAndRequestPermissions(PERMISSION_REQUEST_CODE);
                        }
                        //只要有一个权限不被通过，即结束处理
                        return;
                    }
                }
                //权限都通过了
                viewModel.requestPushUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");//开始连麦流程
                roomPager.setScrollable(false);//关闭滑动功能
            } else {
                //请求权限被取消
                checkAndRequestPermissions(PERMISSION_REQUEST_CODE);
            }
        }
    }

    public void showPermissionDeniedDialog(final int requestCode) {
        new AlertDialog.Builder(this)
                .setMessage("获取摄像头和麦克风权限失败，请到設置页面手动授权")
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //按钮事件
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens this app's details page; the result returns to onActivityResult
                        // with the same request code, which checks the permissions again.
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, requestCode);//设置页面返回此界面，会回调自定义的权限处理函数，对权限进行二次处理！
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining closes the whole activity.
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the fragment first. For the permission request code the permissions are
        // then checked again and, if all are granted, the link-mic flow restarts; swiping is not
        // turned off on this path.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (checkAndRequestPermissions(PERMISSION_REQUEST_CODE)) {
                viewModel.requestPushUrl(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserId() + "");//开始连麦流程
            }
        }
    }

    public void showCloseLinkMacIcon() {
        // The icon is shown only while the presenter reports an active link-mic.
        if (closeLinkMacIcon != null && presenter.isLinkMicing()) {
            closeLinkMacIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideCloseLinkMacIcon() {
        if (closeLinkMacIcon != null) {
            closeLinkMacIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCloseLinkMac() {
        showCloseLinkMacIcon();
    }

    @Override
    public void hideCloseLinkMac() {
        hideCloseLinkMacIcon();
    }

    public void showSmallVideo() {
        showCloseLinkMacIcon();
        smallVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Used for link-mic playback: shows the small video and close icon, then plays the URL into
     * bigVideoView.
     */
    public void playVideo(String playUrl) {
        showSmallVideo();
        presenter.playLinkMicView(playUrl, bigVideoView);
    }

    @Override
    public void showLinkMacDialog() {
        // Toggles the dialog: one that is neither added nor resumed is shown, and otherwise it is
        // dismissed. Confirming asks the presenter for a link-mic.
        if (linkMacDialog == null) {
            linkMacDialog = new ToLinkMacDialog();
            linkMacDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment, @NotNull Object o) {
                    presenter.requestLinkMic();
                }

                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialogFragment, @NotNull Object o) {
                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialogFragment, @NotNull Object o) {
                }
            });
        }
        if (!linkMacDialog.isAdded() && !linkMacDialog.isResumed()) {
            linkMacDialog.show(getSupportFM());
        } else {
            linkMacDialog.dismiss();
        }
    }


    //---------------------------------------------
    @Override
    public void onBackPressed() {
        // The shared room UI is hidden before the default back handling runs.
        containerLayout.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ViewerLiveRoomActivity.class.getName());
        // The back key is consumed and sent to onExitRequested, so leaving the room goes through
        // the presenter.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitRequested(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        if (v == closeLinkMacIcon) {
            stopLinking();
        } else if (v == closeButton) {
            try {
                // Any exception from the exit is printed and swallowed, so the click
                // instrumentation exit below still runs.
                onExitRequested(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling roomList makes a late onRoomListLoaded return early. The presenter
        // and both video views are released, and the upload path nodes are emptied.
        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }
        presenter.release();
        if (bigVideoView != null) {
            bigVideoView.onDestroy();
        }
        if (smallVideoView != null) {
            smallVideoView.onDestroy();
        }
        if (UploadPointManager.INSTANCE.getUploadPointBean().getPathNodeList().size() != 0) {
            UploadPointManager.INSTANCE.getUploadPointBean().getPathNodeList().clear();
        }
        liveModel = null;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ViewerLiveRoomActivity.class.getName());
        super.onResume();
        // The presenter and both video views resume here; onPause mirrors this.
        presenter.resume();
        if (bigVideoView != null) {
            bigVideoView.onResume();
        }
        if (smallVideoView != null) {
            smallVideoView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
        if (bigVideoView != null) {
            bigVideoView.onPause();
        }
        if (smallVideoView != null) {
            smallVideoView.onPause();
        }
    }

    /**
     * Needs roomList and liveModel set. Secret rooms are removed, and a secret entry room turns
     * the list into just that room. Otherwise more than three rooms get a placeholder at each end,
     * and an empty result falls back to the entry room, so the pager never starts empty. Example:
     * 4 public rooms give 6 entries, with the real rooms at 1 to 4.
     */
    public void filterRoomList() {
        Iterator<LiveModel> iterator = roomList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSecret()) {
                iterator.remove();
            }
        }
        if (liveModel.isSecret()) {
            roomList.clear();
            roomList.add(liveModel);
        } else {
            if (roomList.size() > 3) {
                //添加占位用的
                roomList.add(0, createPlaceholderModel());//前面加一个
                roomList.add(createPlaceholderModel());//后面加一个
            }
        }
        if (roomList.isEmpty()) {
            roomList.add(liveModel);
        }
    }

    public boolean isFirstRoomPlaceholder() {
        // Padding is added to both ends together, so checking index 0 tells whether the list is
        // padded.
        return roomList.get(0).isPlaceholder();
    }

    /**
     * Called by the page transformer for the settled page. Example with 7 padded entries: index 0
     * jumps to 5, the last real room; index 6 shows loading and fetches more rooms, after which
     * onRoomListLoaded moves to 1. Any other index loads that room.
     */
    private void loadRoom(ViewGroup page, int currentIndex) {
        LogUtil.d("room init--->loadVideoAndChatRoom 当前房间index " + currentIndex + " 总计 " + roomList.size());
        this.pageIndex = currentIndex;
        if (currentIndex == 0 && isFirstRoomPlaceholder()) {
            roomPager.setCurrentItem(roomList.size() - 2);//如果切换到index=0，则切换到倒数第二个
            return;
        } else if (isFirstRoomPlaceholder() && currentIndex == roomList.size() - 1) {
            LoadingDialog.getInstance().showLoadingDialog(this);
            viewModel.getLiveList(roomView, fromType, REQUEST_LOAD_MORE, null);//加载更多房间
            return;
        }
        // Cancels a delayed play still pending from the previous room.
        MainThreadHelper.remove(playRunnable);//移除延迟加载

        joinedRoom = false;
        coverImage.setVisibility(View.VISIBLE);//显示封面
        hideEndView();
        // From the second room on, the previous room's PK UI, link-mic, main stream and video view
        // are torn down before the new room is set.
        if (!firstLoad) {
            fragment.pausePk();//不显示pk布局
            stopLinking();//停止连麦
            presenter.stopMainPlay(false);//停播
            if (bigVideoView != null) {
                bigVideoView.onDestroy();
            }
            bigVideoContainer.removeAllViews();
        }
        showCloseButton();
        // liveModel and roomId now follow the page, and roomId here takes the avRoomId.
        liveModel = roomList.get(pageIndex);
        roomId = liveModel.getAvRoomId();
        presenter.setAnchorId(roomId);
        joinRetryCount = 0;
        if (liveModel.getIs_robot() == 1) {
            Glide.with(this).load(liveModel.getRobot_cover()).into(coverImage);
        } else {
            Glide.with(this).load(liveModel.getCover()).into(coverImage);
        }
        // Registering again for the new roomId keeps IM callbacks matched to the current room.
        chatRoomMgr.setListener(msgListener, roomId);//注意，切换到之前一个房间，这个地方要重新监听房间消息
        presenter.pause();//暂停
        page.addView(containerLayout);//添加到视图

        // The first room uses the injected entry data, or pushes null to enterRoomData after 500
        // ms to show the end view. Later rooms ask the view model, whose answer returns through
        // enterRoomData to startPlayDelayed.
        if (firstLoad) {
            if (entenModel == null) {
                MainThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomViewModel liveRoomViewModel = (LiveRoomViewModel) viewModel;
                        liveRoomViewModel.enterRoomData.setValue(null);
                    }
                }, 500);
            } else {
                startPlayDelayed();
            }
            firstLoad = false;
        } else {
            viewModel.enterRoom(roomId);
        }
    }

    /**
     * Adds the chat fragment to the inner pager once, and moves to page 1 when there is more than
     * one page. After 300 ms the fragment gets the room data and, during a PK, the PK controls.
     */
    public void enterRoom() {
        if (fragment != null) {
            //添加聊天fragment
            if (!fragmentList.contains(fragment)) {
                LogUtil.d("room init--->startEnterRoom notifyDataSetChanged");
                fragmentList.add(fragment);
                fragmentAdapter.notifyDataSetChanged();
            }
            if (fragmentList.size() > 1) {
                fragmentPager.setCurrentItem(1);
            }
            MainThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //fragment必须传入房间信息
                    if (liveModel != null && entenModel != null) {
                        fragment.setRoomData(liveModel, entenModel);
                        if (entenModel.isOnPKing()) {
                            if (TextUtils.isEmpty(roomId)) {
                                return;
                            }
                            fragment.showPkControl(roomId, "", false, true, false, pkListener);
                        }
                    }
                }
            }, 300);
        }
    }

    public void stopLinking() {
        presenter.stopLinkMic(false);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onExitRequested(boolean success) {
        // Leaving is left to the presenter; the success flag is not read.
        presenter.exitCurrentRoom();
    }

    @Override
    public boolean isSecretRoom() {
        return isSecret;
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }

    @Override
    public void stopPlayback() {
        presenter.stopMainPlay(false);
        presenter.stopLinkMic(false);
    }

    @Override
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void disableRoomScroll() {
        roomPager.setScrollable(false);
    }

    @Override
    public void enableRoomScroll() {
        roomPager.setScrollable(true);
    }

    @Override
    public void switchRoom(LiveModel model) {
        // Finds the room by avRoomId. A room not in the list is inserted right after the current
        // page (currentIndex 2 inserts at 3) and the adapter is refreshed; then the pager scrolls
        // to it.
        int index = -1;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomList.get(i).getAvRoomId().equals(model.getAvRoomId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            //列表中没有该房间，插入到当前房间之后
            index = currentIndex + 1;
            LogUtil.e("switchFamilyRoom--index < 0" + index);
            roomList.add(index, model);
            pagerAdapter.setData(roomList);
        }
        currentIndex = index;
        roomPager.setCurrentItem(currentIndex, true);
    }

    /**
     * 请求房间列表
     *
     * @param liveModel 传递该参数后，请求成功后会自动切换到对应房间，如果为null，则重新定位当前房间
     */
    @Override
    public void requestRoom(final LiveModel liveModel) {
        // Shows loading and fetches the list; onRoomListLoaded then relocates (null argument) or
        // switches to the given room.
        LoadingDialog.getInstance().showLoadingDialog(this);
        if (liveModel == null) {
            viewModel.getLiveList(roomView, fromType, REQUEST_REFRESH_LIST, null);
        } else {
            viewModel.getLiveList(roomView, fromType, REQUEST_SWITCH_ROOM, liveModel);
        }
    }

    /**
     * 刷新房间列表后定位房间
     */
    public void locateRoom(final int refreshType) {
        // Only REQUEST_REFRESH_LIST is handled, and a one-room list at index 0 exits. An index
        // inside the list moves back one page, except 0 and 1, which move forward; an index past
        // the end goes to size/2 + 1. Example with 7 entries: 4 goes to 3, 1 goes to 2, 9 goes to
        // 4.
        if (refreshType == REQUEST_REFRESH_LIST) {
            int currentSize = roomList.size();
            if (currentSize == 1 && currentIndex == 0) {
                //只有一个房间时退出
                this.onExitRequested(false);
                return;
            }
            if (currentIndex <= currentSize - 1) {
                if (currentIndex != 0 && currentIndex != 1) {
                    currentIndex -= 1;
                } else {
                    currentIndex += 1;
                }
            } else {
                //定位到中间
                currentIndex = currentSize / 2;
                currentIndex += 1;
            }
            roomPager.setCurrentItem(currentIndex);
            LogUtil.d("定位到index：" + currentIndex);
        }
    }

    /**
     * 弹出pk控制框
     */
    @Override
    public void showPkControlAt(long delayMillis) {
        // delayMillis is not read; this call differs from the one in enterRoom only in its fifth
        // argument.
        fragment.showPkControl(roomId, "", false, true, true, pkListener);
    }

    @Override
    public void onPkEnd(ServicePkEndBean serviceBean) {
        fragment.onPkEnd(serviceBean);
    }

    /**
     * 私聊im消息
     *
     * @param msg
     */
    @Override
    public void receivePrivateMsg(IMMessage msg) {
        if (fragment != null)
            fragment.onSystemMessage(msg);
    }

    /**
     * 直播间im消息
     *
     * @param msg
     * @param key
     */
    @Override
    public void receiveGroupMsg(IMMessage msg, String key) {
        // Only messages keyed by the guild group id reach the fragment's chat.
        if (key.equals(GuildInfoManager.INSTANCE.getGroupId())) {
            if (fragment != null)
                fragment.onChatMessage(msg);
        }
    }

    /**
     * 全站群组和公会群组系统消息
     *
     * @param msg
     * @param key
     */
    @Override
    public void onGroupSystemMessage(IMMessage msg, String key) {
        // For the site-wide group, custom-info system messages have their user data decoded as
        // UTF-8 and sent to the fragment as a room notice; the guild group branch does nothing.
        if (key.equals(EnvironmentConfig.IMSDK_BIGGROUDID)) {
            BaseGroupSystemMessage baseGroup = (BaseGroupSystemMessage) msg;
            if (fragment != null) {
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == baseGroup.getSubType()) {
                    try {
                        String xx = new String(baseGroup.getTimElem().getUserData(), "UTF-8");
                        fragment.sendRoomNotice(xx, key);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (key.equals(GuildInfoManager.INSTANCE.getGroupId())) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before, and ends after, super.onCreate, bracketing the base class setup.
        NBSTraceEngine.startTracing(ViewerLiveRoomActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ViewerLiveRoomActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ViewerLiveRoomActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ViewerLiveRoomActivity.class.getName());
        fragment.onSetupDone();
        super.onStop();
    }
}
