/**
 * Stand-in for MagicIndicator's CommonPagerTitleView: a title made of any content view, reporting
 * selection and scroll progress to a listener. The listener's names are the obfuscated ones the
 * callers implement: a(i,n) deselected, b(i,n) selected, a(i,n,p,ltr) enter, b(i,n,p,ltr) leave.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener listener;
    private ContentPositionDataProvider provider;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    public void setContentPositionDataProvider(ContentPositionDataProvider provider) {
        this.provider = provider;
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) listener.b(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) listener.a(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) listener.b(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) listener.a(index, totalCount, enterPercent, leftToRight);
    }

    public int getContentLeft() {
        return provider != null ? provider.getContentLeft() : getLeft();
    }

    public int getContentTop() {
        return provider != null ? provider.getContentTop() : getTop();
    }

    public int getContentRight() {
        return provider != null ? provider.getContentRight() : getRight();
    }

    public int getContentBottom() {
        return provider != null ? provider.getContentBottom() : getBottom();
    }

    public interface OnPagerTitleChangeListener {
        /** onDeselected. */
        void a(int index, int totalCount);

        /** onSelected. */
        void b(int index, int totalCount);

        /** onEnter. */
        void a(int index, int totalCount, float enterPercent, boolean leftToRight);

        /** onLeave. */
        void b(int index, int totalCount, float leavePercent, boolean leftToRight);
    }

    public interface ContentPositionDataProvider {
        int getContentLeft();

        int getContentTop();

        int getContentRight();

        int getContentBottom();
    }
}
