/*
 * Runs one live room on the Tencent RTMP SDK: the host's camera push, the viewer's playback of the
 * host, playback of a PK opponent, and link-mic sessions where a viewer's camera joins the host.
 * The view calls setup methods first. initMainPlayer, initPkPlayer and initLinkMic create the
 * players, and configPusher creates the main pusher. After that, playMainStream, startPushing,
 * playPkStream and the link-mic methods start media, and the stop methods, exitCurrentRoom and
 * release tear it down. Link-mic signalling flows both ways through the shared TCLinkMicMgr:
 * outgoing requests and responses, and incoming events via the listener methods. The flags
 * isLinkMicActive and isHandlingRequest keep that handshake to one session at a time. SDK events
 * reach the view through NewChatRoomView callbacks.
 */
package com.galmeto.live.room.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.base.utils.UploadPointManager;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.TCLinkMicMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.listener.NewChatRoomView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the TCLinkMicMgr listener, so link-mic requests, responses, stops, joins, quits and
 * kicks arrive as the callbacks below. The constructor registers it and release() unregisters it.
 */
@NBSInstrumented
public class RoomActivityPresenter implements TCLinkMicMgr.TCLinkMicListener {

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_ACTIVE = 1;

    /**
     * Static, so it holds the URL from the latest startPushing call of any instance. release()
     * leaves it set.
     */
    public static String currentPushUrl;

    /**
     * Created by initMainPlayer and set to null by release(). playMainStream dereferences it
     * without a check, so initMainPlayer must run first.
     */
    private TXLivePlayer mainPlayer;

    /**
     * Plays the other side of a link-mic session. It is created by initLinkMic and set to null by
     * release().
     */
    private TXLivePlayer linkMicPlayer;

    /**
     * Created lazily by configPusher. startLinkMic, stopPusherOnly, onVideoQualityChanged and the
     * host branch of stopLinkMic call it without a null check, so configPusher must have run
     * before them.
     */
    private TXLivePusher mainPusher;

    /**
     * Pushes this device's camera during a link-mic session. It is created by initLinkMic.
     */
    private TXLivePusher linkMicPusher;

    /**
     * Set by startLinkMic on the host, or by an accepted response on the viewer. Cleared by
     * stopLinkMic and by the two reject methods. stopLinkMic returns at once while this is false,
     * so its teardown runs once per session.
     */
    private boolean isLinkMicActive = false;

    /**
     * Remembered by playMainStream so that a viewer leaving a link can restart the host stream in
     * stopLinkMic.
     */
    private String mainPlayUrl;

    /**
     * Set only through setPushUrl. LinkMicPushListener sends this value in the join message.
     */
    private String pushUrl;

    /**
     * Ids the host rejected through rejectLinkMicRequest. Later requests from these ids are
     * answered with a rejection automatically. Nothing here removes entries.
     */
    private ArrayList<String> rejectedUsers = new ArrayList<>();

    /**
     * The user whose request is being handled. Host-side stopLinkMic kicks this id out.
     */
    private String requesterId = "";

    /**
     * Gates the server-disconnect dialog in LivePushListener.
     */
    protected boolean isLive = false;

    /**
     * 0 marks the host, as isHost() shows. Any other value is treated as a viewer.
     */
    private int role = 0;

    /**
     * True while one request is shown to the host and not yet accepted or rejected. Requests
     * arriving meanwhile get an automatic busy rejection.
     */
    private boolean isHandlingRequest = false;

    private TCLinkMicMgr linkMicMgr;

    private TCChatRoomMgr chatRoomMgr;

    public UserInfo userInfo;

    private NewChatRoomView chatRoomView;

    BaseActivity activity;

    /**
     * Both start as the constructor's roomId, and setAnchorId keeps them equal. roomId feeds
     * chat-group and stream-mixing calls, and anchorId feeds link-mic and socket calls.
     */
    String roomId, anchorId;

