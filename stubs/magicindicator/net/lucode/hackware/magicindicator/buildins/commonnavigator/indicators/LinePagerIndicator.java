/* Stand-in for MagicIndicator's LinePagerIndicator (not served): a line in the first given colour under the selected title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth, lineHeight, roundRadius;
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the first colour is kept. The library's LinePagerIndicator blends between the given
     * colours as pages scroll.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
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
        setMinimumHeight((int) lineHeight);
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View parent = (View) getParent();
        if (!(parent instanceof android.view.ViewGroup)) return;
        View titles = ((android.view.ViewGroup) parent).getChildAt(0);
        if (!(titles instanceof android.view.ViewGroup) || position >= ((android.view.ViewGroup) titles).getChildCount()) return;
        View title = ((android.view.ViewGroup) titles).getChildAt(position);
        float center = title.getLeft() + title.getWidth() / 2f;
        // MODE_WRAP_CONTENT spans the whole title here, like MODE_MATCH_EDGE. The library sizes it
        // to the title's text instead.
        float half = (mode == MODE_EXACTLY ? lineWidth : title.getWidth()) / 2f;
        canvas.drawRoundRect(center - half, 0, center + half, lineHeight, roundRadius, roundRadius, paint);
    }
}
