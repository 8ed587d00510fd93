/*
 * Holds a flagId, a roomId and an AnchorInfo object stored under the name girlInfoModel, each with
 * a getter and a setter.
 */
package com.dramevik.chat.model;

public class PeiLiaoViewerModel {

    private String flagId;
    /**
     * roomId defaults to empty, while flagId and girlInfoModel stay null, so check those two
     * before using them.
     */
    private String roomId = "";
    private AnchorInfo girlInfoModel;

    public String getFlagId() {
        return flagId;
    }

    public AnchorInfo getGirlInfoModel() {
        return girlInfoModel;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }


    public void setGirlInfoModel(AnchorInfo girlInfoModel) {
        this.girlInfoModel = girlInfoModel;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


}
