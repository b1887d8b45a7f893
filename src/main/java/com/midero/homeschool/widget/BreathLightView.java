/*
 * Draws a circle centred in the layout that shrinks and grows without end, behind the layout's
 * children. The colour comes from attribute index 0 or from setBlColor, with its alpha byte split
 * off so setBlAlpha can scale it. An AnimatorSet started in init drives setBlScale and setBlAlpha,
 * and onDraw paints the circle with the resulting radius and paint. removeAnim cancels that set.
 */
package com.midero.homeschool.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;

/**
 * 氛围呼吸灯效果
 */

public class BreathLightView extends RelativeLayout {

    private AnimatorSet set;
    private float mBlRadius = 0;
    private int mBlAlpha = 0;
    private Paint mBlPaint;

    public BreathLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BreathLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // ViewGroups skip onDraw by default; clearing this flag lets the circle be painted.
        setWillNotDraw(false);
        mBlPaint = new Paint();
        mBlPaint.setAntiAlias(true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BreathLightView);
        try {
            String blColor = a.getString(0);
            int originColor = Color.parseColor(blColor);
            // Example: "#80FF0000" gives the paint RGB red and stores alpha 0x80 = 128 in
            // mBlAlpha, so a later setBlAlpha(0.5f) yields 64.
            mBlPaint.setColor(originColor & 0x00ffffff);
            mBlAlpha = ((originColor >> 24) & 0xff);
            mBlPaint.setAlpha(mBlAlpha);
        } finally {
            a.recycle();
        }
        // ObjectAnimator needs API 11. On older versions no animation runs and mBlRadius stays 0.
        if(Build.VERSION.SDK_INT >= 11) {
            // the animated property names map to setBlScale / setBlAlpha
            ObjectAnimator animator1  = ObjectAnimator.ofFloat(this, "blScale", 1f, .5f);
            animator1.setRepeatMode(ValueAnimator.REVERSE);
            animator1.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this,"blAlpha", 1f, 1f);
            animator2.setRepeatMode(ValueAnimator.REVERSE);
            animator2.setRepeatCount(ValueAnimator.INFINITE);

            set = new AnimatorSet();
            set.playTogether(animator1, animator2);
            // Scale runs from 1 to 0.5 and back, 1500 ms each way, so for a 200 px tall view the
            // radius moves between 100 and 50 px.
            set.setDuration(1500).start();
        }
    }

    public void removeAnim() {
        if(set != null) {
            set.cancel();
            set = null;
        }
    }

    public void setBlScale(float scale) {
        // Uses the current height, so before layout, when the height is still 0, the radius is 0.
        mBlRadius = getHeight() / 2f * scale;
        invalidate();
    }

    public void setBlAlpha(float alpha) {
        // No invalidate here: the repaint comes from setBlScale, whose animator runs alongside
        // this one in the same set.
        mBlPaint.setAlpha((int)(mBlAlpha * alpha));
    }

    public void setBlColor(String color) {
        if(mBlPaint != null) {
            int originColor = Color.parseColor(color);
            mBlPaint.setColor(originColor & 0x00ffffff);
            mBlAlpha = ((originColor >> 24) & 0xff);
            mBlPaint.setAlpha(mBlAlpha);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mBlRadius, mBlPaint);
    }
}
