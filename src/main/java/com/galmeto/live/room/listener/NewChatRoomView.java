/*
 * NewChatRoomViewImpl implements it and maps each event to its own overridable steps. The methods
 * are plain notifications without results.
 */
package com.galmeto.live.room.listener;

/** What RoomActivityPresenter reports to the room screen: player, pusher and link-mic events. */
public interface NewChatRoomView {
    void showMessage(String message);

    void onPlayBegin();

    void onPlayEnd();

    void onPlayDisconnected();

    void onResolutionChanged(int width, int height);

    void onPushDisconnected();

    void onLeaveRoom();

    /**
     * The requester's id is what the host's accept or refuse answers.
     */
    void showLinkMicRequest(String requesterId);

    void onLinkMicAccepted();

    /**
     * The message given with a refusal goes on to the screen.
     */
    void onLinkMicRejected(String message);

    void onStopLinkMicRequest(String userId);

    void onLinkMicStopped();

    void onLinkMicPushStarted();

    void onLinkMicPushStopped();

    void onLinkMicPlayFailed();

    void onLinkMicPlayStopped();

    /** The accepted viewer userId's stream is up. */
    void onLinkMicJoined(String userId);
}
