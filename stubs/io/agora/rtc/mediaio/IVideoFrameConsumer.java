/** Stand-in for Agora's IVideoFrameConsumer: takes frames from a custom video source. */
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
