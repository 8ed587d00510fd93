/*
 * Stand-in for Agora RTC's texture video source (see io.agora.rtc.RtcEngine). No picture leaves
 * this process: the consumer counts the local frames it is given.
 */
package io.agora.rtc.mediaio;

import io.agora.rtc.gl.EglBase;

public class TextureSource {
    private final EglBase.Context eglContext = new EglBase.Context() {
    };
    private int frames;
    private final IVideoFrameConsumer consumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            // Every argument, the pixels included, is ignored here; only the count grows.
            frames++;
        }
    };

    public EglBase.Context getEglContext() {
        return eglContext;
    }

    public IVideoFrameConsumer getConsumer() {
        return consumer;
    }

    public int getFrameCount() {
        return frames;
    }
}
