/* Stand-in for Agora RTC's EGL holder (see io.agora.rtc.RtcEngine): no GL context is made. */
package io.agora.rtc.gl;

public abstract class EglBase {
    public interface Context {
    }
}
