/* Stand-in for BubbleLayout's com.daasuu.bl.BubbleLayout (not served): a frame drawn as a bubble whose arrow sits at a side and offset. */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private static final float ARROW = 16f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition = 24f;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * The library reads bl_ XML attributes for colour, arrow size, arrow side, corner radius and
     * stroke, but these are ignored here. The bubble is dark grey with a 16 px arrow and 8 px
     * corners, and only the setters move the arrow.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFF333333);
        setPadding((int) ARROW, (int) ARROW, (int) ARROW, (int) ARROW);
    }

    public BubbleLayout setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        invalidate();
        return this;
    }

    public BubbleLayout setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        canvas.drawRoundRect(ARROW, ARROW, w - ARROW, h - ARROW, 8f, 8f, paint);
        Path arrow = new Path();
        switch (arrowDirection) {
            case TOP:
                arrow.moveTo(arrowPosition, ARROW); arrow.lineTo(arrowPosition + ARROW / 2, 0); arrow.lineTo(arrowPosition + ARROW, ARROW);
                break;
            case BOTTOM:
                arrow.moveTo(arrowPosition, h - ARROW); arrow.lineTo(arrowPosition + ARROW / 2, h); arrow.lineTo(arrowPosition + ARROW, h - ARROW);
                break;
            case RIGHT:
                arrow.moveTo(w - ARROW, arrowPosition); arrow.lineTo(w, arrowPosition + ARROW / 2); arrow.lineTo(w - ARROW, arrowPosition + ARROW);
                break;
            default:
                arrow.moveTo(ARROW, arrowPosition); arrow.lineTo(0, arrowPosition + ARROW / 2); arrow.lineTo(ARROW, arrowPosition + ARROW);
                break;
        }
        canvas.drawPath(arrow, paint);
    }
}
