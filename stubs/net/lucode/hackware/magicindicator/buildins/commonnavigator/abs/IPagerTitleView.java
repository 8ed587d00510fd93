/** Stand-in for MagicIndicator's IPagerTitleView: selection and scroll-progress callbacks of a tab title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Every method has an empty default here; the library's interface has none, so a title must
 * implement all four.
 */
public interface IPagerTitleView {
    default void onSelected(int index, int totalCount) {
    }

    default void onDeselected(int index, int totalCount) {
    }

    default void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    default void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
