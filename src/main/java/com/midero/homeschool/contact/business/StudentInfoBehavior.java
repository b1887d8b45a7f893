/*
 * Collapses a header over a scrolling sibling inside a CoordinatorLayout as the user scrolls. On
 * the first measure, onMeasureChild finds the toolbar bar, the name block and the banner by id and
 * records their sizes. onLayoutChild then stacks them and places the attached child just below the
 * banner. Nested pre-scroll events feed offset, which moves the banner and the child together by
 * translationY within [-mMaxOffset, 0]. Along the way it shrinks the head image through the shared
 * newScale and slides the name block up. Once the banner's visible bottom reaches the toolbar
 * height, the bar switches to theme 1 and the name snaps to its reduced size and color.
 */
package com.midero.homeschool.contact.business;

import android.content.Context;
import android.graphics.RectF;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.main.view.PersonalSettingHeadBar;

public class StudentInfoBehavior extends CoordinatorLayout.Behavior {
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    private PersonalSettingHeadBar mHeadBar;
    private int mToolBarHeight = 0;
    private View mHeadView = null;
    private HeadImgView mHeadImage;
    private View mNameLayout;
    private TextView mNameView;
    private CoordinatorLayout mRootView;
    private int mRootHeight = 0;
    private int mHeadViewHeight;
    //获取最大的偏移值
    private int mMaxOffset;
    //获取最大的偏移值
    private int mTxtMaxOffset;
    /**
     * Measured size of the head image at full scale; setHeadImageSize multiplies its width and
     * height by newScale.
     */
    private RectF mHeadImageRectF = null;
    private View mChildView;
    private int mTxtSizeExpand;
    private int mTxtSizeReduce;
    private int mTxtColorReduce;

    public StudentInfoBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Toolbar height is the collapsed header height; mMaxOffset and the dark/light switch in
        // offset are both measured against it.
        mToolBarHeight = context.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
        mTxtSizeExpand = context.getResources().getDimensionPixelSize(R.dimen.font_size_44pt);
        mTxtSizeReduce = context.getResources().getDimensionPixelSize(R.dimen.font_size_32pt);
        mTxtColorReduce = context.getResources().getColor(R.color.font_color_primary);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    /**
     * 判断是否有需要监听的滑动控件
     *
     * @param parent     CoordinatorLayout
     * @param child      Header CoordinatorLayout
     * @param dependency 目标滑动控件
     * @return 是/否
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the view with this id counts as a dependency; any other sibling, or null, gives
        // false.
        boolean depend = dependency != null && R.id.define_coordinator_banner_view == dependency.getId();
        return depend;
    }

    /**
     * 向上滑动时，直到头部完全收起前都返回TRUE
     */
    private boolean canPullUp() {
        // Translation runs from 0 (fully open) down to -mMaxOffset (collapsed), so any value above
        // the lower bound can still move up.
        return mHeadView.getTranslationY() > -mMaxOffset;
    }

    /**
     * 向下滑动时，直到头部完全展开前都返回TRUE
     */
    private boolean canPullDown() {
        return mHeadView.getTranslationY() < 0;
    }

    /**
     * 按滑动距离偏移头部和内容视图
     *
     * @param dy 滑动距离
     */
    public void offset(int dy) {
        // Scrolling content up gives a positive dy and a more negative translation. Example:
        // toolbar 56 and header 256 give mMaxOffset 200. At translation -150 with dy 60 the target
        // is -210, and -210 + 256 = 46 is at most 56, so the dark state is set and the target is
        // clamped to -200.
        int targetScroll = (int) (mHeadView.getTranslationY() - dy);
        if ((targetScroll + mHeadViewHeight) <= mToolBarHeight) {
            setToolbarDark();
        } else {
            // Name and image are animated only while the banner bottom stays below the toolbar
            // edge; once collapsed, setToolbarDark snaps them to their end values instead.
            animateTxtLayout(dy);
            setToolbarLight();
        }
        if (targetScroll < -mMaxOffset) {
            targetScroll = -mMaxOffset;
        }
        if (targetScroll > 0) {
            targetScroll = 0;
        }
        mHeadView.setTranslationY(targetScroll);
        // The child gets the same translation as the banner, so it stays attached to the banner's
        // bottom edge.
        mChildView.setTranslationY(targetScroll);
    }

