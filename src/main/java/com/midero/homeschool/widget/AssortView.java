/*
 * Draws 27 index labels, "#" and then A to Z, in equal bands down the view, and maps touches to
 * those bands. onTouchEvent turns the touch's y into a band index. On down or move it reports the
 * letter only when the band differs from the last one reported. On up or cancel it forgets that
 * band and reports the release.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a grouped list: touching or sliding over a letter tells the listener,
 * lifting the finger tells it too.
 */
public class AssortView extends View {

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String letter);

        void onTouchAssortUP();
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchAssortListener mListener;
    /**
     * -1 means nothing has been reported in this gesture, so the first valid band always reports.
     */
    private int mSelected = -1;

    public AssortView(Context context) {
        this(context, null);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp, because scaledDensity follows the user's font-size setting.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits a quarter cell above its band's bottom. Example: a height of 540
            // gives a cell of 20, so "A" (i=1) is drawn at y = 40 - 5 = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give 100/540*27 = 5, which is "E". A y at or past the
        // bottom gives 27 or more, and a y far enough above the top gives a negative index. The
        // range check below drops both.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != mSelected) {
                    mSelected = index;
                    if (mListener != null) {
                        mListener.onTouchAssortListener(LETTERS[index]);
                    }
                }
                // Returning true even for out-of-range moves keeps the rest of the gesture coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                if (mListener != null) {
                    mListener.onTouchAssortUP();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
