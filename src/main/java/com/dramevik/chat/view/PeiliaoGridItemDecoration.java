/*
 * Splits a fixed gap between the columns of a grid so that every cell loses the same width, and
 * adds the gap above every row but the first.
 */
package com.dramevik.chat.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps of 5dp between the cells of a grid, none at its outer edges. */
public class PeiliaoGridItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = Math.round(5 * view.getResources().getDisplayMetrics().density);
        // Any other layout manager is treated as a single column.
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, keep zero offsets.
        if (position < 0) return;
        int column = position % spans;
        // With 3 spans and a 15px gap, columns get left/right of 0/10, 5/5 and 10/0, which gives
        // 15px between cells and 10px taken from each.
        outRect.left = column * space / spans;
        outRect.right = space - (column + 1) * space / spans;
        // Only positions past the first row get the top gap.
        if (position >= spans) outRect.top = space;
    }
}
