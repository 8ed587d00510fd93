/**
 * Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title that
 * slides with the pager. a/c/d(float) are the obfuscated setRoundRadius/setYOffset/setLineHeight.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * No x offset or start and end interpolators here, which the library's indicator also offers.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 0, the default, spans the whole title. */
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private int mode;
    private float lineHeight, lineWidth, roundRadius, yOffset;
    private List<Integer> colors;
    private List<PositionData> positions;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /** setLineHeight. */
    public void d(float lineHeight) {
        setLineHeight(lineHeight);
    }

    /** setRoundRadius. */
    public void a(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /** setYOffset: distance from the bottom edge. */
    public void c(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty() || position < 0) return;
        int last = positions.size() - 1;
        // A position past the end reuses the last title here; the library extrapolates an
        // imitative position beyond the last title instead.
        PositionData from = positions.get(Math.min(position, last));
        PositionData to = positions.get(Math.min(position + 1, last));
        if (colors != null && !colors.isEmpty()) {
            int c0 = colors.get(position % colors.size());
            int c1 = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argb.evaluate(positionOffset, c0, c1));
        }
        float left0 = left(from), left1 = left(to), right0 = right(from), right1 = right(to);
        // Both edges move linearly with the offset here; the library passes them through its start
        // and end interpolators, which are linear only by default.
        lineRect.left = left0 + (left1 - left0) * positionOffset;
        lineRect.right = right0 + (right1 - right0) * positionOffset;
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    private float left(PositionData d) {
        if (mode == MODE_WRAP_CONTENT) return d.mContentLeft;
        if (mode == MODE_EXACTLY) return d.mLeft + (d.width() - lineWidth) / 2;
        return d.mLeft;
    }

    private float right(PositionData d) {
        if (mode == MODE_WRAP_CONTENT) return d.mContentRight;
        if (mode == MODE_EXACTLY) return d.mLeft + (d.width() + lineWidth) / 2;
        return d.mRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
