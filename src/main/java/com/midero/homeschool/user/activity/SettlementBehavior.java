/*
 * A CoordinatorLayout behavior that shrinks a header while its sibling scrolls. Measuring finds
 * the header, caches its text sizes, image size and natural height, and then measures the
 * scrolling child. Nested pre-scroll events take up the vertical delta, turn it into a scale
 * between 0.5 and 1, resize the header's texts and image, and re-measure the header. Layout then
 * places the header at the top and the child right below it, so the child grows as the header
 * shrinks. onMeasureChild has to run before any layout or scroll callback, because it is the only
 * place that fills these fields.
 */
package com.midero.homeschool.user.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.widget.AdmireImageView;

public class SettlementBehavior extends CoordinatorLayout.Behavior {

    private View mChildView;
    private View mHeadView;

    private CoordinatorLayout mRootView;
    private int mRootHeight;

    private Resources res;

    private TextView name1View;
    private TextView name2View;
    private TextView name3View;

    private AdmireImageView imageView;

    private RectF imageRectF;

    /**
     * Current header scale, from MIN_SCALE (0.5) for fully collapsed up to 1 for fully expanded.
     */
    private float newScale;

    private float name1Size;
    private float name2Size;
    private float name3Size;

    /**
     * Used only for upward scrolls, which must move at least this many pixels before the header
     * reacts.
     */
    private final int touchSlop;

    //缩放因子
    public static final float MIN_SCALE = 0.5f;
    public static final float MIN_FONT_SCALE = 0.8f;


    /**
     * Natural unscaled header height, used as the scroll distance that would change the scale by a
     * full 1.0.
     */
    private int headerMaxHeight;

    public SettlementBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = context.getResources();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        newScale = 1;
    }

    /**
     * Reads the header's current measured height, which scaleHeader updates, so the child's top
     * edge moves with the header. The child is stretched down to the parent's bottom.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {

        int headViewHeight = mHeadView.getMeasuredHeight();

        mHeadView.layout(0, 0, mHeadView.getMeasuredWidth(), headViewHeight);

        child.layout(0, headViewHeight, child.getMeasuredWidth(), parent.getMeasuredHeight());
        return true;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        int widthMode = View.MeasureSpec.getMode(parentWidthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(parentWidthMeasureSpec);
        mRootHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);

        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } else {
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }


        mRootView = parent;
        mChildView = child;

        // Runs once, on the first measure pass, so the sizes stored here are the full-size
        // reference values for every later scaling.
        if (mHeadView == null) {
            mHeadView = parent.findViewById(R.id.head_bar_layout);
            name1View = (TextView) mHeadView.findViewById(R.id.tv_good_name1);
            name2View = (TextView) mHeadView.findViewById(R.id.tv_good_name2);
            name3View = (TextView) mHeadView.findViewById(R.id.tv_pay_price);

            imageView = (AdmireImageView) mHeadView.findViewById(R.id.image_view);
            // Captures the image's measured size at this moment. scaleHeader multiplies it by
            // newScale, for example 200x200 at scale 0.5 becomes 100x100.
            imageRectF = new RectF(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());

            name1Size = name1View.getTextSize();
            name2Size = name2View.getTextSize();
            name3Size = name3View.getTextSize();

            // Measuring with UNSPECIFIED in both directions gives the header's natural height
            // rather than one limited by the parent.
            mHeadView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            headerMaxHeight = mHeadView.getMeasuredHeight();
        }

        return true;
    }

    //此方法在滚动前调用
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Because && binds tighter than ||, this reads as (upward, at least slop, still
        // collapsible) or (downward and still expandable), so downward scrolls react at any size.
        if (Math.abs(dy) >= touchSlop && canPullUp() && dy > 0 || canPullDown() && dy < 0) {

            if (dy > 0 || dy < 0) {
                // The header takes the whole vertical delta, even when the scale is clamped, so
                // the scrolling child does not move during these events.
                consumed[1] = dy;
                scaleHeader(dy);
            }

            // Layout has to run again so onLayoutChild can move the child up or down to the
            // header's new height.
            mRootView.requestLayout();
            child.invalidate();
        }


    }

    private boolean canPullDown() {
        return newScale < 1;
    }

    private boolean canPullUp() {
        return newScale > 0.5f;
    }


    /**
     * Returning true consumes the fling while the header can still change in that direction, so
     * the child does not fling until the header is fully collapsed or expanded.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {

        if (velocityY < 0 && canPullDown()) {
            //向下滑动
            return true;
        } else if (velocityY > 0 && canPullUp()) {
            //向上滑动
            return true;
        }

        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * Text never drops below 0.8 of its original size, while the image keeps scaling down to 0.5.
     * For example, at newScale 0.7 the texts use 0.8 and name2 is hidden, because it stays visible
     * only while the font scale is strictly above 0.8.
     */
    public void  scaleHeader(int dy) {

        calculateScale(dy);

        float modScale = newScale;
        if (newScale < MIN_FONT_SCALE) {
            modScale = MIN_FONT_SCALE;
        }

        float size1 = name1Size * modScale;
        float size2 = name2Size * modScale;
        float size3 = name3Size * modScale;

        name1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
        int visible = modScale > MIN_FONT_SCALE ? View.VISIBLE : View.GONE;
        name2View.setVisibility(visible);
        name2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
        name3View.setTextSize(TypedValue.COMPLEX_UNIT_PX, size3);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) (imageRectF.width() * newScale);
        params.height = (int) (imageRectF.height() * newScale);

        imageView.setLayoutParams(params);

        // The header is measured again so that its new smaller or larger height is ready for the
        // next onLayoutChild.
        mHeadView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    }


    /**
     * Accepts every nested scroll, on any axis, so pre-scroll events always arrive here.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return true;
    }

    /**
     * A positive dy (upward) lowers the scale by dy/headerMaxHeight. For example, a natural height
     * of 400 and dy 40 takes the scale from 1 to 0.9. The result is then clamped to the range 0.5
     * to 1.
     */
    private void calculateScale(int dy) {
        float abs = dy * 1f / headerMaxHeight;
        newScale -= abs;
        if (newScale < MIN_SCALE) {
            newScale = MIN_SCALE;
        }
        if (newScale > 1) {
            newScale = 1;
        }

        LogUtil.e("Settlement->newScale: " + newScale + "    , dy:  " + dy);

    }


}
