/*
 * A single-line text view whose marquee runs without the view needing focus.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One line of text that scrolls sideways without end when it is too long, focused or not. */
public class MarqueTextView extends AppCompatTextView {
    public MarqueTextView(Context context) {
        // Chains to the two-argument constructor so both paths set up the marquee.
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only for focused or selected views, so always answering true
        // keeps it moving without taking focus.
        return true;
    }
}
