package com.midero.homeschool.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The J5 lists: a RecyclerView that starts with a vertical LinearLayoutManager, with the
 * "no more" footer row its adapters share.
 */
public class AdmireListView extends RecyclerView {

    public AdmireListView(Context context) {
        this(context, null);
    }

    public AdmireListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new FullyLinearLayoutManager(context));
    }

    /** The list's layout manager: a LinearLayoutManager (or a GridLayoutManager) in every J5 list. */
    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }

    /** The first row shown, or -1 without a layout manager. */
    public int getFirstVisibleItemPosition() {
        LinearLayoutManager lm = getLayoutManager();
        return lm == null ? -1 : lm.findFirstVisibleItemPosition();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        LinearLayoutManager lm = getLayoutManager();
        if (lm != null) {
            lm.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * A vertical linear layout that measures all its rows, so the list can sit inside a
     * scrolling parent.
     */
    public static class FullyLinearLayoutManager extends LinearLayoutManager {
        public FullyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }
    }

    /** The footer row telling that the list has no more items. */
    public static class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(TextView itemView) {
            super(itemView);
        }

        public static NoMoreViewHolder create(Activity activity, ViewGroup parent) {
            TextView view = new TextView(activity);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    activity.getResources().getDisplayMetrics());
            view.setPadding(0, padding, 0, padding);
            view.setTextColor(Color.GRAY);
            view.setText("没有更多了");
            return new NoMoreViewHolder(view);
        }

        public NoMoreViewHolder bottomMargin(int margin) {
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin = margin;
            return this;
        }
    }
}
