/*
 * Keeps one call's state: caller or callee, anchor or viewer, connected or not, finished or not.
 * IM events reach the private peiLiaoListener registered in the constructor. It filters them to
 * this peer, moves them to the main thread, and acts before or instead of the subclass's listener.
 * RTC events pass through rtcHandler in the same way. Screens learn of changes only through the
 * LiveData fields. Every ending runs through onFinish, which hands a connected call on to
 * onCallEnd, and onCleared undoes the registrations whatever state the call reached.
 */
package com.dramevik.chat.pages.call.room.vm;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;

import com.dramevik.chat.R;
import com.dramevik.chat.base.BaseViewModel;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.manager.RoomManager;
import com.dramevik.chat.manager.SoundPlayer;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.helper.BaseImCall;
import com.dramevik.chat.manager.im.helper.TCPeiLiaoListener;
import com.dramevik.chat.manager.im.helper.TCPeiLiaoMgr;
import com.dramevik.chat.model.AnchorInfo;
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager;
import com.dramevik.chat.utils.ToastUtils;
import com.quararen.datasource.FetchStrategy;

import com.tencent.imsdk.TIMMessage;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

/**
 * A 1v1 video call, from the first ring to its end. The caller sends the request (10007) and rings
 * until the peer answers, refuses or the time runs out; the callee rings until it accepts or
 * rejects. The anchor's side opens the call's chat room on connecting and tells the viewer
 * (10017), who then connects too. Both sides join the RTC channel named after the anchor.
 * Subclasses give the IM and RTC listeners of the call and react to its start and end.
 */
public abstract class AbsRoomViewModel extends BaseViewModel {

    /** How long an unanswered call rings. */
    public static final long RING_TIMEOUT_MS = 60 * 1000;

    /**
     * Empty, never null, when the extras lack peerId, so the equals checks against it cannot
     * throw.
     */
    protected final String peerId;
    protected final String anchorId;
    /**
     * Taken from pubId when it is given. A caller without one builds its own from its user id, an
     * underscore and the current time in milliseconds; a callee without one gets an empty string.
     */
    protected final String callId;
    protected AnchorInfo peerUserInfo;
    /**
     * Set once any ending starts and never cleared; the handlers check it so late IM events and
     * timers cannot end the call twice.
     */
    protected boolean isFinish;
    /**
     * Runs work on the main thread, where LiveData.setValue must be called, and holds the ring
     * timeout so it can be removed.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final boolean caller;
    private final boolean liver;
    /**
     * True from connect on; a connected call ends through onCallEnd instead of sending
     * sendChatStop.
     */
    private boolean connected;
    private boolean callEnded;
    /**
     * Seconds, as last reported through updateElapsed; zero keeps the viewer's end page from
     * showing.
     */
    private int callDuration;
    private int remoteUidValue;
    /**
     * Empty until setAvRoomId is called, and getHostRoomId falls back to anchorId while it is
     * empty.
     */
    private String avRoomId = "";
    private boolean privateChatOpen;

    private final MutableLiveData<Object> callPageEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> callConnected = new MutableLiveData<>();
    private final MutableLiveData<Boolean> callState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> callEnd = new MutableLiveData<>();
    private final MutableLiveData<Integer> remoteUid = new MutableLiveData<>();
    private final MutableLiveData<Boolean> beautyDialogVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> localViewVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> remoteViewHidden = new MutableLiveData<>();
    private final MutableLiveData<Boolean> remoteVideoVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> localVideoEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> zoomSelected = new MutableLiveData<>();
    private final MutableLiveData<Boolean> startCharge = new MutableLiveData<>();
    protected final MutableLiveData<Unit> remoteVideoDecodedLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Integer> remoteVideoDecodedUidLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Integer> localVideoDecodedUidLiveData = new MutableLiveData<>();

    /**
     * Checks connected and isFinish again, so a timeout that still fires after the call moved on
     * does nothing. Otherwise it ends the call with mandatory true, which sends the peer
     * sendChatStop.
     */
    private final Runnable ringTimeout = new Runnable() {
        @Override
        public void run() {
            if (connected || isFinish) return;
            toast(R.string.over_time_unaccept);
            onFinish(true, "");
        }
    };

