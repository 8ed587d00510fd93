/*
 * Hands the anchor the host picked in the picker dialog to its listener.
 */
package com.galmeto.live.room.pk;

import com.galmeto.base.bean.PKLiveAnchorBean;

/** Told which anchor the host picked to PK with. */
public interface PKInterface {
    void onPkAnchorSelected(PKLiveAnchorBean pkAnchorBean);
}
