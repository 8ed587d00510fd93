/**
 * Stand-in for LiteAV's TXLivePlayer: no stream is fetched and no picture drawn. A successful
 * startPlay posts PLAY_EVT_PLAY_BEGIN to the main looper, sent to the listener set at that time;
 * stopPlay drops events still pending.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler main = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private int renderMode;
    private int renderRotation;
    private boolean hardwareDecode;
    private boolean playing;
    private boolean paused;
    private String url;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public boolean enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
        return true;
    }

    /** Returns 0 on success, -1 for an empty URL. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        main.removeCallbacksAndMessages(null);
        url = playUrl;
        playing = true;
        paused = false;
        main.post(() -> {
            if (playing && listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", "Start playing " + url);
                param.putLong("EVT_TIME", System.currentTimeMillis());
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        main.removeCallbacksAndMessages(null);
        playing = false;
        paused = false;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
