/**
 * Stand-in for the iBanner indicator adapter (com.ibanner): makes one indicator view a page and
 * moves the selection between them. Callers implement either the readable names or the obfuscated
 * a(..) names, so each pair defaults to the other.
 */
package com.ibanner.view;

import android.view.View;
import android.view.ViewGroup;

public interface IndicatorAdapter {
    default View createView(int position, ViewGroup parent) {
        return a(position, parent);
    }

    default View a(int position, ViewGroup parent) {
        return createView(position, parent);
    }

    default void onSelectionChanged(int position, View select, View lastSelect) {
        a(position, select, lastSelect);
    }

    default void a(int position, View select, View lastSelect) {
        onSelectionChanged(position, select, lastSelect);
    }
}
