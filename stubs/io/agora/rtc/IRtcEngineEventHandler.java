/* Stand-in for Agora RTC's event handler (see RtcEngine): the callbacks the app overrides. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * It is empty here, whereas Agora's RtcStats carries call statistics such as duration and byte
     * counts.
     */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserEnableLocalVideo(int uid, boolean enabled) {
    }
}
