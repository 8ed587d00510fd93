/*
 * Reuses the first-place card's wiring with its own layout and adds a rank number.
 */
package com.dramevik.chat.pages.user.topcontribution;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dramevik.chat.R;

/** The card of the second or third guardian above the ranking list, with its rank. */
public class TopContributionView extends TopOneContributionView {
    private final TextView rank;

    public TopContributionView(Context context) {
        this(context, null);
    }

    public TopContributionView(Context context, AttributeSet attrs) {
        // The parent inflates this layout, so it must contain the parent's ids as well as
        // tvTopRank.
        super(context, attrs, R.layout.view_top_contribution);
        rank = findViewById(R.id.tvTopRank);
    }

    public void setRankTop(int top) {
        rank.setText(String.valueOf(top));
    }
}