    private void setToolbarDark() {
        mHeadBar.setTheme(1);
        // Collapsed state: the name block moves fully up, and the name takes the reduced size and
        // color. newScale is reset to 0, which hides the head image.
        mNameLayout.setTranslationY(-mTxtMaxOffset);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSizeReduce);
        mNameView.setTextColor(mTxtColorReduce);
        newScale = 0;
        setHeadImageSize(newScale);
    }

    private void setToolbarLight() {
        mHeadBar.setTheme(0);
        // Size and white color are reapplied only when the size differs, so repeated light updates
        // during a scroll skip them.
        if (mNameView.getTextSize() != mTxtSizeExpand) {
            mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSizeExpand);
            mNameView.setTextColor(0xFFFFFFFF);
        }
        if (newScale > 1) {
            newScale = 1;
            setHeadImageSize(newScale);
        }
    }

    private void setHeadImageSize(float newScale) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeadImage.getLayoutParams();
        layoutParams.width = (int) (mHeadImageRectF.width() * newScale);
        layoutParams.height = (int) (mHeadImageRectF.height() * newScale);
        mHeadImage.setLayoutParams(layoutParams);
        // A zero scale also removes the image from layout with GONE; any other scale shows it
        // again.
        if (0 == newScale) {
            mHeadImage.setVisibility(View.GONE);
        } else {
            mHeadImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current head image scale, shared by animateTxtLayout, setToolbarDark and setToolbarLight;
     * each write keeps it within [0, 1].
     */
    private float newScale = 1.0F;

    private void animateTxtLayout(float dy) {
        // Scroll distance is taken as a fraction of the collapsible height. With header 256 and
        // toolbar 56, dy 20 gives 0.1, which shrinks the scale from 1 to 0.9 and moves the name
        // block up by 0.1 of mTxtMaxOffset.
        float wScale = dy / (float) (mHeadViewHeight - mToolBarHeight);
        newScale -= wScale;
        if (newScale < 0) {
            newScale = 0;
        }
        if (newScale > 1) {
            newScale = 1;
        }
        setHeadImageSize(newScale);
        // The name block translation is clamped to [-mTxtMaxOffset, 0], the same end position
        // setToolbarDark snaps to.
        float newTranslateY = mNameLayout.getTranslationY() - wScale * mTxtMaxOffset;
        if (newTranslateY < -mTxtMaxOffset) {
            newTranslateY = -mTxtMaxOffset;
        } else if (newTranslateY > 0) {
            newTranslateY = 0;
        }
        mNameLayout.setTranslationY(newTranslateY);
    }

    private Context mContext;
    private int mTouchSlop;

    /**
     * @param coordinatorLayout CoordinatorLayout
     * @param child             Header CoordinatorLayout
     * @param target            target
     * @param dx                dx
     * @param dy                dy
     * @param consumed          consumed
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Positive dy collapses the header and negative dy expands it. The whole dy is reported in
        // consumed[1], so the target view does not scroll itself while the header moves.
        boolean hiddenTop = dy > 0 && canPullUp();
        boolean showTop = dy < 0 && canPullDown();
        if (hiddenTop || showTop) {
            consumed[1] = dy;
            offset(dy);
        }
        mRootView.requestLayout();
    }

    /**
     * @param coordinatorLayout CoordinatorLayout
     * @param child             Header CoordinatorLayout
     * @param target            target
     * @param dxConsumed        dxConsumed
     * @param dyConsumed        dyConsumed
     * @param dxUnconsumed      dxUnconsumed
     * @param dyUnconsumed      dyUnconsumed
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Returning true consumes the fling while the header is between its limits, so the
        // scrolling view does not fling; the header itself gets no fling motion here.
        if (velocityY < 0 && canPullDown()) {
            return true;
        }
        if (velocityY > 0 && canPullUp()) {
            return true;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Every nested scroll is accepted, whatever its axes, so pre-scroll events always reach
        // this behavior.
        return true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
    }

    /**
     * 要为CoordinatorLayout的直接子布局之一提供额外的定位逻辑时使用
     *
     * @param parent CoordinatorLayout
     * @param child  Header CoordinatorLayout
     * @param layoutDirection layoutDirection
     * @return true 终止CoordinatorLayout排版 ， false 继续CoordinatorLayout排版
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The banner fills the top mHeadViewHeight pixels, and the bar and name block are laid out
        // from the top as well. The name block is made taller than its measure by the toolbar
        // height.
        int top0 = mHeadViewHeight;
        mHeadView.layout(0, 0, mHeadView.getMeasuredWidth(), top0);
        mHeadBar.layout(0, 0, mHeadBar.getMeasuredWidth(), mToolBarHeight);
        mNameLayout.layout(0, 0, mNameLayout.getMeasuredWidth(), mToolBarHeight + mNameLayout.getMeasuredHeight());
        // The child starts at the banner bottom and is shortened by the toolbar height. For
        // example, header 256, child measured 1000 and toolbar 56 give the span 256 to 1200.
        int top1 = top0 + child.getMeasuredHeight() - mToolBarHeight;
        child.layout(0, top0, child.getMeasuredWidth(), top1);
        return true;
    }

    /**
     * 测量子布局，并在首次测量时查找并测量头部各视图
     *
     * @param child Header CoordinatorLayout
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int mode = View.MeasureSpec.getMode(parentWidthMeasureSpec);
        int width = View.MeasureSpec.getSize(parentWidthMeasureSpec);
        mRootHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);

        // An unspecified width is turned into AT_MOST of the same size, so the child is bounded by
        // the width the parent reports.
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            parent.onMeasureChild(child, childWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } else {
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
        // All header fields are filled here, so offset, onLayoutChild and the scroll callbacks
        // rely on a measure pass having run first. Each view is looked up only while its field is
        // still null, so later measures reuse the first sizes.
        mRootView = parent;
        mChildView = child;
        int chrldCount = parent.getChildCount();
        for (int i = 0; i < chrldCount; i++) {
            View childView = parent.getChildAt(i);
            int vID = childView.getId();
            switch (vID) {
                case R.id.tool_bar_layout:
                    if (null == mHeadBar) {

                        PersonalSettingHeadBar mHead = (PersonalSettingHeadBar) childView;
                        mHeadBar = mHead;
                        mHeadBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    }
                    break;
                case R.id.banner_name_view:
                    if (null == mNameLayout) {
                        mNameLayout = childView;
                        mNameLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        mNameView = (TextView) mNameLayout.findViewById(R.id.name_view);
                        mHeadImage = (HeadImgView) mNameLayout.findViewById(R.id.image_view);
                        mHeadImageRectF = new RectF(0, 0, mHeadImage.getMeasuredWidth(), mHeadImage.getMeasuredHeight());
                        // Laid out with the same bounds as onLayoutChild so the name view top is known.
                        mNameLayout.layout(0, 0, mNameLayout.getMeasuredWidth(), mToolBarHeight + mNameLayout.getMeasuredHeight());
                        // mTxtMaxOffset is the toolbar height plus the name view's top and half
                        // its height, less half the toolbar. With toolbar 56, name top 120 and
                        // name height 40 it is 56 + 120 + 20 - 28 = 168.
                        int top = (int) (mToolBarHeight
                                + mNameView.getTop()
                                + mNameView.getMeasuredHeight() / 2.0f
                                - mToolBarHeight / 2.0f
                        );
                        mTxtMaxOffset = top;
                    }
                    break;

                case R.id.banner_image_view_layout:
                    if (null == mHeadView) {
                        mHeadView = childView;
                        mHeadView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        mHeadViewHeight = mHeadView.getMeasuredHeight();
                        // Collapsing stops when only a toolbar height of the banner is left:
                        // header 256 and toolbar 56 give 200.
                        mMaxOffset = mHeadViewHeight - mToolBarHeight;
                    }
                    break;
            }
        }
        return true;
    }
}
