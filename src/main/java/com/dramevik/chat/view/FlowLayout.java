/*
 * Adds no behaviour; both constructors pass straight through, so the view can be built in code or
 * from XML.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;

/** The chat program's name for the live program's FlowLayout (children in rows that wrap). */
public class FlowLayout extends com.galmeto.base.widget.FlowLayout {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
