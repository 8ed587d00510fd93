/*
 * Holds three id strings, peerId, flagId and roomId, each with a getter and a setter.
 */
package com.dramevik.chat.model;

public class PeiLiaoLiverModel {

    /**
     * peerId and roomId start from the same preset string, while flagId stays null until set.
     */
    private String peerId = "1000004";
    private String flagId;
    private String roomId = "1000004";

    public String getFlagId() {
        return flagId;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


}
