/**
 * Stand-in for the iBanner indicator adapter (com.ibanner): one indicator view per page and the
 * selection change between them. Readable and obfuscated a(..) names default to each other.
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
