/*
 * Stand-in for Agora RTC's engine (io.agora.rtc, 3.x API; its native SDK has no served package).
 * No audio or picture is sent or received. It keeps, in this process, who is in which channel and
 * reports to each engine's handler what the real one reports: its own join, a remote user who
 * joins or leaves, and a remote user turning the camera on or off. The other side of a call is
 * not in this process; the start command and tests bring it in with remoteJoin / remoteLeave /
 * remoteVideo.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.video.BeautyOptions;

public class RtcEngine {
    /** Reason given to onUserOffline when the remote user left on purpose. */
    public static final int USER_OFFLINE_QUIT = 0;
    /** Reason given to onUserOffline when the remote user dropped. */
    public static final int USER_OFFLINE_DROPPED = 1;

    private static final Map<String, List<RtcEngine>> ENGINES = new LinkedHashMap<>();
    private static final Map<String, List<Integer>> REMOTE = new LinkedHashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean localAudio = true;
    private boolean localVideo = true;
    private final Map<Integer, Object> renderers = new LinkedHashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** Joins a channel; uid 0 lets the engine pick one. Returns 0, or -17 when already in one. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        List<Integer> present = new ArrayList<>();
        synchronized (RtcEngine.class) {
            if (channel != null) return -17;
            channel = channelName;
            // The low 31 bits of System.nanoTime are never negative but can be 0, and the join
            // then reports uid 0.
            uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
            List<RtcEngine> list = ENGINES.get(channelName);
            if (list == null) ENGINES.put(channelName, list = new ArrayList<>());
            for (RtcEngine other : list) {
                present.add(other.uid);
                other.handler.onUserJoined(uid, 0);
            }
            list.add(this);
            List<Integer> remote = REMOTE.get(channelName);
            if (remote != null) present.addAll(remote);
        }
        // These callbacks run on the caller's thread before joinChannel returns, whereas Agora's
        // SDK calls its handler from its own thread.
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (int other : present) handler.onUserJoined(other, 0);
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) return 0;
            List<RtcEngine> list = ENGINES.get(channel);
            if (list != null) {
                list.remove(this);
                for (RtcEngine other : list) other.handler.onUserOffline(uid, USER_OFFLINE_QUIT);
            }
            channel = null;
            renderers.clear();
        }
        // This passes null, whereas Agora passes the stats of the call just left.
        handler.onLeaveChannel(null);
        return 0;
    }

    public int enableVideo() {
        // This does nothing and always returns 0, whereas Agora's call turns on the video module.
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudio = enabled;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideo = enabled;
        synchronized (RtcEngine.class) {
            List<RtcEngine> list = channel == null ? null : ENGINES.get(channel);
            if (list != null) {
                for (RtcEngine other : list) {
                    if (other != this) other.handler.onUserEnableLocalVideo(uid, enabled);
                }
            }
        }
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    /** Keeps the view that would show this remote user's picture; none arrives. */
    public int setRemoteVideoRenderer(int uid, Object render) {
        renderers.put(uid, render);
        return 0;
    }

    public void destroy() {
        // The engine can join again after this, whereas Agora's destroy releases the engine for
        // good.
        leaveChannel();
    }

    public String getChannel() {
        return channel;
    }

    public int getUid() {
        return uid;
    }

    public boolean isLocalAudioEnabled() {
        return localAudio;
    }

    public boolean isLocalVideoEnabled() {
        return localVideo;
    }

    /** The other side of a call, who is not in this process, joins a channel. */
    public static void remoteJoin(String channelName, int remoteUid) {
        List<RtcEngine> list;
        synchronized (RtcEngine.class) {
            List<Integer> remote = REMOTE.get(channelName);
            if (remote == null) REMOTE.put(channelName, remote = new ArrayList<>());
            if (!remote.contains(remoteUid)) remote.add(remoteUid);
            list = new ArrayList<>(ENGINES.containsKey(channelName) ? ENGINES.get(channelName) : new ArrayList<RtcEngine>());
        }
        for (RtcEngine e : list) {
            e.handler.onUserJoined(remoteUid, 0);
            // Width and height are always 0 here, whereas Agora reports the decoded picture's
            // size.
            e.handler.onFirstRemoteVideoDecoded(remoteUid, 0, 0, 0);
        }
    }

    /** The other side leaves a channel, on purpose (USER_OFFLINE_QUIT) or dropped. */
    public static void remoteLeave(String channelName, int remoteUid, int reason) {
        List<RtcEngine> list;
        synchronized (RtcEngine.class) {
            List<Integer> remote = REMOTE.get(channelName);
            if (remote == null || !remote.remove((Integer) remoteUid)) return;
            list = new ArrayList<>(ENGINES.containsKey(channelName) ? ENGINES.get(channelName) : new ArrayList<RtcEngine>());
        }
        for (RtcEngine e : list) e.handler.onUserOffline(remoteUid, reason);
    }

    /** The other side turns its camera on or off. */
    public static void remoteVideo(String channelName, int remoteUid, boolean enabled) {
        List<RtcEngine> list;
        synchronized (RtcEngine.class) {
            list = new ArrayList<>(ENGINES.containsKey(channelName) ? ENGINES.get(channelName) : new ArrayList<RtcEngine>());
        }
        for (RtcEngine e : list) e.handler.onUserEnableLocalVideo(remoteUid, enabled);
    }

    /** Every channel that an engine of this process is in. */
    public static synchronized List<String> channels() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<RtcEngine>> e : ENGINES.entrySet()) {
            if (!e.getValue().isEmpty()) out.add(e.getKey());
        }
        return out;
    }
}
