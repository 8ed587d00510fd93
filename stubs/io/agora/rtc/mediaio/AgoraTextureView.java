/** Stand-in for Agora's AgoraTextureView: a TextureView used as a remote renderer; draws nothing. */
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import io.agora.rtc.gl.EglBase;

public class AgoraTextureView extends TextureView implements IVideoSink {
    private EglBase.Context eglContext;
    private MediaIO.BufferType bufferType;
    private MediaIO.PixelFormat pixelFormat;

    public AgoraTextureView(Context context) {
        super(context);
    }

    public AgoraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext) {
        this.eglContext = sharedContext;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }
}
