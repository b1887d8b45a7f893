/*
 * Places a CoordinatorLayout child below the first AppBarLayout it depends on, centered
 * horizontally at its declared width and then raised by a fixed 44 dp. Both the layout pass and
 * each dependency change go through layoutChildView, so the child moves with the app bar. On the
 * first placement it also finds the child's BubbleLayout and sets its arrow position from the
 * width.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.daasuu.bl.BubbleLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.List;

/**
 * AppBar 外 ScrollingView 自定义行为
 */
public class CusScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Scratch rects reused on every pass, so no Rect is allocated per layout.
     */
    private final Rect mTempRect1 = new Rect();
    private final Rect mTempRect2 = new Rect();

    private BubbleLayout bubbleLayout;

    public CusScrollingViewBehavior() {
        super();
    }

    public CusScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Re-lays out the child on each dependency change, so it follows the app bar as it moves.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        layoutChildView(parent, child);
        return false;
    }

    /**
     * Replaces the default placement. If the child has no AppBarLayout dependency, this call does
     * not position it.
     */
    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChildView(parent, child);
    }

    private void layoutChildView(CoordinatorLayout parent, View child) {
        final List<View> dependencies = parent.getDependencies(child);
        final View header = findFirstDependency(dependencies);
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final Rect available = mTempRect1;
            // Centers the declared width in the parent. A parent 1080 px wide with lp.width 600
            // and no padding or margins gives left 240 and right 840.
            final int left = parent.getPaddingLeft() + lp.leftMargin + (int) ((parent.getMeasuredWidth() - lp.width) / 2f);
            available.set(left,
                    header.getBottom() + lp.topMargin, left + lp.width,
                    parent.getHeight() + header.getBottom() - parent.getPaddingBottom()
                            - lp.bottomMargin);

            final Rect out = mTempRect2;
            // Fits a box of the child's declared size into available by gravity. Direction is
            // always left-to-right, so START means the left edge.
            GravityCompat.apply(resolveGravity(lp.gravity), lp.width, lp.height, available, out, ViewCompat.LAYOUT_DIRECTION_LTR);

            // 向上偏移 44dp
            int offsetY = ScreenUtil.dpToPx(parent.getContext(), 44);
            child.layout(out.left, out.top-offsetY, out.right, out.bottom-offsetY);

            // BubbleLayout arrow
            if (bubbleLayout == null) {
                bubbleLayout = (BubbleLayout) child.findViewById(R.id.bubbleLayout);
                // Set only on the first placement. A width of 600 puts the arrow at 280.
                bubbleLayout.setArrowPosition(lp.width/2 - 20);
            }
        }
    }

    View findFirstDependency(List<View> views) {
        for (int i = 0, z = views.size(); i < z; i++) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return view;
            }
        }
        return null;
    }

    private static int resolveGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }
}
