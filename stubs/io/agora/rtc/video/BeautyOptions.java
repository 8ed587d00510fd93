/** Stand-in for Agora's BeautyOptions: the engine's built-in beauty settings. */
package io.agora.rtc.video;

public class BeautyOptions {
    public BeautyOptions() {
    }
}
