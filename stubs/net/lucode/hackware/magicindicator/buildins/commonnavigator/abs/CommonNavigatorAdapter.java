/**
 * Stand-in for MagicIndicator's CommonNavigatorAdapter. Callers override either the readable names or
 * the obfuscated a(..) names, so each pair defaults to the other.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * No data-set observers or notifyDataSetChanged, unlike the library's adapter; a changed count
 * shows only after setAdapter is called again.
 */
public abstract class CommonNavigatorAdapter {
    public int getCount() {
        return a();
    }

    public int a() {
        return getCount();
    }

    public IPagerTitleView getTitleView(Context context, int index) {
        return a(context, index);
    }

    public IPagerTitleView a(Context context, int index) {
        return getTitleView(context, index);
    }

    public IPagerIndicator getIndicator(Context context) {
        return a(context);
    }

    public IPagerIndicator a(Context context) {
        return getIndicator(context);
    }
}
