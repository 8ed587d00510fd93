/**
 * Stand-in for LiteAV's live pusher (camera, encoder, CDN upload): nothing is captured or sent.
 * startPusher reports PUSH_EVT_PUSH_BEGIN on the main thread for a non-empty URL and
 * PUSH_ERR_NET_DISCONNECT for an empty one; the pushing state follows start, pause and stop. It keeps
 * the settings it is given (quality, mirror, beauty, mute), which a test can read back.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private boolean pushing;
    private int videoQuality;
    private boolean mirror;
    private int beautyLevel;
    private boolean mute;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public interface VideoCustomProcessListener {
    }

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public int startPusher(String url) {
        pushing = url != null && !url.isEmpty();
        int event = pushing ? TXLiveConstants.PUSH_EVT_PUSH_BEGIN : TXLiveConstants.PUSH_ERR_NET_DISCONNECT;
        MAIN.post(() -> {
            if (listener != null) listener.onPushEvent(event, new Bundle());
        });
        return pushing ? 0 : -1;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    /**
     * Pausing and resuming do nothing in this stub, while LiteAV's pusher stops and then resumes
     * sending the stream.
     */
    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopScreenCapture() {
    }

    /**
     * Only the beauty level is kept here; the style, whitening and ruddiness values are dropped,
     * while LiteAV's pusher applies all four to the camera picture.
     */
    public boolean setBeautyFilter(int style, int beauty, int white, int ruddy) {
        beautyLevel = beauty;
        return true;
    }

    public boolean setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
        return true;
    }

    public void setMicVolume(float volume) {
    }

    public boolean setMirror(boolean mirror) {
        this.mirror = mirror;
        return true;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public boolean isMirror() {
        return mirror;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public boolean isMute() {
        return mute;
    }

    /** No camera here: the snapshot is an empty frame. */
    public void snapshot(ITXSnapshotListener listener) {
        if (listener != null) listener.onSnapshot(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }
}
