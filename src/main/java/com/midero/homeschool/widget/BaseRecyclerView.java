/*
 * Provides an abstract RecyclerView base whose nested helpers set spacing around list and grid
 * items. The grid decorations split a pixel gap between columns according to each item's column
 * index. SimpleListItemDecoration adds gaps according to PLACE_* bit flags and can paint a divider
 * bar under each visible child. Its builder-style setters return the same decoration, so they are
 * chained after construction and before the decoration is attached. SimpleTypeListItem is a plain
 * holder pairing an int type with a flag and a data value.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public abstract class BaseRecyclerView extends RecyclerView {

    /**
     * Each constant is a distinct bit, so positions can be OR-ed together for spanEnablePlace; for
     * example, PLACE_TOP | PLACE_MIDDLE = 3. Each offset branch tests one bit with a mask.
     */
    public static final int PLACE_TOP = 1;
    public static final int PLACE_MIDDLE = 2;
    public static final int PLACE_BOTTOM = 4;
    public static final int PLACE_LEFT = 8;
    public static final int PLACE_RIGHT = 16;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class SimpleGridItemDecoration extends ItemDecoration {

        int mSpanCount;
        int mSpanSize = 0;

        /**
         * spanDp is converted to pixels once here. spanCount must be positive, because
         * getItemOffsets uses it as both a modulus and a divisor.
         */
        public SimpleGridItemDecoration(Context context, float spanDp, int spanCount) {
            mSpanSize = ScreenUtil.dpToPx(context, spanDp);
            mSpanCount = spanCount;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int childPos = parent.getChildAdapterPosition(view);
            int column = childPos % mSpanCount; // item column
            // spacing = mSpanSize * (n - 1) / n
            outRect.left = column * mSpanSize / mSpanCount;
            // Worked example with spanCount 3 and a 30 px span: columns 0, 1 and 2 get left
            // offsets 0, 10 and 20 and right offsets 20, 10 and 0. Every item therefore gives up
            // 20 px, each inner gap (one item's right plus the next item's left) is 30 px, and
            // there is nothing at the outer edges.
            outRect.right = mSpanSize - (column + 1) * mSpanSize / mSpanCount;
            // Only rows after the first get a top gap, so items in the first row keep a top offset
            // of 0.
            if (childPos >= mSpanCount) {
                outRect.top = mSpanSize;
            }
        }
    }

    public static class SimpleListItemDecoration extends ItemDecoration {

        protected int spanMarginLeft;
        protected int spanMarginRight;
        protected int spanMarginTop;
        protected int spanMarginBottom;
        protected Context context;
        protected int mSpanSize = 0;
        protected boolean enableSpanLine = false;
        protected Paint mPaint;
        protected int place = PLACE_MIDDLE;

        /**
         * This is compared against LinearLayoutManager.HORIZONTAL. The LinearLayout orientation
         * constants have the same values, so either class's constant works in setMode. Any value
         * other than HORIZONTAL uses vertical offsets.
         */
        private int mode = LinearLayout.VERTICAL;

        public SimpleListItemDecoration(Context context, float spanDp) {
            this.context = context;
            mSpanSize = ScreenUtil.dpToPx(context, spanDp);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(context.getResources().getColor(R.color.bg_color_line));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            // The divider is painted only after enableSpanLine() has been called. onDraw runs
            // before the items themselves are drawn, so the bars sit beneath the children.
            if(enableSpanLine) {
                drawVertical(c, parent);
            }
        }

        /**
         * These margins position the divider bar. Left and right inset it from the parent's
         * padding, top moves it down from the child's bottom edge, and bottom is added to its
         * height. All values are converted from dp using the context passed to the constructor.
         */
        public SimpleListItemDecoration spanLineMargin(float mLeftDp, float mTopDp,
                                                       float mRightDp, float mBottomDp) {
            spanMarginLeft = ScreenUtil.dpToPx(context, mLeftDp);
            spanMarginRight = ScreenUtil.dpToPx(context, mRightDp);
            spanMarginTop = ScreenUtil.dpToPx(context, mTopDp);
            spanMarginBottom = ScreenUtil.dpToPx(context, mBottomDp);
            return this;
        }

        public SimpleListItemDecoration enableSpanLine() {
            enableSpanLine = true;
            return this;
        }

        /**
         * Takes an OR of PLACE_* bits and replaces the default PLACE_MIDDLE. Without PLACE_MIDDLE,
         * items between the first and the last get no gap.
         */
        public SimpleListItemDecoration spanEnablePlace(int palce) {
            this.place = palce;
            return this;
        }

        public SimpleListItemDecoration setMode(int mode) {
            this.mode = mode;
            return this;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if(mode == LinearLayoutManager.HORIZONTAL) {
                getHorizontalItemOffsets(outRect, view, parent, state);
            } else {
                getVerticalItemOffsets(outRect, view, parent, state);
            }
        }

        /**
         * Vertical lists set only top and bottom offsets. Example: with place = PLACE_TOP |
         * PLACE_BOTTOM and 10 px, the first item gets top 10, the last gets bottom 10 and middle
         * items get 0. The first-position branch is tested first, so a single-item list receives
         * only the top gap.
         */
        public void getVerticalItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int childPos = parent.getChildAdapterPosition(view);
            if(childPos == 0) {
                outRect.set(0, (PLACE_TOP == (place & PLACE_TOP)) ? mSpanSize : 0, 0, 0);
            } else if(childPos == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, (PLACE_MIDDLE == (place & PLACE_MIDDLE)) ? mSpanSize : 0, 0,
                        (PLACE_BOTTOM == (place & PLACE_BOTTOM)) ? mSpanSize : 0);
            } else {
                outRect.set(0, (PLACE_MIDDLE == (place & PLACE_MIDDLE)) ? mSpanSize : 0, 0, 0);
            }
        }

        /**
         * Mirrors the vertical case: left is used for the first item and for items in between, and
         * right is used for the last item.
         */
        public void getHorizontalItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int childPos = parent.getChildAdapterPosition(view);
            if(childPos == 0) {
                outRect.set((PLACE_LEFT == (place & PLACE_LEFT)) ? mSpanSize : 0, 0, 0, 0);
            } else if(childPos == parent.getAdapter().getItemCount() - 1) {
                outRect.set((PLACE_MIDDLE == (place & PLACE_MIDDLE)) ? mSpanSize : 0, 0,
                        (PLACE_RIGHT == (place & PLACE_RIGHT)) ? mSpanSize : 0, 0);
            } else {
                outRect.set((PLACE_MIDDLE == (place & PLACE_MIDDLE)) ? mSpanSize : 0, 0, 0, 0);
            }
        }

        /**
         * Draws one bar per currently attached child, not per adapter item, across the parent's
         * width inside its padding and the horizontal margins. The bar's top is the child's bottom
         * plus its bottom margin plus spanMarginTop. Its height is mSpanSize + spanMarginBottom.
         */
        protected void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft() + spanMarginLeft;
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - spanMarginRight;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // LayoutParams here resolves to RecyclerView.LayoutParams, the type RecyclerView
                // gives its children.
                final LayoutParams params = (LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin + spanMarginTop;
                final int bottom = top + mSpanSize + spanMarginBottom;
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Generic row holder with T for the payload and F for the flag. The no-arg constructor leaves
     * type at 0 and both references null.
     */
    public static class SimpleTypeListItem <T,F> {
        public int type;
        public F flag;
        public T data;

        public SimpleTypeListItem() { }

        public SimpleTypeListItem(int type, F flag, T data) {
            this.type = type;
            this.flag = flag;
            this.data = data;
        }
    }

    /**
     * Only the left offset is computed here, from the column index and spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        // int spanCount 每行的列数
        // int spacingDp 间距，单位dp
        // boolean includeEdge 是否包含边缘
        public GridSpacingItemDecoration(Context context, int spanCount, int spacingDp, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = ScreenUtil.dpToPx(context, spacingDp);
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Worked example with spanCount 3 and 30 px: with includeEdge, columns 0, 1 and 2 get
            // left offsets 30, 20 and 10; without it they get 0, 10 and 20. Integer division
            // truncates, so spacings that are not divisible by spanCount lose fractions of a
            // pixel.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            }
        }
    }
}
