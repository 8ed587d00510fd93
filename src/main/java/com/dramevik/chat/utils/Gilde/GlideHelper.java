/*
 * Loads pictures into ImageViews with Glide, giving each kind its own shape and placeholder. Every
 * request goes through Glide.with(view), so it follows the view's lifecycle. Each ends in
 * into(view), which replaces any request still running for that view, as when list rows are
 * recycled. Several public names are aliases that call another loader unchanged, so changing a
 * loader changes its aliases too.
 */
package com.dramevik.chat.utils.Gilde;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dramevik.chat.R;
import com.galmeto.base.utils.GlideBlurformation;
import com.galmeto.base.utils.TCUtils;

/** Loads the chat program's pictures into their views with Glide. */
public final class GlideHelper {
    private GlideHelper() {
    }

    /** The picture at url, with placeholder shown while it loads and when it cannot. */
    public static void e(ImageView view, String url, @DrawableRes int placeholder) {
        // One drawable serves as both placeholder and error picture, so a failed load leaves the
        // placeholder showing.
        Glide.with(view).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        // Uses the square default head, not the circle one that loadAvatar uses.
        e(view, url, R.drawable.default_head);
    }

    /** A user's picture, in a circle. */
    public static void loadAvatar(ImageView view, String url) {
        // The placeholders are circle drawables because Glide's transforms are applied to the
        // loaded picture, not to placeholders.
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.default_circle_head).error(R.drawable.default_circle_head)).into(view);
    }

    public static void loadCircleImage(ImageView view, String url) {
        loadAvatar(view, url);
    }

    /** In a circle, with placeholder while it loads and when it cannot. */
    public static void glideCircle(ImageView view, String url, @DrawableRes int placeholder) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(view);
    }

    /** Cropped to the view, its corners rounded by radiusDp. */
    public static void glideRound(ImageView view, String url, int radiusDp) {
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped picture; in
        // the other order, cropping would cut them away. The radius is converted to pixels and
        // raised to at least 1, because RoundedCorners rejects 0 or less: a radiusDp of 0 becomes
        // 1 pixel.
        Glide.with(view).load(url).apply(new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(Math.max(1, TCUtils.dp2pxConvertInt(view.getContext(), radiusDp))))
                .placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)).into(view);
    }

    public static void loadRoundImage(ImageView view, String url, int radiusDp) {
        glideRound(view, url, radiusDp);
    }

    public static void loadWithPlaceholder(ImageView view, String url, @DrawableRes int placeholder) {
        e(view, url, placeholder);
    }

    /** A picture or a video's cover, cropped to the view. */
    public static void loadCover(ImageView view, String url) {
        Glide.with(view).load(url).apply(new RequestOptions().centerCrop()
                .placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)).into(view);
    }

    public static void loadPhoto(ImageView view, String url) {
        loadCover(view, url);
    }

    /** A locked picture: cropped and blurred by radius, so it shows only what it is about. */
    public static void loadBlurred(ImageView view, String url, int radius) {
        // Cropped before blurring, so the blur covers exactly what the view shows; radius is
        // passed to GlideBlurformation unchanged.
        Glide.with(view).load(url).apply(new RequestOptions().transform(new CenterCrop(), new GlideBlurformation(view.getContext(), radius))
                .placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)).into(view);
    }
}
