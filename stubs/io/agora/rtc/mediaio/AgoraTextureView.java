/* Stand-in for Agora RTC's remote video view (see io.agora.rtc.RtcEngine): a plain view, no picture. */
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.agora.rtc.gl.EglBase;

public class AgoraTextureView extends View {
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
        // The context is only stored, whereas Agora's view sets up its GL renderer on it.
        eglContext = sharedContext;
    }

    public void setBufferType(MediaIO.BufferType type) {
        bufferType = type;
    }

    public void setPixelFormat(MediaIO.PixelFormat format) {
        pixelFormat = format;
    }
}
