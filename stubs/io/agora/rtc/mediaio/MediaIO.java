/** Stand-in for Agora's MediaIO: the buffer type and pixel format the renderer is set to. */
package io.agora.rtc.mediaio;

public class MediaIO {
    public enum BufferType {
        BYTE_ARRAY
    }

    public enum PixelFormat {
        RGBA
    }
}
