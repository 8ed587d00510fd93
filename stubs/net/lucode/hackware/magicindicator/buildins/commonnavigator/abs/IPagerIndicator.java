/** Stand-in for MagicIndicator's IPagerIndicator: pager events plus the title positions to draw against. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Every method has an empty default here; the library's interface has none, so an indicator must
 * implement all four.
 */
public interface IPagerIndicator {
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    default void onPageSelected(int position) {
    }

    default void onPageScrollStateChanged(int state) {
    }

    default void onPositionDataProvide(List<PositionData> dataList) {
    }
}
