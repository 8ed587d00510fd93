/*
 * Stand-in for the SenseTime beauty SDK's camera display (no served package; it drives the camera
 * and native face filters through OpenGL). No camera is opened and no frame is drawn, so the
 * settings have no effect on any picture: it keeps the beauty values, switches and camera facing
 * it is given, so the beauty dialog works.
 */
package com.quararen.beautify.display;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraDisplayDoubleInputMultithread {

    public interface OnRendererStatusListener {
        int onRenderFrame(byte[] bytes, int textureId, int width, int height, long timestamp);

        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onRendererStatusChanged();
    }

    private final float[] beautyParams = new float[26];
    private OnRendererStatusListener listener;
    private Handler handler;
    private boolean beautify;
    private boolean sticker;
    private boolean filter;
    private boolean makeup;
    private boolean frontCamera = true;
    private boolean resumed;
    private boolean released;

    public CameraDisplayDoubleInputMultithread(Context context, ChangePreviewSizeListener listener, GLSurfaceView view) {
    }

    public void setOnRendererStatusListener(OnRendererStatusListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void enableBeautify(boolean enabled) {
        beautify = enabled;
    }

    public void enableSticker(boolean enabled) {
        sticker = enabled;
    }

    public void enableFilter(boolean enabled) {
        filter = enabled;
    }

    public void enableMakeup(boolean enabled) {
        makeup = enabled;
    }

    public void setBeautyParam(int index, float value) {
        if (index >= 0 && index < beautyParams.length) beautyParams[index] = value;
    }

    public float getBeautyParam(int index) {
        return beautyParams[index];
    }

    public boolean isBeautifyEnabled() {
        return beautify;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (listener != null) listener.onRendererStatusChanged();
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onDestroy() {
        resumed = false;
        listener = null;
    }

    public void release() {
        released = true;
    }
}
