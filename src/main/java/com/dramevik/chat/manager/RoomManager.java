/*
 * Holds one static boolean, inRoom, which starts false and is read and set through the INSTANCE
 * singleton.
 */
package com.dramevik.chat.manager;

public final class RoomManager {

    public static final RoomManager INSTANCE = new RoomManager();
    private static boolean inRoom;

    private RoomManager() {

    }

    public final boolean getInRoom() {
        return inRoom;
    }

    public final void setInRoom(boolean mInRoom) {
        inRoom = mInRoom;
    }


}