    /**
     * Each listener is created once in the constructor and reattached after the stop calls that
     * detach it.
     */
    LinkMicPlayListener linkMicPlayListener;
    MainPlayListener mainPlayListener;
    PKPlayListener pkPlayListener;
    /**
     * mainPushConfig is built once and reused on later configPusher calls. linkMicPushConfig is
     * rebuilt by each initLinkMic.
     */
    TXLivePushConfig mainPushConfig, linkMicPushConfig;
    TXLivePlayer pkPlayer;
    /**
     * Kept even when pkPlayer is null, so PKPlayListener can restart the latest PK URL after a
     * disconnect.
     */
    String pkPlayUrl;
    /**
     * The viewer the host accepted in startLinkMic. Used to cancel stream mixing and to filter
     * onLinkMicJoined.
     */
    String linkMicTargetId;
    /**
     * isRejected is scratch state for onLinkMicRequestReceived. isPushing is set by startPushing
     * and cleared by stopMainPusher.
     */
    boolean isRejected, isPushing;

    /**
     * Stores the view, activity and chat manager, and starts anchorId equal to roomId. The three
     * play listeners are built once so later setPlayListener calls reuse them.
     */
    public RoomActivityPresenter(BaseActivity activity, NewChatRoomView viewer,
                                 TCChatRoomMgr tcChatRoomMgr, String roomId, int role) {
        this.chatRoomView = viewer;
        this.activity = activity;
        this.roomId = roomId;
        this.anchorId = roomId;
        this.role = role;

        // A snapshot of the current user. It may be null, which joinChatRoom checks before
        // joining.
        userInfo = UserInfoManager.INSTANCE.getUserInfo();

        linkMicMgr = TCLinkMicMgr.getInstance();
        // The link-mic manager is a shared singleton; registering here routes its events to this
        // presenter.
        linkMicMgr.setLinkMicListener(this);

        this.chatRoomMgr = tcChatRoomMgr;

        mainPlayListener = new MainPlayListener();
        pkPlayListener = new PKPlayListener();
        linkMicPlayListener = new LinkMicPlayListener();
    }

    /** The host is in a PK, whose streams are mixed: set by the host's room. */
    private boolean pkMode;

    /** Where the linked viewer's stream is played. */
    private String linkPlayUrl;

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public void setLinkPlayUrl(String linkPlayUrl) {
        this.linkPlayUrl = linkPlayUrl;
    }

    /** Whether the room's socket channel is used. */
    public void setSwitch(boolean useSocket) {
        // Writes a static flag on SocketIOUtils, so it affects every user of that class, not only
        // this room.
        SocketIOUtils.isUseSocket = useSocket;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Updates roomId too, keeping both ids the same value.
     */
    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
        this.roomId = anchorId;
    }

