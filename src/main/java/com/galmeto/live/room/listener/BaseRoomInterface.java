/*
 * Both room activity contracts build on this interface: LiverActivityInterface for the host and
 * ViewerActivityInterface for the viewer. A room fragment therefore reaches its activity's chat
 * manager, exit, room switch and PK steps through one type.
 */
package com.galmeto.live.room.listener;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.im.TCChatRoomMgr;

/** What a room fragment asks of the room activity that hosts it. */
public interface BaseRoomInterface {
    /**
     * The activity owns the room's chat manager, and fragments borrow it.
     */
    TCChatRoomMgr getChatRoomMgr();

    /** Leaves the room (success: the room ended as it should). */
    void onExitRequested(boolean success);

    /** Stops the room's playback and link mic, leaving the screen up (kicked, banned, closed). */
    void stopPlayback();

    /** Moves to the given room. */
    void switchRoom(LiveModel model);

    /** A PK started: shows the PK panel. */
    void showPkControlAt(long delayMillis);

    /**
     * Gives the activity the PK end event, with its data, to pass on.
     */
    void onPkEnd(ServicePkEndBean bean);

    /** Whether the user can send room messages now (the room's IM group is joined). */
    boolean canSendMessage();

    /** The PK panel closed. */
    void onReset();
}
