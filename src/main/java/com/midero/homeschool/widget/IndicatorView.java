/*
 * Draws a row of dots centred in the view, with the dot at the selected index in white and the
 * rest in grey. Both setters store their value and invalidate, so onDraw recomputes the whole row
 * from the current count and selection. Dot size and gap are fixed in dp at construction.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 圆点指示器
 */
public class IndicatorView extends ImageView {

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each dot uses selPaint when its index equals selIndex and defaultPaint otherwise.
     */
    private Paint defaultPaint, selPaint;
    /**
     * 圆点大小
     */
    private float circleSize = 0;

    /**
     * 间距
     */
    private float circleSpan = 0;

    /**
     * 圆点个数
     */
    private int pointNumber = 0;

    /**
     * 选中的index
     */
    private int selIndex = 0;

    private void init() {
        defaultPaint = new Paint();
        defaultPaint.setColor(Color.parseColor("#8f9c9e"));
        defaultPaint.setAntiAlias(true);
        selPaint = new Paint();
        selPaint.setColor(Color.WHITE);
        selPaint.setAntiAlias(true);
        // Both values are converted to pixels once here and never change afterwards.
        circleSize = ScreenUtil.dpToPx(getContext(), 4);
        circleSpan = ScreenUtil.dpToPx(getContext(), 16);
    }

    /**
     * 获取圆点个数
     */
    public int getPointNumber() {
        return pointNumber;
    }


    /**
     * 设置圆点数目
     * @param pointNumber
     */
    public final void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
        invalidate();
    }

    /**
     * The index is not checked against the count; a value outside 0 to pointNumber-1 just leaves
     * every dot grey.
     */
    public final void setSelPointIndex(int index) {
        this.selIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a count of zero or less, only the ImageView's own content is drawn.
        if (pointNumber > 0) {
            int width = getMeasuredWidth();
            // Measured size is used, so the row is centred within the size from the last measure
            // pass.
            int height = getMeasuredHeight();

            float y = height / 2.0f;
            // circleSize is also passed as the radius below. For 3 dots, totalWidth = 3*4dp +
            // 2*16dp = 44dp, and the x values are start+2dp, start+22dp and start+42dp, where start
            // is (width-44dp)/2, so the middle dot sits at width/2.
            float totalWidth = pointNumber * circleSize + (pointNumber - 1) * circleSpan;
            float initStartX = (width - totalWidth) / 2.0f;
            for (int i = 0; i < pointNumber; i++) {
                float circleCenterX = initStartX + circleSize / 2.0f + (i * (circleSpan + circleSize));
                canvas.drawCircle(circleCenterX, y, circleSize, selIndex == i ? selPaint : defaultPaint);
            }
        }
    }
}
