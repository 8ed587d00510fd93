/* Stand-in for Agora RTC's frame consumer (see io.agora.rtc.RtcEngine): takes local frames to send. */
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    /**
     * Only the byte-array call is declared; the SDK's consumer also has byte-buffer and texture
     * frame calls.
     */
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
