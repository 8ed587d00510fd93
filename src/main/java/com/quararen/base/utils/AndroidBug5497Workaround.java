/*
 * assistActivity attaches a layout listener to the first child of the activity's content frame. On
 * each global layout, it sets that child's height to the visible frame's bottom while a keyboard
 * shows, and back to match parent otherwise.
 */
package com.quararen.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets a full-screen activity's content shrink above the soft keyboard, which adjustResize does
 * not do for full-screen windows: the content's height follows the window's visible part.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int lastHeight;

    public static void assistActivity(Activity activity) {
        // The instance stays reachable only through the listener it registers.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content != null) content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom;
        // Skips an unchanged height, since requestLayout causes another global layout that would
        // otherwise repeat this work endlessly.
        if (height == lastHeight || height <= 0) return;
        lastHeight = height;
        // For a 2000 px root with a visible bottom of 1200, 800 px is hidden, which is over 500,
        // so the content becomes 1200 px high.
        int full = content.getRootView().getHeight();
        // Only a keyboard (over a quarter of the screen hidden) shrinks the content.
        content.getLayoutParams().height = full - height > full / 4 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
