/**
 * Stand-in for LiteAV's live player (native decoder + CDN): no picture. startPlay reports, on the
 * main thread, PLAY_EVT_CONNECT_SUCC, PLAY_EVT_RCV_FIRST_I_FRAME and PLAY_EVT_PLAY_BEGIN for a
 * non-empty URL and PLAY_ERR_NET_DISCONNECT for an empty one; stopPlay stops the reports;
 * endStream (stand-in only, as the stream's server would) reports PLAY_EVT_PLAY_END to the
 * players of that URL.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private static final List<TXLivePlayer> PLAYING = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener listener;
    private String url;
    private boolean paused;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public int startPlay(String playUrl, int playType) {
        url = playUrl;
        paused = false;
        if (playUrl == null || playUrl.isEmpty()) {
            report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
            return -1;
        }
        PLAYING.add(this);
        report(TXLiveConstants.PLAY_EVT_CONNECT_SUCC);
        report(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        return 0;
    }

    /**
     * clearLastFrame is ignored because no frame is ever drawn here; in LiteAV it decides whether
     * the view keeps the last picture.
     */
    public int stopPlay(boolean clearLastFrame) {
        PLAYING.remove(this);
        url = null;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPlaying() {
        return url != null && !paused;
    }

    /** Stand-in only: the stream at playUrl ended, as its server would tell the players. */
    public static void endStream(String playUrl) {
        for (TXLivePlayer p : PLAYING) {
            if (playUrl.equals(p.url)) {
                p.report(TXLiveConstants.PLAY_EVT_PLAY_END);
                PLAYING.remove(p);
            }
        }
    }

    private void report(int event) {
        String playing = url;
        MAIN.post(() -> {
            ITXLivePlayListener l = listener;
            if (l == null || (event != TXLiveConstants.PLAY_ERR_NET_DISCONNECT && event != TXLiveConstants.PLAY_EVT_PLAY_END
                    && (url == null || !url.equals(playing)))) return;
            Bundle param = new Bundle();
            param.putString(TXLiveConstants.EVT_MSG, "event " + event);
            l.onPlayEvent(event, param);
        });
    }
}
