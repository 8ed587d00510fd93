/*
 * Adapts the presenter's NewChatRoomView events to a set of empty hooks that a room screen
 * overrides. Some events map one to one, some call two hooks in a fixed order, and some are
 * ignored here. The hooks without @Override don't come from the interface. No event in this class
 * leads to onLinkConnected, onLinkRefused, onLinkTimeout, onLinkReset, onStopToast,
 * onStreamStopped, onRequestRoomInfo, onLinkMicPush or onRoomListLoaded, so whoever needs them
 * calls them directly.
 */
package com.galmeto.live.room.impl;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.room.listener.NewChatRoomView;

import java.util.List;

/**
 * The room screen's side of RoomActivityPresenter: turns the presenter's events into the screen's
 * steps (stream ended, network error, link mic started or refused, ...), which a room overrides.
 * It also takes the room-list answers of LiveRoomViewModel.getLiveList.
 */
public class NewChatRoomViewImpl implements NewChatRoomView {

    @Override
    public void showMessage(String message) {
        // showToast is empty here, so presenter messages are dropped unless a subclass overrides
        // it.
        showToast(message);
    }

    @Override
    public void onPlayBegin() {
        onEnterRoom();
    }

    @Override
    public void onPlayEnd() {
        onStreamEnded();
    }

    @Override
    public void onPlayDisconnected() {
        onNetworkError();
    }

    @Override
    public void onResolutionChanged(int width, int height) {
    }

    @Override
    public void onPushDisconnected() {
        // The push error is reported before the room is closed, so a subclass sees the failure
        // first.
        onPushError();
        onRoomClosed();
    }

    @Override
    public void onLeaveRoom() {
        onIdle();
    }

    @Override
    public void showLinkMicRequest(String requesterId) {
        onLinkInvite(requesterId);
    }

    @Override
    public void onLinkMicAccepted() {
        onLinkMicStart();
    }

    @Override
    public void onLinkMicRejected(String message) {
        // The refusal hook runs before the message hook, so the message follows the refused state.
        onLinkMicRefused();
        onLinkMacMessage(message);
    }

    @Override
    public void onStopLinkMicRequest(String userId) {
    }

    @Override
    public void onLinkMicStopped() {
        onLinkEnded();
    }

    @Override
    public void onLinkMicPushStarted() {
    }

    @Override
    public void onLinkMicPushStopped() {
    }

    /** A viewer (targetId) asks the host to link mic. */
    public void onLinkInvite(String targetId) {
    }

    @Override
    public void onLinkMicJoined(String userId) {
        // The joined viewer's id is handed on unchanged.
        onLinkAccepted(userId);
    }

    /** The host accepted userId's link mic: its stream is to be played. */
    public void onLinkAccepted(String userId) {
    }

    /** The linked viewer's stream plays. */
    public void onLinkConnected() {
    }

    /**
     * Reached from onLinkMicStopped.
     */
    public void onLinkEnded() {
    }

    public void onLinkRefused() {
    }

    public void onLinkTimeout() {
    }

    public void onLinkReset() {
    }

    /** The host's push failed: the live is over. */
    public void onRoomClosed() {
    }

    public void onStopToast() {
    }

    @Override
    public void onLinkMicPlayFailed() {
        // A failed link-mic play reuses the message hook and passes an empty string.
        onLinkMacMessage("");
    }

    @Override
    public void onLinkMicPlayStopped() {
    }

    /** The stream is playing: the room is entered. */
    public void onEnterRoom() {
    }

    public void showToast(String msg) {
    }

    /** The host paused the stream. */
    public void onStreamStopped() {
    }

    /**
     * Reached from onPlayEnd.
     */
    public void onStreamEnded() {
    }

    /**
     * Reached from onPlayDisconnected.
     */
    public void onNetworkError() {
    }

    public void onPushError() {
    }

    public void onLinkMicRefused() {
    }

    /**
     * Reached from onLinkMicAccepted.
     */
    public void onLinkMicStart() {
    }

    /**
     * Reached from onLeaveRoom.
     */
    public void onIdle() {
    }

    public void onLinkMacMessage(String message) {
    }

    public void onRequestRoomInfo() {
    }

    public void onLinkMicPush(String pushUrl) {
    }

    /** A room list arrived, for the refresh type it was asked with. */
    public void onRoomListLoaded(List<LiveModel> list, int refreshType, LiveModel switchRoom) {
    }
}