    public AbsRoomViewModel(Application application, Bundle bundle) {
        super(application, bundle);
        Bundle extras = bundle == null ? new Bundle() : bundle;
        peerId = nonNull(extras.getString("peerId"));
        caller = extras.getBoolean("isActive", false);
        // Whether this side is the anchor comes from the logged-in user's type, not from the
        // extras.
        liver = UserInfoMannager.INSTANCE.isSpecialType();
        // The RTC channel is named after the anchor so both sides get the same name: the anchor
        // uses its own id, and the viewer uses the peer's.
        anchorId = liver ? UserInfoMannager.INSTANCE.getUserId() : peerId;
        String pubId = extras.getString("pubId");
        callId = !TextUtils.isEmpty(pubId) ? pubId
                : (caller ? UserInfoMannager.INSTANCE.getUserId() + "_" + System.currentTimeMillis() : "");
        peerUserInfo = (AnchorInfo) extras.getSerializable("mAnchorInfo");
        // Judged before the defaults below fill the gaps, so a placeholder profile never counts as
        // known.
        boolean peerKnown = peerUserInfo != null && peerUserInfo.profile != null;
        if (peerUserInfo == null) {
            peerUserInfo = new AnchorInfo();
        }
        if (peerUserInfo.profile == null) {
            // The placeholder carries at least the peer's uid, so getPeerUserInfo never returns
            // null or a null profile.
            peerUserInfo.profile = new AnchorInfo.ProfileBean();
            peerUserInfo.profile.uid = peerId;
        }
        // Registered before any invite is sent, so the peer's first answer cannot arrive unheard;
        // onCleared removes it.
        TCPeiLiaoMgr.getInstance().setListenerRegistered(peiLiaoListener, true);
        RoomManager.INSTANCE.setInRoom(true);
        localViewVisible.setValue(true);
        remoteViewHidden.setValue(false);
        // the call's screen shows once, with the peer's info: the one handed in, or else the one loaded
        if (peerKnown) {
            // The value is caller itself, so observers can tell the ringing side from the
            // answering side.
            callPageEvent.setValue(caller);
        } else {
            loadPeerInfo();
        }
        if (caller) {
            // Only the caller invites; a callee waits for acceptCall or rejectCall.
            invitePeer();
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The IM listener of the call: the peer's answers, refusals and hang-ups. */
    public abstract TCPeiLiaoListener getPeiLiaoListener();

    /** The RTC listener of the call. */
    public abstract IRtcEngineEventHandler getRtcEventHandler();

    /** Runs when this side connects, before the RTC channel is joined. */
    protected void onPrepare() {
    }

    /** Runs when the call starts on the viewer's side, the anchor's room being ready. */
    protected void onStart() {
    }

    @SuppressLint("CheckResult")
    private void loadPeerInfo() {
        // A failed fetch, or one with no profile, keeps the placeholder. Either way the call page
        // is still sent, unless the call connected or ended while the request ran.
        HttpAction.getInstance().fetchAnchorInfo(peerId, true, FetchStrategy.Default, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info != null && info.profile != null) peerUserInfo = info;
                    if (!connected && !isFinish) callPageEvent.setValue(caller);
                }, e -> {
                    if (!connected && !isFinish) callPageEvent.setValue(caller);
                });
    }

    private void invitePeer() {
        // A failed send ends the call on the main thread without telling the peer, because
        // mandatory is false.
        TCPeiLiaoMgr.getInstance().sendChatFlagRequest(peerId, liver, callId, new BaseImCall() {
            @Override
            public void onSuccess(TIMMessage msg) {
            }

            @Override
            public void onError(String desc) {
                mainHandler.post(() -> {
                    toast(R.string.tip_call_error_other);
                    onFinish(false, "");
                });
            }
        });
        // The 60000 ms timer is armed as soon as the send is started, not when it succeeds.
        mainHandler.postDelayed(ringTimeout, RING_TIMEOUT_MS);
    }

