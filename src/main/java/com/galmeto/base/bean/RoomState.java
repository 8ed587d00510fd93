package com.galmeto.base.bean;

/** JSON bean: a room's banner state (first-recharge and grow-fund images, adorable flag). */
public class RoomState {
    public String showNewAdorable;
    public String showGrowfund;
    public boolean isNewAdorable;

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public boolean isIsNewAdorable() {
        return isNewAdorable;
    }
}
