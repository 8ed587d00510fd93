/**
 * Stand-in for LiteAV's TXLivePusher: no camera, no stream. A successful startPusher posts
 * PUSH_EVT_PUSH_BEGIN to the main looper, sent to the listener set at that time; stopPusher
 * drops events still pending.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler main = new Handler(Looper.getMainLooper());

    private ITXLivePushListener listener;
    private VideoCustomProcessListener videoProcessListener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private boolean mirror;
    private float micVolume = 1f;
    private int videoQuality;
    private String url;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    public interface VideoCustomProcessListener {
    }

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        this.videoProcessListener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.videoQuality = quality;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public boolean setMirror(boolean enable) {
        this.mirror = enable;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean setMicVolume(float volume) {
        this.micVolume = volume;
        return true;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        this.previewView = view;
    }

    public void stopScreenCapture() {
    }

    /** Returns 0 on success, -1 for an empty URL. */
    public int startPusher(String pushUrl) {
        if (TextUtils.isEmpty(pushUrl)) {
            return -1;
        }
        main.removeCallbacksAndMessages(null);
        url = pushUrl;
        pushing = true;
        paused = false;
        main.post(() -> {
            if (pushing && listener != null) {
                Bundle param = new Bundle();
                param.putString("EVT_MSG", "Start pushing " + url);
                param.putLong("EVT_TIME", System.currentTimeMillis());
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, param);
            }
        });
        return 0;
    }

    public void stopPusher() {
        main.removeCallbacksAndMessages(null);
        pushing = false;
        paused = false;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** No picture exists here, so no snapshot is delivered. */
    public void snapshot(ITXSnapshotListener listener) {
    }
}
