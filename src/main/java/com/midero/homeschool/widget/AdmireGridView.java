/*
 * A RecyclerView with the two standard constructors and FullyGridLayoutManager, a grid layout
 * manager that auto-measures and never scrolls vertically by itself.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A grid list.
 */
public class AdmireGridView extends RecyclerView {

    public AdmireGridView(Context context) {
        super(context);
    }

    public AdmireGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A grid that lays out all its rows, for grids inside scrolling parents. */
    public static class FullyGridLayoutManager extends GridLayoutManager {
        public FullyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            // Auto-measure lets a wrap_content RecyclerView size itself to all its rows.
            setAutoMeasureEnabled(true);
        }

        @Override
        public boolean canScrollVertically() {
            // Returning false leaves vertical scrolling to the parent.
            return false;
        }
    }
}
