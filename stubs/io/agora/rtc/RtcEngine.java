/**
 * Stand-in for the Agora 3.x RtcEngine: no media, no network. Engines in this process that join
 * the same channel name see each other, so a test reaches the remote side by creating a second
 * engine and joining it. Events are posted to the main looper: onJoinChannelSuccess after
 * joinChannel, onUserJoined and (when both sides have video on and the sender sends video)
 * onFirstRemoteVideoDecoded for every other member, onUserEnableLocalVideo when a member toggles
 * its camera, onLeaveChannel after leaveChannel and onUserOffline (USER_OFFLINE_QUIT) to the
 * members left behind. Frames from a custom video source are taken and dropped.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** Channel name to the engines in it; also the lock for all channel state. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    /** Engines not yet destroyed, oldest first. */
    private static final List<RtcEngine> ALIVE = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private interface Event {
        void send(IRtcEngineEventHandler handler);
    }

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Integer> decodedUids = new HashSet<>();
    private final Map<Integer, IVideoSink> remoteRenderers = new HashMap<>();
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final IVideoFrameConsumer frameConsumer = (data, format, width, height, rotation, timestamp) -> { };

    private volatile int session;
    private volatile boolean destroyed;
    private String channel;
    private int uid;
    private long joinedAt;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private VideoEncoderConfiguration encoderConfiguration;
    private IVideoSource videoSource;
    private VideoCanvas localCanvas;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;

    private RtcEngine(IRtcEngineEventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        synchronized (CHANNELS) {
            ALIVE.add(engine);
        }
        return engine;
    }

    /** Destroys the oldest engine still alive (the app's own); it leaves its channel first. */
    public static void destroy() {
        RtcEngine engine;
        synchronized (CHANNELS) {
            if (ALIVE.isEmpty()) {
                return;
            }
            engine = ALIVE.remove(0);
        }
        engine.handlers.clear();
        engine.leaveChannel();
        engine.destroyed = true;
        engine.main.removeCallbacksAndMessages(null);
        if (engine.videoSource != null) {
            engine.videoSource.onDispose();
            engine.videoSource = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setChannelProfile(int profile) {
        synchronized (CHANNELS) {
            channelProfile = profile;
        }
        return 0;
    }

    public int setClientRole(int role) {
        synchronized (CHANNELS) {
            boolean wasVisible = visible();
            clientRole = role;
            if (channel != null && wasVisible != visible()) {
                for (RtcEngine peer : peers()) {
                    if (visible()) {
                        introduce(peer, this);
                    } else {
                        final int me = uid;
                        peer.decodedUids.remove(me);
                        peer.post(h -> h.onUserOffline(me, Constants.USER_OFFLINE_BECOME_AUDIENCE));
                    }
                }
            }
        }
        return 0;
    }

    public int enableVideo() {
        synchronized (CHANNELS) {
            videoEnabled = true;
            if (channel != null) {
                for (RtcEngine peer : peers()) {
                    checkFirstFrame(this, peer);
                    checkFirstFrame(peer, this);
                }
            }
        }
        return 0;
    }

    public int disableVideo() {
        synchronized (CHANNELS) {
            videoEnabled = false;
        }
        return 0;
    }

    public int enableLocalVideo(final boolean enabled) {
        synchronized (CHANNELS) {
            localVideoEnabled = enabled;
            if (channel != null && visible()) {
                final int me = uid;
                for (RtcEngine peer : peers()) {
                    peer.post(h -> h.onUserEnableLocalVideo(me, enabled));
                    checkFirstFrame(peer, this);
                }
            }
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (CHANNELS) {
            localVideoMuted = muted;
            if (channel != null) {
                for (RtcEngine peer : peers()) {
                    checkFirstFrame(peer, this);
                }
            }
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas != null) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public boolean setVideoSource(IVideoSource source) {
        IVideoSource old = videoSource;
        if (old != null && old != source) {
            if (channel != null) {
                old.onStop();
            }
            old.onDispose();
        }
        videoSource = source;
        if (source != null && source != old) {
            source.onInitialize(frameConsumer);
            if (channel != null) {
                source.onStart();
            }
        }
        return true;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink renderer) {
        remoteRenderers.put(uid, renderer);
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (CHANNELS) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            int id = optionalUid;
            while (id == 0 || uidTaken(members, id)) {
                if (optionalUid != 0) {
                    break;
                }
                id = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            }
            channel = channelName;
            uid = id;
            joinedAt = SystemClock.elapsedRealtime();
            session++;
            decodedUids.clear();
            final int me = uid;
            post(h -> h.onJoinChannelSuccess(channelName, me, 0));
            for (RtcEngine peer : members) {
                if (peer.visible()) {
                    introduce(this, peer);
                }
                if (visible()) {
                    introduce(peer, this);
                }
            }
            members.add(this);
        }
        if (videoSource != null) {
            videoSource.onStart();
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            List<RtcEngine> peers = peers();
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            final int me = uid;
            boolean wasVisible = visible();
            channel = null;
            session++;
            decodedUids.clear();
            post(h -> h.onLeaveChannel(stats));
            for (RtcEngine peer : peers) {
                peer.decodedUids.remove(me);
                if (wasVisible) {
                    peer.post(h -> h.onUserOffline(me, Constants.USER_OFFLINE_QUIT));
                }
            }
        }
        if (videoSource != null) {
            videoSource.onStop();
        }
        return 0;
    }

    // ---- channel helpers; called with CHANNELS held ----

    private List<RtcEngine> peers() {
        List<RtcEngine> peers = new ArrayList<>();
        List<RtcEngine> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null) {
            for (RtcEngine member : members) {
                if (member != this) {
                    peers.add(member);
                }
            }
        }
        return peers;
    }

    /** Audience members of a live-broadcast channel are not reported to others. */
    private boolean visible() {
        return channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
                || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private boolean sendsVideo() {
        return visible() && videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    private static boolean uidTaken(List<RtcEngine> members, int id) {
        for (RtcEngine member : members) {
            if (member.uid == id) {
                return true;
            }
        }
        return false;
    }

    /** Tells receiver that other is in the channel, then its first frame if it sends video. */
    private static void introduce(RtcEngine receiver, RtcEngine other) {
        final int otherUid = other.uid;
        final int elapsed = receiver.elapsed();
        receiver.post(h -> h.onUserJoined(otherUid, elapsed));
        checkFirstFrame(receiver, other);
    }

    private static void checkFirstFrame(RtcEngine receiver, RtcEngine sender) {
        if (receiver.channel == null || !receiver.videoEnabled || !sender.sendsVideo()
                || !receiver.decodedUids.add(sender.uid)) {
            return;
        }
        final int senderUid = sender.uid;
        final int width = sender.encoderConfiguration != null ? sender.encoderConfiguration.dimensions.width : 640;
        final int height = sender.encoderConfiguration != null ? sender.encoderConfiguration.dimensions.height : 360;
        final int elapsed = receiver.elapsed();
        receiver.post(h -> h.onFirstRemoteVideoDecoded(senderUid, width, height, elapsed));
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    /** Posts an event of the current session; it is dropped if the session ends first. */
    private void post(final Event event) {
        final int forSession = session;
        main.post(() -> {
            if (destroyed || forSession != session) {
                return;
            }
            for (IRtcEngineEventHandler handler : handlers) {
                event.send(handler);
            }
        });
    }
}
