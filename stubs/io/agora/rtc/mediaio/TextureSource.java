/**
 * Stand-in for Agora's TextureSource: a custom video source with a shared EGL context handle; the
 * engine hands it a frame consumer when it is set as the video source.
 */
package io.agora.rtc.mediaio;

import io.agora.rtc.gl.EglBase;

public class TextureSource implements IVideoSource {
    private final EglBase.Context eglContext;
    protected final int width;
    protected final int height;
    private volatile IVideoFrameConsumer consumer;

    public TextureSource(EglBase.Context sharedContext, int width, int height) {
        this.eglContext = sharedContext != null ? sharedContext : new EglBase.Context() { };
        this.width = width;
        this.height = height;
    }

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    /** The engine's consumer, or null before the source is set on an engine. */
    public IVideoFrameConsumer getConsumer() {
        return consumer;
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        this.consumer = consumer;
        return true;
    }

    @Override
    public void onDispose() {
        consumer = null;
    }
}
