package com.dramevik.chat.utils.Gilde;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dramevik.chat.R;

/** Loads the chat program's pictures into their views with Glide. */
public final class GlideHelper {
    private GlideHelper() {
    }

    /** The picture at url, with placeholder shown while it loads and when it cannot. */
    public static void e(ImageView view, String url, @DrawableRes int placeholder) {
        Glide.with(view).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        e(view, url, R.drawable.default_head);
    }

    /** A user's picture, in a circle. */
    public static void loadAvatar(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.default_circle_head).error(R.drawable.default_circle_head)).into(view);
    }
}
