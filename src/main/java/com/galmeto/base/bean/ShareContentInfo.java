/*
 * Binds a live room card's view to its LiveModel by passing both straight to the shared-element
 * base class.
 */
package com.galmeto.base.bean;

import android.view.View;

import com.hw.ycshareelement.transition.ShareElementInfo;

/** The shared-element transition info of a live room card: the card's view and its room. */
public class ShareContentInfo extends ShareElementInfo<LiveModel> {
    public ShareContentInfo(View view, LiveModel data) {
        super(view, data);
    }
}
