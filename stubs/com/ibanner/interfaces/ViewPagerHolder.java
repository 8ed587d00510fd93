/**
 * Stand-in for the iBanner page holder (com.ibanner): creates a page view and binds its data.
 * Callers implement either the readable names or the obfuscated a(..) names, so each pair defaults
 * to the other.
 */
package com.ibanner.interfaces;

import android.content.Context;
import android.view.View;

public interface ViewPagerHolder<T> {
    default View createView(Context context) {
        return a(context);
    }

    default View a(Context context) {
        return createView(context);
    }

    default void onBind(Context context, int position, T data) {
        a(context, position, data);
    }

    default void a(Context context, int position, T data) {
        onBind(context, position, data);
    }
}
