/*
 * A RecyclerView divider decoration that draws a line under each child, with margins set through
 * spanLineMargin. Items of view type 2 get no line, and neither does the item directly above a
 * type 2 item.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListItemDecoration extends BaseRecyclerView.SimpleListItemDecoration {
    public ListItemDecoration(Context context) {
        super(context, 1);
        enableSpanLine();
        spanLineMargin(76f, 0, 0f, 0f);
    }
    @Override
    protected void drawVertical(Canvas c, RecyclerView parent) {
        final int paddingLeft = parent.getPaddingLeft() + this.spanMarginLeft;
        // The right edge is spanMarginRight inside the inner right edge of the parent.
        final int paddingRight = parent.getMeasuredWidth() - parent.getPaddingRight() - this.spanMarginRight;
        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            // The adapter position, not the child index, is used, so the type checks match the
            // data even when the list is scrolled.
            int position = parent.getChildAdapterPosition(child);
            int itemViewType = parent.getAdapter().getItemViewType(position);
            // 类型 2 的条目及其前一条不画分割线
            if(itemViewType != 2) {
                int count = parent.getAdapter().getItemCount();
                boolean isNoData = false;
                // The last item has no next item, so it always gets a line unless it is type 2
                // itself.
                if(position + 1 < count) {
                    itemViewType = parent.getAdapter().getItemViewType(position + 1);
                    isNoData = itemViewType == 2;
                }
                if(!isNoData) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                    // The line starts spanMarginTop below the child's bottom margin. For example,
                    // a bottom of 200 with no margins and mSpanSize 1 gives a rect from 200 to
                    // 201.
                    int top = child.getBottom() + params.bottomMargin + this.spanMarginTop;
                    float bottom = this.mSpanSize + top + this.spanMarginBottom;
                    c.drawRect((float) paddingLeft, top, paddingRight, bottom, mPaint);
                }
            }
        }

    }
}