    // The base's own work on each IM event, before the subclass's listener hears it.
    private final TCPeiLiaoListener peiLiaoListener = new TCPeiLiaoListener() {
        // An empty uid counts as from the peer, so events that carry no sender still reach this
        // call. Any other uid makes the handlers return false, reporting the event as not taken.
        private boolean fromPeer(String uid) {
            return TextUtils.isEmpty(uid) || peerId.equals(uid);
        }

        @Override
        public boolean handleDefault() {
            return getPeiLiaoListener().handleDefault();
        }

        @Override
        public boolean handleMessage(String uid) {
            // 10017: the call starts. The anchor's side hears it when the viewer accepts its call;
            // the viewer's side when the anchor's room is open.
            if (!fromPeer(uid) || isFinish) return false;
            // The viewer's side lets the subclass see the start before connecting. On the anchor's
            // side, connect returns at once if acceptCall already connected, and startViewerCall
            // does nothing for the anchor.
            onMain(() -> {
                if (!liver) getPeiLiaoListener().handleMessage(uid);
                connect();
                startViewerCall();
            });
            return true;
        }

        @Override
        public boolean handleMessageWithSender(String uid, String reason) {
            if (!fromPeer(uid)) return false;
            onMain(() -> getPeiLiaoListener().handleMessageWithSender(uid, reason));
            return true;
        }

        @Override
        public boolean handleMessageWithExtra(String uid, String flagId, String nickname) {
            return false;
        }

        // This listener never takes a new call request or an extra-flagged message while a room
        // holds a call.
        @Override
        public boolean handleMessageWithFlag(String uid, String nickname, String flagId, boolean isLiver) {
            return false;
        }

        @Override
        public boolean handleCancel() {
            // 10020: the peer is busy with this call; nothing to do.
            return getPeiLiaoListener().handleCancel();
        }

        @Override
        public boolean handleRequest(String uid) {
            // 10012: the peer cancelled or hung up.
            if (!fromPeer(uid) || isFinish) return false;
            onMain(() -> {
                // The toast tells a hang-up from a cancel by whether the call had connected;
                // mandatory is false because the peer already ended the call.
                toast(connected ? R.string.hu_up_another : R.string.call_tip_be_canceled);
                onFinish(false, "");
            });
            return true;
        }

        @Override
        public boolean handleReply(String uid, String reason) {
            if (!fromPeer(uid)) return false;
            onMain(() -> getPeiLiaoListener().handleReply(uid, reason));
            return true;
        }

        @Override
        public boolean handleClose() {
            // 10022: the peer's phone rings.
            callState.postValue(true);
            return getPeiLiaoListener().handleClose();
        }

        @Override
        public boolean handleUpdate(String uid, String reason) {
            // 10009: the peer refused the call, or cannot take it.
            if (!fromPeer(uid) || isFinish) return false;
            onMain(() -> {
                // A reason from the peer is shown as it is; without one, a generic refusal text is
                // shown.
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtils.show(getApplication(), reason);
                } else {
                    toast(R.string.call_tip_be_canceled);
                }
                onFinish(false, "");
            });
            return true;
        }
    };

    // The base's own work on each RTC event, then the subclass's handler.
    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            getRtcEventHandler().onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // The uid and its LiveData are set on the main thread, while the subclass's handler
            // runs at once on whatever thread the engine called from.
            mainHandler.post(() -> {
                remoteUidValue = uid;
                remoteUid.setValue(uid);
                remoteVideoVisible.setValue(true);
            });
            getRtcEventHandler().onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            getRtcEventHandler().onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            getRtcEventHandler().onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            // remoteVideoVisible follows the peer turning its camera on or off.
            mainHandler.post(() -> remoteVideoVisible.setValue(enabled));
            getRtcEventHandler().onUserEnableLocalVideo(uid, enabled);
        }
    };

    /**
     * Keeps startViewerCall to one run even if the start message arrives twice.
     */
    private boolean viewerStarted;

    /**
     * Runs the work at once when already on the main thread, so it keeps its order with the
     * caller's own work; otherwise it posts the work.
     */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void startViewerCall() {
        if (viewerStarted || liver) return;
        viewerStarted = true;
        // The viewer's charging starts with the start message; the anchor's starts in connect.
        startCharge.setValue(true);
        onStart();
    }

    private void connect() {
        if (connected) return;
        // Set before the rest so a second call, from acceptCall and then the start message, does
        // nothing.
        connected = true;
        mainHandler.removeCallbacks(ringTimeout);
        SoundPlayer.getInstance().stopSound();
        onPrepare();
        // The RTC uid is this user's id as a number; uidNumber handles ids that are not numeric.
        RtcEngineManager.Companion.getInstance().joinChannel(anchorId, uidNumber(UserInfoMannager.INSTANCE.getUserId()), rtcHandler);
        callConnected.setValue(true);
        if (liver) {
            startCharge.setValue(true);
        }
    }

    /**
     * A numeric id is used as it is, so "12345" gives 12345. Otherwise the string's hash with the
     * sign bit cleared is used, so a hashed uid is never negative; "abc" gives 96354. Ids above
     * Integer.MAX_VALUE also take the hash path.
     */
    private static int uidNumber(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return uid.hashCode() & 0x7fffffff;
        }
    }

    /** The callee takes the call: the anchor opens its room, the viewer tells the anchor. */
    public void acceptCall() {
        // Ignored once the call is connected or finished, so a second tap, or a tap after the peer
        // hung up, does nothing.
        if (connected || isFinish) return;
        if (liver) {
            connect();
        } else {
            TCPeiLiaoMgr.getInstance().sendCallStart(peerId);
            connect();
        }
    }

    /** The callee refuses the call. */
    public void rejectCall(String reason) {
        if (isFinish) return;
        // Sends the reason, or a default refusal text when the reason is empty, before ending with
        // mandatory true.
        TCPeiLiaoMgr.getInstance().sendChatReject(peerId,
                TextUtils.isEmpty(reason) ? getString(R.string.tip_call_refused) : reason, liver);
        onFinish(true, "");
    }

    /** The caller gives up before the peer answered. */
    public void cancelCall() {
        // mandatory is true, so an unconnected call sends sendChatStop to the peer.
        onFinish(true, "");
    }

    /** Either side ends the call; isOpen sends msg to the peer. */
    public void hangUp(boolean isOpen, String msg) {
        onFinish(isOpen, msg);
    }

    public void onFinish(boolean mandatory) {
        onFinish(mandatory, "");
    }

    /**
     * Ends the call once. mandatory is true when this side ends it, so the peer is told; false when
     * the peer already has. A connected call ends through onCallEnd, whose subclasses send msg.
     */
    public void onFinish(boolean mandatory, String msg) {
        // Guarded by isFinish, so endings that come from the timer, the peer and the user together
        // run only once.
        if (isFinish) return;
        isFinish = true;
        mainHandler.removeCallbacks(ringTimeout);
        SoundPlayer.getInstance().stopSound();
        if (connected) {
            onCallEnd(mandatory, msg);
        } else {
            if (mandatory) {
                TCPeiLiaoMgr.getInstance().sendChatStop(peerId);
            }
            // An unconnected call has no channel to leave and no end page, so the screen is closed
            // at once.
            getFinishedActivityLiveData2().setValue(Unit.INSTANCE);
        }
    }

    /**
     * The connected call ends: the channel is left and, once the subclass has done its part, the
     * user's side shows its end page (for a call that lasted) and the room closes.
     */
    public void onCallEnd(boolean isOpen, String msg) {
        // Guarded by its own flag because it can be called directly, not only from onFinish. It
        // also sets isFinish, so later onFinish calls stop early.
        if (callEnded) return;
        callEnded = true;
        isFinish = true;
        // leaveChannel does nothing if another call's handler has joined since.
        RtcEngineManager.Companion.getInstance().leaveChannel(rtcHandler);
        RoomManager.INSTANCE.setInRoom(false);
        callState.setValue(false);
        // Posted so the end page and the close come after the work still running on the main
        // thread. The viewer sees the end page only when updateElapsed reported more than zero
        // seconds.
        mainHandler.post(() -> {
            if (!liver && callDuration > 0) {
                callEnd.setValue(true);
            }
            getFinishedActivityLiveData2().setValue(Unit.INSTANCE);
        });
    }

    @Override
    protected void onCleared() {
        // Undoes the constructor's registrations whether or not the call ended. Leaving the
        // channel again after onCallEnd does nothing, because the handler no longer matches.
        super.onCleared();
        mainHandler.removeCallbacks(ringTimeout);
        TCPeiLiaoMgr.getInstance().setListenerRegistered(peiLiaoListener, false);
        TCPeiLiaoMgr.getInstance().reenableKeyguard();
        RtcEngineManager.Companion.getInstance().leaveChannel(rtcHandler);
        RoomManager.INSTANCE.setInRoom(false);
    }

    /** The call's state, for the screens; true while the peer rings or talks. */
    public void refreshCallState(boolean state) {
        // Once the call has ended, the state stays false whatever is passed; while connected, each
        // refresh also sends the peer a heartbeat.
        callState.setValue(state && !callEnded);
        if (connected && !callEnded) {
            TCPeiLiaoMgr.getInstance().sendHeartbeat(peerId);
        }
    }

    public void updateElapsed(int seconds) {
        callDuration = seconds;
    }

    public void toast(@StringRes int msg) {
        ToastUtils.show(getApplication(), getString(msg));
    }

    public String getString(@StringRes int msg) {
        return getApplication().getString(msg);
    }

    public AnchorInfo getAnchorInfo() {
        return peerUserInfo;
    }

    public AnchorInfo getPeerUserInfo() {
        return peerUserInfo;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getCallId() {
        return callId;
    }

    public String getFlagId() {
        return callId;
    }

    public String getPeerRole() {
        return callId;
    }

    public String getCallType() {
        return peerId;
    }

    public String getChargeMode() {
        return "1";
    }

    public String getHostRoomId() {
        return TextUtils.isEmpty(avRoomId) ? anchorId : avRoomId;
    }

    public String getGuestRoomId() {
        return anchorId;
    }

    public void setAvRoomId(String id) {
        avRoomId = id;
    }

    public boolean isCaller() {
        return caller;
    }

    public boolean isLiver() {
        return liver;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isCallEnded() {
        return callEnded;
    }

    public boolean isCallFinished() {
        return isFinish;
    }

    public boolean isPrivateChatOpen() {
        return privateChatOpen;
    }

    public void setPrivateChatOpen(boolean open) {
        privateChatOpen = open;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public int getRemoteUid() {
        return remoteUidValue;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public MutableLiveData<Boolean> getCallEndEvent() {
        return callEnd;
    }

    public MutableLiveData<Boolean> getCallEnd() {
        return callEnd;
    }

    public MutableLiveData<Object> callPageEvent() {
        return callPageEvent;
    }

    public MutableLiveData<Boolean> callConnected() {
        return callConnected;
    }

    public MutableLiveData<Boolean> callState() {
        return callState;
    }

    public MutableLiveData<Integer> remoteUid() {
        return remoteUid;
    }

    public MutableLiveData<Boolean> beautyDialogVisible() {
        return beautyDialogVisible;
    }

    /** The beauty button opens the beauty dialog. */
    public MutableLiveData<Boolean> getBeautyClick() {
        // Returns the same LiveData as beautyDialogVisible and getFootHidden, so a value set
        // through any one of them reaches the observers of all three.
        return beautyDialogVisible;
    }

    /** The foot bar hides while the beauty dialog shows. */
    public MutableLiveData<Boolean> getFootHidden() {
        return beautyDialogVisible;
    }

    public MutableLiveData<Boolean> localViewVisible() {
        return localViewVisible;
    }

    public MutableLiveData<Boolean> remoteViewHidden() {
        return remoteViewHidden;
    }

    public MutableLiveData<Boolean> getRemoteVideoVisible() {
        return remoteVideoVisible;
    }

    public MutableLiveData<Boolean> getLocalVideoEnabled() {
        return localVideoEnabled;
    }

    public MutableLiveData<Boolean> getZoomSelected() {
        return zoomSelected;
    }

    public MutableLiveData<Boolean> getStartCharge() {
        return startCharge;
    }

    public MutableLiveData<Unit> getRemoteVideoDecodedLiveData() {
        return remoteVideoDecodedLiveData;
    }

    public MutableLiveData<Integer> getRemoteVideoDecodedUidLiveData() {
        return remoteVideoDecodedUidLiveData;
    }

    public MutableLiveData<Integer> getLocalVideoDecodedUidLiveData() {
        return localVideoDecodedUidLiveData;
    }
}