    public void joinChatRoom(String anchorId, String account) {
        // With no user or no uid, the presenter leaves the room instead of joining.
        if (userInfo == null || userInfo.getUid() == null) {
            exitCurrentRoom();
            return;
        }
        // 打点 进房间
        UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 3, System.currentTimeMillis(),
                0, "", "");
        // Joins with the anchorId argument, not the field.
        chatRoomMgr.joinRoom(anchorId);
    }

    public void sendChatMessage(String content) {
        chatRoomMgr.sendTextMessage(content);
    }


    /**
     * 开始播放主播的播放流
     */
    public void playMainStream(String playUrl) {
        // TextUtils.isEmpty covers both null and "", so either leaves the current playback running
        // untouched.
        if (!TextUtils.isEmpty(playUrl)) {
            // Stops the previous stream and clears its last frame. The listener is then reattached
            // because stopMainPlay detaches it.
            mainPlayer.stopPlay(true);
            this.mainPlayUrl = playUrl;
            mainPlayer.setPlayListener(mainPlayListener);
            mainPlayer.startPlay(playUrl, 1);
        }
    }

    public void playPkStream(TXCloudVideoView view, String playUrl) {
        // The URL is stored before the null check, so a later PK reconnect uses it even if
        // pkPlayer did not exist yet.
        this.pkPlayUrl = playUrl;
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
            // The view is rebound on every call, so the PK stream can move to a different surface.
            pkPlayer.setPlayerView(view);
            pkPlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }
    }

    public boolean isLinkMicing() {
        return isLinkMicActive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    /**
     * Runs on the UI thread. The listener is detached before stopping, so events raised by the
     * stop never reach MainPlayListener.
     */
    public void stopMainPlay(final boolean clearLastFrame) {
        if (mainPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlayer.setPlayListener(null);
                    mainPlayer.stopPlay(clearLastFrame);
                }
            });
        }
    }

    /**
     * 开始推流
     */
    public void startPushing(String pushUrl) {
        // Recorded before the null check, so the URL is kept even when no pusher exists yet.
        RoomActivityPresenter.currentPushUrl = pushUrl;
        if (mainPusher != null) {
            isPushing = true;
          // A result of -5 shows a toast and re-applies the licence from EnvironmentConfig. The
          // push is not retried here, and every result is logged.
          int startInt= mainPusher.startPusher(pushUrl);
            if (startInt == -5) {
                ToastUtil.showText(AppCache.getContext(), "騰訊云證書過期！");
                TXLiveBase.getInstance().setLicence(AppCache.getContext(), EnvironmentConfig.TX_LICENCE, EnvironmentConfig.TX_KEY);
            }
            LogUtil.logFormat("startPusher--->"+startInt);

        }
    }

    public TCLinkMicMgr getLinkMicMgr() {
        return linkMicMgr;
    }

    /**
     * A host runs exitRoom, which stops the push and PK and deletes the group. A viewer runs
     * leaveRoomAndBack(true), which also navigates back. The final stopLinkMic uses the same role
     * and does nothing unless a link is active.
     */
    public void exitCurrentRoom() {
        if (isHost()) {
            exitRoom();
        } else {
            leaveRoomAndBack(true);
        }
        stopLinkMic(isHost());
    }

    /**
     * Host accepts a viewer. It records the target, releases the request lock, marks the link
     * active and replies with status 1. The message is this user's id, which is never empty, so
     * onLinkMicResponseReceived on the viewer does not discard it.
     */
    public void startLinkMic(String targetId) {
        this.linkMicTargetId = targetId;
        isHandlingRequest = false;
        isLinkMicActive = true;
        linkMicMgr.sendLinkMicResponse(targetId, 1, "" + UserInfoManager.INSTANCE.getUserId());
        // The main pusher must already exist from configPusher.
        mainPusher.setVideoQuality(4, true, true);
    }

    /**
     * 请求连麦
     */
    public void requestLinkMic() {
        // A viewer cannot request again while linked. The request is addressed to anchorId.
        if (isLinkMicActive) {
            LogUtil.logFormat("当前正在連麥中");
            ToastUtil.showText(activity, "當前正在連麥中");
            return;
        }
        linkMicMgr.sendLinkMicRequest(anchorId);
    }

    /**
     * 主播停止了连麦
     */
    public void stopLinkMicPlay() {
        // Runs on the UI thread. The pusher is kept for reuse, and the view is told after playback
        // stops.
        if (linkMicPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linkMicPlayer.stopPlay(true);
                    linkMicPlayer.setPlayListener(null);
                    chatRoomView.onLinkMicPlayStopped();
                }
            });
        }
    }

    /**
     * Unlike stopLinkMicPlay this runs on the caller's thread. The pusher object is kept so
     * startLinkMicPush can reuse it.
     */
    public void stopLinkMicPusher() {
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            chatRoomView.onLinkMicPushStopped();

        }
    }

    /**
     * Listeners are detached before stopPusher, so LivePushListener does not see the stop.
     * isPushing is cleared here.
     */
    public void stopMainPusher() {
        if (mainPusher != null) {
            isPushing = false;
            mainPusher.setVideoProcessListener(null);
            mainPusher.stopScreenCapture();
            mainPusher.setPushListener(null);
            mainPusher.stopPusher();
        }
    }

    public void stopPkPlay() {
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
        }
    }

    /**
     * Stops the stream only. isPushing stays true and LivePushListener stays attached, unlike
     * stopMainPusher.
     */
    public void stopPusherOnly() {
        mainPusher.stopPusher();
    }

    /**
     * 推流关闭摄像头
     */
    public void configPusher(boolean pauseMode) {
        // The pusher is created lazily in both modes.
        if (mainPusher == null) {
            mainPusher = new TXLivePusher(activity);
        }
        // A normal call does the full setup of listener, config and quality. A pause-mode call
        // only changes the resolution of a push already running.
        if (!pauseMode) {
            mainPusher.setPushListener(new LivePushListener());
            if (mainPushConfig == null) {
                mainPushConfig = new TXLivePushConfig();
            }
            // The drawable is decoded as ARGB_8888 and pushed as the pause image, and the pause
            // flags stop both video and audio.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
            mainPushConfig.setPauseImg(bitmap);
            mainPushConfig.setVideoFPS(15);
            mainPushConfig.enableAEC(false);
            // Bitrate adapts between 400 and 800.
            mainPushConfig.setAutoAdjustBitrate(true);
            mainPushConfig.setMinVideoBitrate(400);
            mainPushConfig.setMaxVideoBitrate(800);
            mainPushConfig.setVideoResolution(1);
            mainPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);

            // The saved quality preference defaults to 0, which gives standard definition; any
            // other value gives high. stopLinkMic and onVideoQualityChanged apply the same rule.
            if (SpUtil.getInstance(SPConstant.AppConfig.INSTANCE.getSpName()).getInt(
                    SPConstant.AppConfig.INSTANCE.getVIDEO_QUALITY(), 0) == 0) {
                mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_STANDARD_DEFINITION, false, false);
            } else {
                mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION, false, false);
            }
            mainPushConfig.setCustomModeType(2);
            mainPusher.setConfig(mainPushConfig);
        } else {
            // When not pushing, pause mode changes nothing beyond creating the pusher.
            if (mainPusher.isPushing()) {
                TXLivePushConfig pushConfig = mainPusher.getConfig();
                pushConfig.setVideoResolution(13);
                mainPushConfig.enableAEC(true);
                mainPusher.setConfig(pushConfig);
            }
        }
    }

    /**
     * Turns main-pusher events into logs, analytics, toasts and view callbacks. onNetStatus is
     * left empty.
     */
    class LivePushListener implements ITXLivePushListener {
        @Override
        public void onPushEvent(int event, Bundle bundle) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.log("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                // A network disconnect records a failure event with the event code, uploads the
                // crash log and tells the view.
                UploadPointManager.INSTANCE.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 1, System.currentTimeMillis(), System.currentTimeMillis(), "500", "event=" + event);
                UploadPointManager.INSTANCE.upLoadCrashLog(false);
                chatRoomView.onPushDisconnected();
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                chatRoomView.showMessage("开播打开摄像头失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                chatRoomView.showMessage("开播打开麦克风失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.logFormat("--------->TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL 当前机型不支持视频硬编码");
            } else if (event == TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT) {
                LogUtil.logFormat("--------->TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT 被服务器踢掉推流");

                //加入停播标记，仅当未停播的时候才会执行
                if (isLive) {
                    CommDialog dialog = new CommDialog();
                    dialog.show(activity, activity.getString(R.string.dialog_title_tips),
                            "推流失败", true, R.color.color_ff4444, activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel),
                            new CommDialog.Callback() {
                                @Override
                                public void onOK() {
                                    exitCurrentRoom();
                                }

                                @Override
                                public void onCancel() {
                                    exitCurrentRoom();
                                }
                            });
                }
            } else if (event == TXLiveConstants.PUSH_WARNING_NET_BUSY) {
                ToastUtil.showText(AppCache.getContext(), "Net is busy");
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * 取消连麦
     *
     * @param isHost 是否是主播主动取消
     */
    public void stopLinkMic(boolean isHost) {
        // The guard makes repeated triggers harmless: a kick, quit, play end or push error each
        // end the link once.
        if (!isLinkMicActive) {
            return;
        }

        // Stream mixing is cancelled for the host's target or for the viewer's own uid.
        // subscribe() is given no callback, so the result is not handled here.
        if (isHost) {
            ReposityManager.getInstance().getReposity(RoomReposity.class).mixlmstream("cancel", roomId, linkMicTargetId).subscribe();
        } else {
            ReposityManager.getInstance().getReposity(RoomReposity.class).mixlmstream("cancel", roomId, userInfo.getUid()).subscribe();
        }
        // Flags are cleared before teardown, so any stopLinkMic triggered from a listener during
        // teardown returns at the guard.
        isHandlingRequest = false;
        isLinkMicActive = false;
        chatRoomView.onLinkMicStopped();

        stopLinkMicPlay();
        if (isHost) {//主动关闭了连麦
            // The host kicks requesterId, then restores the saved quality that startLinkMic
            // replaced.
            linkMicMgr.kickOutLinkMic(requesterId);
            if (SpUtil.getInstance(SPConstant.AppConfig.INSTANCE.getSpName()).
                    getInt(SPConstant.AppConfig.INSTANCE.getVIDEO_QUALITY(), 0) == 0) {
                mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_STANDARD_DEFINITION, false, false);
            } else {
                mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION, false, false);
            }
        } else {//主播关闭了对方的连麦
            // The viewer tells the host it quit, stops its own camera push and restarts the host
            // stream from mainPlayUrl. If that URL is empty, playMainStream leaves playback as it
            // is.
            linkMicMgr.sendLinkMicQuit(anchorId, "" + userInfo.getUid());
            stopLinkMicPusher();
            playMainStream(mainPlayUrl);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mainPlayer != null) {
            mainPlayer.pause();
        }
        // Link-mic player and pusher are paused only while a link is active.
        if (linkMicPlayer != null && isLinkMicActive) {
            linkMicPlayer.pause();
        }
        if (mainPusher != null) {
            mainPusher.pausePusher();
        }
        if (linkMicPusher != null && isLinkMicActive) {
            linkMicPusher.pausePusher();
        }
    }

    public void exitRoom() {
        // Only a host leaves the socket room here; a viewer leaves it in leaveRoomAndBack.
        if (isHost()) {
            SocketIOUtils.getInstance().leaveRoom(roomId, "" + UserInfoManager.INSTANCE.getUserId(), anchorId);
        }
        stopMainPusher();
        stopPkPlay();
        // Removes the chat group and conversation for roomId after media stops.
        chatRoomMgr.deleteGroup2(roomId);
        chatRoomMgr.deleteConversation2(roomId);
    }

    public boolean isHost() {
        return role == 0;
    }

    /**
     * 离开播放
     */
    public void leaveRoomAndBack(boolean isUserExit) {
        // 退出房间 socket离开房间
        SocketIOUtils.getInstance().leaveRoom(roomId, "" + UserInfoManager.INSTANCE.getUserId(), anchorId);
        // The departure message goes out on the conversation before the group is quit and the
        // conversation is deleted at the end.
        chatRoomView.onLeaveRoom();
        new MessageSender().sendMessage(chatRoomMgr.getConversation(),
                262, userInfo,
                "離開了",
                null);
        stopMainPlay(true);
        chatRoomMgr.quitGroup2(roomId);
        if (isUserExit) {
            // Back navigation happens only when the user asked to exit, and the conversation is
            // deleted either way.
            activity.onBackPressed();
        }
        chatRoomMgr.deleteConversation2(roomId);
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // The main player is not resumed while a link is active. The main pusher is resumed
        // whenever it exists.
        if (mainPlayer != null && !isLinkMicActive) {
            mainPlayer.resume();
        }
        if (linkMicPlayer != null && isLinkMicActive) {
            linkMicPlayer.resume();
        }
        if (mainPusher != null) {
            mainPusher.resumePusher();
        }
        if (linkMicPusher != null && isLinkMicActive) {
            linkMicPusher.resumePusher();
        }
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        // Each player and pusher is stopped and set to null, so later null-checked calls do
        // nothing.
        if (mainPlayer != null) {
            mainPlayer.stopPlay(true);
            mainPlayer.setPlayListener(null);
            mainPlayer = null;
        }
        if (linkMicPlayer != null) {
            linkMicPlayer.setPlayListener(null);
            linkMicPlayer.stopPlay(true);
            linkMicPlayer = null;
        }
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            linkMicPusher.setPushListener(null);
            linkMicPusher = null;
        }
        if (mainPusher != null) {
            mainPusher.stopPusher();
            mainPusher.setPushListener(null);
            mainPusher = null;
        }
        if (linkMicMgr != null) {
            // Unregisters from the shared manager, so later link-mic events no longer reach this
            // presenter.
            linkMicMgr.setLinkMicListener((TCLinkMicMgr.TCLinkMicListener) null);
        }
        // pkPlayer is stopped but kept, so playPkStream can still use it.
        stopPkPlay();
    }

    /**
     * 初始化主播放器
     */
    public void initMainPlayer(TXCloudVideoView playView) {
        // Portrait fill-screen playback, with the cache adjusting automatically between 1 and 5.
        mainPlayer = new TXLivePlayer(activity);
        mainPlayer.setPlayerView(playView);
        mainPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mainPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mainPlayer.setPlayListener(mainPlayListener);
        TXLivePlayConfig mConfig = new TXLivePlayConfig();
        mConfig.setAutoAdjustCacheTime(true);
        mConfig.setMinAutoAdjustCacheTime(1);
        mConfig.setMaxAutoAdjustCacheTime(5);
        mainPlayer.setConfig(mConfig);
    }

    public void initPkPlayer(TXCloudVideoView pkPlayView) {
        // Same cache range as the main player, with echo cancellation on.
        pkPlayer = new TXLivePlayer(activity);
        pkPlayer.setPlayListener(pkPlayListener);
        TXLivePlayConfig mConfig = new TXLivePlayConfig();
        mConfig.setAutoAdjustCacheTime(true);
        mConfig.setMinAutoAdjustCacheTime(1);
        mConfig.setMaxAutoAdjustCacheTime(5);
        mConfig.enableAEC(true);
        pkPlayer.setConfig(mConfig);
        pkPlayer.setPlayerView(pkPlayView);
    }

    /**
     * 初始化连麦播放器
     */
    public void initLinkMic(final TXCloudVideoView playView) {

        // Builds both ends of a link-mic session: a pusher for this device's camera and a player
        // for the other side.
        linkMicPusher = new TXLivePusher(activity);
        linkMicPushConfig = new TXLivePushConfig();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
        linkMicPushConfig.setPauseImg(bitmap);
        linkMicPushConfig.setPauseImg(30, 5);
        linkMicPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
        // Echo cancellation and hardware encoding are on, audio is sampled at 48000 Hz, and
        // bitrate adapts between 100 and 300.
        linkMicPushConfig.enableAEC(true);
        linkMicPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_HARDWARE);

        linkMicPushConfig.setAudioSampleRate(48000);
        linkMicPushConfig.setVideoResolution(6);
        linkMicPushConfig.setMinVideoBitrate(100);
        linkMicPushConfig.setMaxVideoBitrate(300);
        linkMicPushConfig.setAutoAdjustBitrate(true);
        linkMicPusher.setBeautyFilter(0, TCUtils.filtNumber(9, 100, 50), TCUtils.filtNumber(3, 100, 0), 0);

        // LinkMicPushListener sends the join message once this pusher's stream begins.
        linkMicPusher.setPushListener(new LinkMicPushListener());
        linkMicPusher.setConfig(linkMicPushConfig);
        linkMicPusher.setMicVolume(2);

        linkMicPlayer = new TXLivePlayer(activity);
        TXLivePlayConfig mConfig = new TXLivePlayConfig();

        mConfig.setAutoAdjustCacheTime(true);
        mConfig.setMinAutoAdjustCacheTime(1);
        // With minimum and maximum both 1, the auto-adjusted cache is held at a single value.
        mConfig.setMaxAutoAdjustCacheTime(1);
        mConfig.enableAEC(true);

        linkMicPlayer.setConfig(mConfig);
        linkMicPlayer.setPlayListener(linkMicPlayListener);
        linkMicPlayer.enableHardwareDecode(false);
        linkMicPlayer.setPlayerView(playView);
        LogUtil.log("----initLinkMic--success->" + linkMicPlayer);
    }

    /**
     * 开始连麦推流
     */
    public void startLinkMicPush(TXCloudVideoView surface, String linkMicUrl) {
        // Does nothing unless initLinkMic ran. It shows the surface, mirrors the preview, pushes
        // video as well as audio, then starts the preview and the push.
        if (linkMicPusher != null) {
            surface.setVisibility(View.VISIBLE);
            linkMicPusher.setMirror(true);
            linkMicPushConfig.enablePureAudioPush(false);
            linkMicPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_LINKMIC_SUB_PUBLISHER, false, false);
            linkMicPusher.startCameraPreview(surface);
            linkMicPusher.setConfig(linkMicPushConfig);
            linkMicPusher.startPusher(linkMicUrl);
            chatRoomView.onLinkMicPushStarted();
        }
    }

    /**
     * 开始播放指定的连麦播流
     *
     * @param url
     */
    public void playLinkMicView(String url, TXCloudVideoView videoView) {
        // Runs only while a link is active. It rebinds the view and reattaches the listener
        // without stopping earlier playback.
        if (linkMicPlayer != null && isLinkMicActive) {
            linkMicPlayer.setPlayerView(videoView);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            linkMicPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }

    }

    /**
     * 播放观众连麦画面
     *
     * @param url
     * @param audiePlayView
     */
    public void playLinkMicAudience(String url, TXCloudVideoView audiePlayView) {
        // Unlike playLinkMicView, this stops earlier playback first and keeps the view set in
        // initLinkMic.
        if (linkMicPlayer != null && isLinkMicActive) {
            LogUtil.log("主播播放观众的小画面url--->" + url);
            linkMicPlayer.stopPlay(true);
            linkMicPlayer.setPlayListener(linkMicPlayListener);
            // The URL is trimmed, so surrounding spaces are dropped before play.
            linkMicPlayer.startPlay(url.trim(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        }
    }

    /**
     * 生成连麦响应参数，拒绝时附带原因
     */
    private String buildResponseParams(int status, String reason) {
        // Only status 2 adds a reason. For example, (2, "busy") yields a reason field of "busy",
        // while status 1 yields an empty JSON object.
        JSONObject jsonObject = new JSONObject();
        try {
            if (status == 2) {
                jsonObject.put("reason", reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }


    /**
     * 收到了连麦请求
     */
    @Override
    public void onLinkMicRequestReceived(String userId, String userName) {
        LogUtil.logFormat("收到連麥消息" + userId + userName);
        // The checks run in order: an active link gives a limit reply, a pending request gives a
        // busy reply, and then the rejected list is consulted.
        if (isLinkMicActive) {
            linkMicMgr.sendLinkMicResponse(userId, 2, buildResponseParams(2,
                    "主播端連麥人数超过最大限制"));
            return;
        }

        if (isHandlingRequest) { //处理了其它人的连麦请求
            linkMicMgr.sendLinkMicResponse(userId, 2, buildResponseParams(2, "请稍后，主播正在处理其它人的連麥请求"));
            return;
        }

        // The lock is claimed before the rejected-list check and released again if the user was
        // rejected.
        isHandlingRequest = true;
        requesterId = userId;

        isRejected = false;
        // For example, if user A was rejected earlier and asks again, isRejected becomes true, A
        // gets an automatic reply, the lock clears and the host sees no prompt.
        for (String rejectId : rejectedUsers) {
            if (rejectId.equals(requesterId)) {
                isRejected = true;
                linkMicMgr.sendLinkMicResponse(userId, 2, buildResponseParams(2, "主播拒绝了您的連麥请求"));
            }
        }
        if (isRejected) {
            isHandlingRequest = false;
            return;
        }
        //视图操作
        chatRoomView.showLinkMicRequest(requesterId);

    }


    /**
     * 收到了连麦的响应
     * </p>
     * 是我向主播发送请求后收到的响应
     *
     * @param hostId host的Id
     */
    @Override
    public void onLinkMicResponseReceived(String hostId, int status, String message) {
        LogUtil.log("---------收到連麥响应-->" + status);
        // Responses from anyone but the current anchor are ignored.
        if (!hostId.equals(anchorId)) {
            return;
        }
        // Status 1 with an empty message is ignored. Status 2 passes the message to the view, and
        // other statuses are dropped.
        if (status == 1) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            this.isLinkMicActive = true;
            chatRoomView.onLinkMicAccepted();

        } else if (status == 2) {
            chatRoomView.onLinkMicRejected(message);
        }
    }

    /**
     * 主播要求停止连麦,听众和主播会收到该消息
     *
     * @param userId
     */
    @Override
    public void onLinkMicStopRequested(String userId, String userName) {
        // An empty userId is ignored; otherwise the view decides how to react.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        chatRoomView.onStopLinkMicRequest(userId);
    }

    /**
     * 连麦成员退出，主播端结束连麦
     */
    @Override
    public void onLinkMicMemberQuit(String hostId) {
        // Ends the link as host; hostId is not used. stopLinkMic returns at once if no link is
        // active.
        stopLinkMic(true);
    }

    /**
     * 被主播结束连麦，观众端结束连麦
     */
    @Override
    public void onLinkMicKickedOut() {
        // Ends the link as viewer, again only if a link is active.
        stopLinkMic(false);
    }

    /**
     * The accepted viewer's stream is up: the host's screen plays it.
     */
    @Override
    public void onLinkMicJoined(String userId, String pushUrl) {
        // Only a join from the accepted target during an active link reaches the view.
        if (isLinkMicActive && userId.equals(linkMicTargetId)) {
            chatRoomView.onLinkMicJoined(userId);
        }
    }

    /**
     * 拒绝连麦请求并记录该用户
     */
    public void rejectLinkMicRequest(String userId) {
        // Clears both flags, records the user so later requests are rejected automatically, and
        // replies with status 2.
        isLinkMicActive = false;
        isHandlingRequest = false;
        rejectedUsers.add(userId);
        linkMicMgr.sendLinkMicResponse(userId,
                2,
                buildResponseParams(2,
                        "主播拒绝了您的連麥请求!"));
    }

    /**
     * Same reply as rejectLinkMicRequest, but the user is not recorded, so a later request reaches
     * the host again.
     */
    public void sendLinkMicRejected(String targetId) {
        isLinkMicActive = false;
        isHandlingRequest = false;
        linkMicMgr.sendLinkMicResponse(targetId,
                2,
                buildResponseParams(2,
                        "主播拒绝了您的連麥请求!"));
    }

    /**
     * 主播切换画质
     */
    public void onVideoQualityChanged(Integer quality) {
        // 0 selects standard definition; any other value selects high. The main pusher must exist.
        if (quality.intValue() == 0) {
            mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_STANDARD_DEFINITION, false, false);
        } else {
            mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_HIGH_DEFINITION, false, false);
        }
    }

    public void setMute(boolean isMute) {
        // Does nothing when no main pusher exists.
        if (mainPusher != null) {
            mainPusher.setMute(isMute);
        }
    }

    /**
     * When the other side's stream disconnects or ends, the view is told and the link ends using
     * this presenter's role. Play begin is ignored.
     */
    public class LinkMicPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                chatRoomView.onLinkMicPlayFailed();
                stopLinkMic(isHost());
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {

            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                chatRoomView.onLinkMicPlayFailed();
                stopLinkMic(isHost());
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }

    }

    public class PKPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {
            LogUtil.log("pk播放器状态码" + event + param.getString("EVT_MSG"));
            // On a disconnect or reconnect warning, PK playback restarts from the stored URL, if
            // one exists and the player is still present.
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
                if (!TextUtils.isEmpty(pkPlayUrl) && pkPlayer != null) {
                    pkPlayer.stopPlay(true);
                    pkPlayer.startPlay(pkPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
                }
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * Maps main-player events to view callbacks and logs; a reconnect warning also shows a toast.
     */
    public class MainPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int event, Bundle param) {

            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                LogUtil.log("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                chatRoomView.onPlayDisconnected();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                LogUtil.log("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                chatRoomView.onPlayBegin();

            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                chatRoomView.onPlayEnd();
                LogUtil.log("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");

            } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
                LogUtil.log("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                ToastUtil.showRes(activity, R.string.video_error);

            } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
                // The new width and height come from the event's two int params and go to the view
                // unchanged.
                int width = param.getInt(TXLiveConstants.EVT_PARAM1);
                int height = param.getInt(TXLiveConstants.EVT_PARAM2);
                LogUtil.log("分辨率变化 width " + width + "---height " + height);
                chatRoomView.onResolutionChanged(width, height);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                LogUtil.log("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING" + Thread.currentThread().getId());
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * On push begin, a join message is sent with anchorId, this user's id and the pushUrl field.
     * Push errors show a message and end the link.
     */
    class LinkMicPushListener implements ITXLivePushListener {
        @Override
        public void onPushEvent(int event, Bundle bundle) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                LogUtil.log("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
                linkMicMgr.sendLinkMicJoin(anchorId, "" + UserInfoManager.INSTANCE.getUserId(), pushUrl);
                // The request to start stream mixing for this user is posted 1000 ms later on the
                // main thread, after the join has been sent.
                MainThreadHelper.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        ReposityManager.getInstance().getReposity(RoomReposity.class).mixlmstream("start",
                                roomId, userInfo.getUid()).subscribe();
                    }
                }), 1000);

            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                LogUtil.log("--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT");
                chatRoomView.showMessage(activity.getString(R.string.toast_linkend_stream_stop));
                // Each of the three push errors ends the link with this presenter's role, after
                // showing the matching message.
                stopLinkMic(isHost());
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                chatRoomView.showMessage(activity.getString(R.string.toast_permission_camera));
                stopLinkMic(isHost());
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                chatRoomView.showMessage(activity.getString(R.string.toast_permission_mac));
                stopLinkMic(isHost());
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                LogUtil.log("当前机型不支持视频硬编码");
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * When no main pusher exists, nothing happens and the listener is never called.
     */
    public void snapshot(TXLivePusher.ITXSnapshotListener listener) {
        if (mainPusher != null) {
            mainPusher.snapshot(listener);
        }
    }


}
