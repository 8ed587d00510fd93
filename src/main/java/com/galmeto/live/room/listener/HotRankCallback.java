package com.galmeto.live.room.listener;

/** A tap on a user in the hot-rank popup. */
public interface HotRankCallback {
    void onRankUserClick(String uid);
}
