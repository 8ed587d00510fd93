/* Stand-in for Agora RTC's media I/O constants (see io.agora.rtc.RtcEngine). */
package io.agora.rtc.mediaio;

public class MediaIO {
    public enum BufferType { BYTE_BUFFER, BYTE_ARRAY, TEXTURE }

    public enum PixelFormat { I420, NV21, RGBA, TEXTURE_2D, TEXTURE_OES }
}
