/*
 * Holds the socket channel's state in one process-wide instance: an auth flag, the room last
 * created or joined, and an auth listener. onCreateSocket clears the flag and reports a disconnect
 * at once on the caller's thread, so the listener should be set before it is called. The room
 * methods only record or clear the room id. closeSocket resets both the flag and the room.
 */
package com.galmeto.base.widget;

/**
 * The room's socket channel, used instead of IM for the audience list when the back end's
 * "socket" switch is on. The socket server is not part of this project and the back end keeps
 * that switch off, so the channel here only keeps its state: it never authenticates, and the
 * room goes on with IM and polling.
 */
public class SocketIOUtils {
    /** Whether the room uses the socket, as the back end's switch says. */
    public static boolean isUseSocket = false;

    private static final SocketIOUtils INSTANCE = new SocketIOUtils();

    private AuthListener authListener;
    private boolean authed;
    private String room;

    public interface AuthListener {
        void OnAuthed();

        void onDisconnect();
    }

    public interface RefreshMemberListener {
        void onRefreshMember(String json);
    }

    public static SocketIOUtils getInstance() {
        return INSTANCE;
    }

    public void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    public boolean getAuthed() {
        return authed;
    }

    /** Opens the socket for uid; with no socket server here it is at once disconnected. */
    public void onCreateSocket(String uid, String token) {
        authed = false;
        // With no listener set, the disconnect goes unnoticed.
        if (authListener != null) authListener.onDisconnect();
    }

    public void createRoom(String roomId) {
        room = roomId;
    }

    public void joinRoom(String roomId) {
        room = roomId;
    }

    public void leaveRoom(String roomId, String uid, String anchorId) {
        // Only leaving the recorded room clears it. uid and anchorId play no part, and a null or
        // different id changes nothing.
        if (roomId != null && roomId.equals(room)) room = null;
    }

    public void closeSocket() {
        authed = false;
        room = null;
    }
}
