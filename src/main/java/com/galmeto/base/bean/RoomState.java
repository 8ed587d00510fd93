/*
 * Holds the room banner flags as strings read through getters. isNewAdorable is a boolean that
 * defaults to false and marks the first-recharge state.
 */
package com.galmeto.base.bean;

/** JSON bean: the viewer's state in a room: the first-recharge and growth-fund banners. */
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
