/*
 * Implemented by the screen that owns a PagerLayoutManager. onPageRelease's isNext is true when
 * the last scroll delta was zero or positive.
 */
package com.galmeto.imglist.video.common;

import android.view.View;

/**
 * The pages of a PagerLayoutManager: the first laid out, the one the user settles on, and each one
 * left. Declared in Java so that Kotlin listeners may take the views as View or View?.
 */
public interface OnViewPagerListener {
    void onInitComplete(View view);

    void onPageRelease(boolean isNext, int position, View view);

    void onPageSelected(int position, boolean isBottom, View view);
}
