/** Stand-in for the maker's base player view (com.fenrinor.player); LifecycleVideoView is the one that plays. */
package com.fenrinor.player.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class HappyVideoPlayer extends FrameLayout {
    public HappyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
