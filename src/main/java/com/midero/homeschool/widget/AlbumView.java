/*
 * Extends GalleryBoard with a fixed row count, a slide-up opening animation and a listener type of
 * its own. init(activity) passes two rows to the board's init. autoOpen moves the view down by the
 * distance given to setMaxAnimDistance, then animates it back to its place in 250 ms.
 * setOptListener wraps an AlbumView listener in a GalleryBoard listener that forwards each of the
 * four callbacks unchanged.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.adapter.GalleryGridAdapter;
import com.midero.homeschool.cls.view.GalleryBoard;
import com.midero.homeschool.util.data.MediaHelper;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * The picture board of the web pages: the same grid as {@link GalleryBoard}, which slides in from
 * below when it opens (autoOpen) and reports to a listener interface.
 */
public class AlbumView extends GalleryBoard {

    public interface OptListener extends GalleryGridAdapter.OptListener {
        void onGallerySpreadStart();

        void onDone(String[] picturePaths);
    }

    private static final int ROWS = 2;
    private static final long OPEN_ANIM_MS = 250;

    /**
     * Defaults to 0, so autoOpen without setMaxAnimDistance starts from the view's own place and
     * nothing visibly moves.
     */
    private int mMaxAnimDistance;

    public AlbumView(Context context) {
        super(context);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseActivity activity) {
        init(activity, ROWS);
    }

    /** How far below its place the board starts when it slides in. */
    public void setMaxAnimDistance(int distance) {
        mMaxAnimDistance = distance;
    }

    public void autoOpen() {
        // The offset is set before the animation starts so the view begins below its place.
        // translationY(0) brings it back to its laid-out position.
        setTranslationY(mMaxAnimDistance);
        animate().translationY(0).setDuration(OPEN_ANIM_MS).start();
    }

    public void setOptListener(final OptListener listener) {
        // A null listener is passed on as null rather than as a wrapper that would call through
        // null.
        super.setOptListener(listener == null ? null : new GalleryBoard.OptListener() {
            @Override
            public void onGallerySpreadStart() {
                listener.onGallerySpreadStart();
            }

            @Override
            public void onDone(String[] filePaths) {
                listener.onDone(filePaths);
            }

            @Override
            public void onPictureClick(View view, int position, MediaHelper.MediaInfo imageInfo) {
                listener.onPictureClick(view, position, imageInfo);
            }

            @Override
            public void onPictureSelFlagClick(View view, int position, KeyValuePair<MediaHelper.MediaInfo, Boolean> item) {
                listener.onPictureSelFlagClick(view, position, item);
            }
        });
    }
}
