/* Stand-in for Agora RTC's beauty options (see io.agora.rtc.RtcEngine): no effect on a picture. */
package io.agora.rtc.video;

/**
 * Empty here; the SDK class carries lightening, smoothness and redness levels.
 */
public class BeautyOptions {
}
