/*
 * Adds the host-only requests on top of BaseRoomInterface: PK invites and video, ending the live,
 * mirror, mute and voice options, and the close and close-link buttons. The fragment drives the
 * activity through it and passes state updates such as the live model, duration and mute.
 */
package com.galmeto.live.room.listener;

import android.widget.Chronometer;

import com.galmeto.base.bean.EndLiveModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;

/** What the host's room fragment asks of the host's room activity. */
public interface LiverActivityInterface extends BaseRoomInterface {
    /** Leaves the room; while live, false asks first and true ends the live. */
    void exitRoom(boolean isShowLog);

    /** Invites the anchor to a PK. */
    void sendPkRequest(PKLiveAnchorBean bean);

    /** Stops the PK's mixed picture. */
    void closePkVideo();

    /** The host asked to end the live. */
    void onCloseRoom();

    /** The voice option of the more menu. */
    void onOptionChanged(boolean enabled);

    /** Whether the viewers see the picture as the host does. */
    void onMirrorChanged(boolean mirror);

    /**
     * The end-of-live data comes with the fragment's own chronometer.
     */
    void onLiveEnded(String modelError, EndLiveModel endLiveModel, Chronometer chronometer);

    void onDurationChanged(long duration);

    /**
     * onLiveModelUpdated and onLiveModelCleared both hand the affected model over.
     */
    void onLiveModelUpdated(LiveModel model);

    void onLiveModelCleared(LiveModel model);

    void onMuteChanged(boolean isMute);

    void onLiveStatusChanged();

    void onLiveReady();

    void onLinkCancelled();

    void onPushFailed();

    /**
     * showCloseButton and hideCloseButton come as a pair.
     */
    void showCloseButton();

    void hideCloseButton();

    void onLinkMicStop();

    /**
     * onCloseLinkHidden and onCloseLinkShown come as a pair.
     */
    void onCloseLinkHidden();

    void onCloseLinkShown();

    boolean isSecretRoom();

    void sendText(String text);
}
