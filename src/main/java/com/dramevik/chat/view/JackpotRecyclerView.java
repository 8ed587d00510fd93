/*
 * A plain RecyclerView with the code and XML constructors; the spinning comes from the layout
 * manager set on it.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The topic draw's reel: a list that its JackpotLinearLayoutManger spins. */
public class JackpotRecyclerView extends RecyclerView {
    public JackpotRecyclerView(Context context) {
        super(context);
    }

    public JackpotRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
