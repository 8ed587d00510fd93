/** Stand-in for Agora's IVideoSource: a custom video source the engine starts and stops. */
package io.agora.rtc.mediaio;

public interface IVideoSource {
    default boolean onInitialize(IVideoFrameConsumer consumer) {
        return true;
    }

    default boolean onStart() {
        return true;
    }

    default void onStop() {
    }

    default void onDispose() {
    }
}
