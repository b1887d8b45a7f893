/*
 * A NestedScrollView that paints a shadow bitmap over its visible top edge when scrolled away from
 * the top, and over its visible bottom edge while more content lies below. Two matrices, rebuilt
 * on each size change, stretch the bitmap to the view width; the top one also flips it vertically.
 * The bitmap is decoded at construction and again on attach if needed, and recycled on detach;
 * draw skips the shadows while it is missing. The scroll range comes from NestedScrollView's
 * non-public getScrollRange, called by reflection.
 */
package com.midero.homeschool.widget.nest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.midero.homeschool.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EdgeNestedScrollView extends NestedScrollView {
    /**
     * Field initialisers run before the constructor body, so the bitmap exists before init and
     * onSizeChanged.
     */
    private Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_bar_shadow);
    private final Paint bitmapPaint = new Paint();
    private Matrix topMatrix;
    private Matrix bottomMatrix;
    private int width;
    private int height;

    public EdgeNestedScrollView(Context context) {
        this(context, null);
    }

    public EdgeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bitmapPaint.setAntiAlias(true);
        topMatrix = new Matrix();
        bottomMatrix = new Matrix();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        topMatrix.setTranslate(0, 0);
        // X scales by width / bitmap width; for example, a 10 px bitmap in a 300 px view is
        // stretched 30 times. A Y scale of -1 about half the bitmap height maps y to height - y,
        // flipping it within its own band.
        topMatrix.postScale(width / (float) bitmap.getWidth(), -1, 0, bitmap.getHeight() / 2f);
        bottomMatrix.setTranslate(0, 0);
        bottomMatrix.postScale(width / (float) bitmap.getWidth(), 1, 0, bitmap.getHeight() / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas in draw is in scrolled content coordinates, so translating by scrollY pins
        // the shadows to the visible window.
        int scrollPadding = getScrollY();
        int scrollRange = scrollRange();
        Rect rect = new Rect();
        // Its height is the visible height of the view, used to find the bottom edge.
        getLocalVisibleRect(rect);

        // The bitmap is recycled and nulled on detach and decoded again on attach.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // top
        canvas.save();
        // No top shadow while the content is at the very top.
        if (getScrollY() > 0) {
            canvas.translate(getPaddingLeft(), Math.max(0, scrollPadding));
            canvas.drawBitmap(bitmap, topMatrix, bitmapPaint);
        }
        canvas.restore();
        // bottom
        canvas.save();
        // A range of 0 means the content fits, so there is no bottom shadow. Once scrollY reaches
        // the range (say 500 of 500), the bottom shadow disappears.
        if (scrollPadding < scrollRange && scrollRange != 0) {
            // scrollY + visible height - bitmap height places the bitmap's lower edge on the
            // visible bottom.
            canvas.translate(getPaddingLeft(), Math.max(0, scrollPadding) + rect.height() - bitmap.getHeight());
            canvas.drawBitmap(bitmap, bottomMatrix, bitmapPaint);
        }
        canvas.restore();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_bar_shadow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * 反射调用父类的方法，得到滑动的最大范围
     */
    public int scrollRange() {
        int scrollRange = 0;
        try {
            // If reflection fails, the caught exceptions leave the range at 0, which suppresses
            // the bottom shadow.
            Method getScrollRange = NestedScrollView.class.getDeclaredMethod("getScrollRange");
            getScrollRange.setAccessible(true);
            Object obj = getScrollRange.invoke(this);
            scrollRange = (Integer) obj;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return scrollRange;
    }
}
