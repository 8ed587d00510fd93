/*
 * Adds the viewer-only requests on top of BaseRoomInterface: the link-mic dialog and buttons, room
 * swiping and reloading the room list.
 */
package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;

/** What the viewer's room fragment asks of the viewer's room activity. */
public interface ViewerActivityInterface extends BaseRoomInterface {
    /** Shows (or, when up, closes) the ask-to-link-mic dialog. */
    void showLinkMacDialog();

    /**
     * showCloseButton and hideCloseButton come as a pair.
     */
    void showCloseButton();

    void hideCloseButton();

    /**
     * Shows or hides the control that ends the viewer's link mic.
     */
    void showCloseLinkMac();

    void hideCloseLinkMac();

    /** Stops swiping to the next or previous room (while a game is open). */
    void disableRoomScroll();

    /**
     * Undoes disableRoomScroll.
     */
    void enableRoomScroll();

    /** Reloads the room list, then moves to liveModel (or locates the current room when null). */
    void requestRoom(LiveModel liveModel);

    boolean isSecretRoom();
}
