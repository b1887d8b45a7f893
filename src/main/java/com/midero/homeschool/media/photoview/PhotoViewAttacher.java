package com.midero.homeschool.media.photoview;

import android.view.View;

/**
 * Callbacks of a PhotoView.
 */
public class PhotoViewAttacher {

    /**
     * A single tap on the picture, at x, y within the view.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
