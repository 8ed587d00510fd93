/** Stand-in for the maker's player controller: a view over a LifecycleVideoView that hears its play state. */
package com.fenrinor.player.video;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoController extends FrameLayout {
    /** The player this controls, set when it is put over one. */
    protected LifecycleVideoView player;

    public VideoController(Context context) {
        super(context);
    }

    /** Called with each play state of the player (LifecycleVideoView.STATE_*). */
    protected void onPlayStateChanged(int state) {
    }

    /** Back to the look of a video not started. */
    public void reset() {
    }
}
