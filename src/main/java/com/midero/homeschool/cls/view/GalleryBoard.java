/*
 * Builds a vertical board with a 48 dp done button over a four-column picture grid. The grid's
 * first cell is the camera entry, and the rest are the device images from MediaHelper.loadImages.
 * init must run first, because it creates the grid, the adapter and the folded height that the
 * other methods use. The grid reports clicks to this board as its listener. Check-box clicks are
 * recorded in mSelItems by position and then passed on, with picture clicks, to the listener given
 * to setOptListener. The first drag spreads the board and tells the listener; the done button or
 * closeGallery folds it again.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.adapter.GalleryGridAdapter;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * The picture board under a post or feedback editor: the camera tile and the gallery's pictures in
 * a grid with a check box each, and a "完成" button. It starts as a short strip of rows; the first
 * scroll spreads it over the screen, and closeGallery folds it back.
 */
public class GalleryBoard extends LinearLayout implements GalleryGridAdapter.OptListener {

    /**
     * Callbacks for the host screen: the grid's picture callbacks, passed through unchanged, plus
     * the spread and done events this board adds.
     */
    public abstract static class OptListener implements GalleryGridAdapter.OptListener {
        public abstract void onGallerySpreadStart();

        public abstract void onDone(String[] filePaths);
    }

    private GalleryGridAdapter mAdapter;
    private RecyclerView mGrid;
    private OptListener mOptListener;
    /**
     * Checked items keyed by adapter position. SparseArrayCompat keeps keys sorted, so the done
     * button lists paths in grid order. Example: checking position 7 and then position 3 yields
     * the path of 3 first, then 7.
     */
    private final SparseArrayCompat<KeyValuePair<MediaHelper.MediaInfo, Boolean>> mSelItems = new SparseArrayCompat<>();
    /**
     * True from the first drag until the next fold, so later drags do not call spread again.
     */
    private boolean mSpread;
    private int mFoldedHeight;

    public GalleryBoard(Context context) {
        super(context);
    }

    public GalleryBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes of the folded board for this screen: {board height, grid cell height, bottom margin
     * of the tab bar above it}. A cell is a quarter of the screen width; the board shows two rows.
     */
    public static int[] getPrepareHeight(Context context) {
        int cell = ScreenUtil.getScreenWidth(context) / 4;
        int bar = ScreenUtil.dpToPx(context, 48);
        return new int[]{cell * 2 + bar, cell, cell * 2 + bar};
    }

    /** rows: how many grid rows the folded board shows. */
    public void init(BaseActivity activity, int rows) {
        setOrientation(VERTICAL);
        removeAllViews();
        int[] size = getPrepareHeight(activity);
        // The folded height is rows cells plus the 48 dp done bar. On a 1080 px wide screen at 3
        // px per dp with rows = 2, that is 270 * 2 + 144 = 684 px.
        mFoldedHeight = size[1] * rows + ScreenUtil.dpToPx(activity, 48);
        TextView done = new TextView(activity);
        done.setText("完成");
        done.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int pad = ScreenUtil.dpToPx(activity, 12);
        done.setPadding(pad, 0, pad, 0);
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are read before the board folds. The selection itself is not cleared here
                // or by closeGallery.
                String[] paths = new String[mSelItems.size()];
                for (int i = 0; i < mSelItems.size(); i++) {
                    paths[i] = mSelItems.valueAt(i).key.oriPath;
                }
                closeGallery();
                if (mOptListener != null) {
                    mOptListener.onDone(paths);
                }
            }
        });
        addView(done, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(activity, 48)));
        mGrid = new RecyclerView(activity);
        mGrid.setLayoutManager(new GridLayoutManager(activity, 4));
        mAdapter = new GalleryGridAdapter(activity, this);
        ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> items = new ArrayList<>();
        // The camera tile is always item 0, so gallery pictures start at position 1, and the
        // positions in mSelItems count it.
        items.add(new KeyValuePair<MediaHelper.MediaInfo, Boolean>(
                new MediaHelper.MediaInfo(0, GalleryGridAdapter.CAMERA_PATH), false));
        for (MediaHelper.MediaInfo info : MediaHelper.loadImages(activity)) {
            items.add(new KeyValuePair<MediaHelper.MediaInfo, Boolean>(info, false));
        }
        mAdapter.setItemList(items);
        mGrid.setAdapter(mAdapter);
        mGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a finger drag spreads the board, and only while mSpread is false; flings
                // and settling do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !mSpread) {
                    spread();
                }
            }
        });
        // Zero height with weight 1 lets the grid fill whatever height remains under the done bar,
        // folded or spread.
        addView(mGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setFolded();
    }

    /**
     * Applies mFoldedHeight only when layout params exist; a board not yet added to a parent keeps
     * its height.
     */
    private void setFolded() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = mFoldedHeight;
            setLayoutParams(lp);
        }
    }

    private void spread() {
        mSpread = true;
        if (mOptListener != null) {
            // The listener hears this before the new height is requested.
            mOptListener.onGallerySpreadStart();
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    public boolean isSpread() {
        return mSpread;
    }

    public void closeGallery() {
        mSpread = false;
        setFolded();
    }

    public void setOptListener(OptListener listener) {
        mOptListener = listener;
    }

    public GalleryGridAdapter getAdapter() {
        return mAdapter;
    }

    /** The checked pictures by grid position. */
    public SparseArrayCompat<KeyValuePair<MediaHelper.MediaInfo, Boolean>> getSelItems() {
        return mSelItems;
    }

    @Override
    public void onPictureClick(View view, int position, MediaHelper.MediaInfo imageInfo) {
        if (mOptListener != null) {
            mOptListener.onPictureClick(view, position, imageInfo);
        }
    }

    @Override
    public void onPictureSelFlagClick(View view, int position, KeyValuePair<MediaHelper.MediaInfo, Boolean> item) {
        if (item.value) {
            // item.value is the check state the adapter passes in. True stores the item under its
            // position, replacing any entry there; false drops it.
            mSelItems.put(position, item);
        } else {
            mSelItems.remove(position);
        }
        if (mOptListener != null) {
            mOptListener.onPictureSelFlagClick(view, position, item);
        }
    }
}
