/*
 * Gives every item the same trailing spacing, with the dp values turned into pixels at layout
 * time, so the first item gets no leading gap and the last item keeps its gap.
 */
package com.dramevik.chat.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space after each item of a list: horizontalDp to its right, verticalDp below it. */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalDp;
    private final int verticalDp;

    public CommonItemDecoration(int horizontalDp, int verticalDp) {
        this.horizontalDp = horizontalDp;
        this.verticalDp = verticalDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The dp values are scaled by screen density on each call, so 8dp at density 3 becomes
        // 24px.
        float density = view.getResources().getDisplayMetrics().density;
        outRect.set(0, 0, Math.round(horizontalDp * density), Math.round(verticalDp * density));
    }
}
