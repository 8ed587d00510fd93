/*
 * FIT_CENTER scales the picture keeping its aspect ratio, centred, leaving empty bands on the
 * sides that do not match.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The big-picture viewer's image: the whole picture, fitted inside the view. */
public class PicView extends AppCompatImageView {
    public PicView(Context context) {
        // Chains so both constructors set the scale type.
        this(context, null);
    }

    public PicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
