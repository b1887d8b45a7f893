/*
 * Wraps the picturepreview PhotoView so that a tap listener gets coordinates. dispatchTouchEvent
 * records the position of every touch event before the superclass handles it. The tap callback
 * installed by setOnViewTapListener then reports the last position recorded.
 */
package com.midero.homeschool.media.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.Unit;

/**
 * The zoomable picture view (picturepreview.photoview.PhotoView) with a tap listener that is told
 * where the tap fell.
 */
public class PhotoView extends com.midero.homeschool.picturepreview.photoview.PhotoView {
    /**
     * Coordinates of the most recent touch event, in view pixels; both stay 0 until the first
     * event arrives.
     */
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
        if (listener == null) {
            // A null listener clears the tap callback instead of wrapping null.
            setOnTapListener(null);
            return;
        }
        // The Kotlin tap callback is adapted from Java, so the lambda has to return Unit.INSTANCE.
        setOnTapListener(() -> {
            listener.onViewTap(PhotoView.this, lastX, lastY);
            return Unit.INSTANCE;
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The position is recorded before delegating, so a tap callback fired while the superclass
        // handles this event reads this event's position.
        lastX = event.getX();
        lastY = event.getY();
        return super.dispatchTouchEvent(event);
    }
}
