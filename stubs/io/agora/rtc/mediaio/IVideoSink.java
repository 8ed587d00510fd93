/** Stand-in for Agora's IVideoSink: a remote video renderer (no picture is drawn). */
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
