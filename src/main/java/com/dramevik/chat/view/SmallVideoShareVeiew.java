/*
 * Holds one fixed-size image view and fills it from an address through Glide.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dramevik.chat.utils.TCUtils;

/** A short video's share card: the QR code picture (at the address given) that the share's screenshot carries. */
public class SmallVideoShareVeiew extends FrameLayout {
    /**
     * Created in the constructor and the only child of the card.
     */
    private final ImageView qrCode;

    public SmallVideoShareVeiew(Context context) {
        this(context, null);
    }

    public SmallVideoShareVeiew(Context context, AttributeSet attrs) {
        super(context, attrs);
        qrCode = new ImageView(context);
        // The code image is a 120dp square whatever size the card is.
        int size = TCUtils.dp2px(context, 120);
        addView(qrCode, new LayoutParams(size, size));
    }

    public void setRqCode(String rqCode) {
        // Glide loads the image in the background and ties the request to the view, so a later
        // call replaces an earlier load.
        Glide.with(qrCode).load(rqCode).into(qrCode);
    }
}
