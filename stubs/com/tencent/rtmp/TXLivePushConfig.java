/** Stand-in for LiteAV's TXLivePushConfig: keeps the pusher settings. */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    Bitmap pauseImg;
    int pauseImgTime;
    int pauseImgFps;
    int pauseFlag;
    int videoFps;
    int videoResolution;
    int minVideoBitrate;
    int maxVideoBitrate;
    boolean autoAdjustBitrate;
    boolean aec;
    boolean pureAudioPush;
    int hardwareAcceleration;
    int audioSampleRate;
    int customModeType;

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseImgTime = time;
        pauseImgFps = fps;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setVideoFPS(int fps) {
        videoFps = fps;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        maxVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean enabled) {
        autoAdjustBitrate = enabled;
    }

    public void enableAEC(boolean enabled) {
        aec = enabled;
    }

    public void enablePureAudioPush(boolean enabled) {
        pureAudioPush = enabled;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }

    public void setCustomModeType(int type) {
        customModeType = type;
    }
}
