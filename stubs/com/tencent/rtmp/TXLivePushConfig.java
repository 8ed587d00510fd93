/** Stand-in for LiteAV's pusher settings: kept, not used (there is no camera or encoder here). */
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Each setter ignores its argument, while LiteAV's class keeps each setting for the pusher.
 */
public class TXLivePushConfig {
    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseImg(int time, int fps) {
    }

    public void setPauseFlag(int flag) {
    }

    public void setVideoFPS(int fps) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enablePureAudioPush(boolean enable) {
    }

    public void setAutoAdjustBitrate(boolean auto) {
    }

    public void setMinVideoBitrate(int kbps) {
    }

    public void setMaxVideoBitrate(int kbps) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setCustomModeType(int type) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAudioSampleRate(int rate) {
    }
}
