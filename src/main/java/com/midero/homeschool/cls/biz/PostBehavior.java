/*
 * Drives a collapsing class header inside a CoordinatorLayout. While the header can still move,
 * each vertical nested scroll from the content moves the banner, menu layout, notice view and
 * content together instead of scrolling the list. onMeasureChild must run before the other
 * callbacks, because it finds the sibling views by id and records the root height; onLayoutChild
 * then stacks them and computes the scroll limits. Once the header's bottom edge passes the
 * toolbar, the toolbar gets a white background and the name text shrinks and rises into it.
 */
package com.midero.homeschool.cls.biz;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.view.ClassPostListHeadBar;

public class PostBehavior extends CoordinatorLayout.Behavior {

    private Context mContext;

    private int mToolBarHeight = 0; //ActionBar的高度
    private View mHeadView = null; //头部View
    private View mNameTxtView;
    private View mDigestInfoLayoutView;
    private View mBigNotiView;
    private View mChildView;
    private CoordinatorLayout mRootView;

    private int mRootHeight = 0;
    private int mHeadViewHeight;
    /**
     * Largest upward translation, set in onLayoutChild as header plus menu layout plus visible
     * notice height minus the toolbar, so the content stops right under the toolbar.
     */
    private int mMaxOffset;
    /**
     * How far the name block rises when fully collapsed, computed in onLayoutChild from the
     * toolbar and class name heights.
     */
    private int mTxtMaxOffset;
    private int mTouchSlop;

    private int mPadding32;
    private int mTxtSizeExpand;
    private int mTxtSizeReduce;
    private int mTxtColorReduce;
    private TextView mClassNameView;
    private TextView mSchoolNameView;

    private ClassPostListHeadBar mClassPostListHeadBar;

    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;

    public PostBehavior(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        mContext = context;

        mToolBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
        mPadding32 = mContext.getResources().getDimensionPixelSize(R.dimen.space_32px);
        mTxtSizeExpand = mContext.getResources().getDimensionPixelSize(R.dimen.font_size_44pt);
        mTxtSizeReduce = mContext.getResources().getDimensionPixelSize(R.dimen.font_size_32pt);
        mTxtColorReduce = mContext.getResources().getColor(R.color.font_color_primary);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTouchSlop = mTouchSlop/2;  // 降低临界值
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        // Ties this behavior to the banner view, so the coordinator lays the banner out before the
        // content.
        return dependency != null && R.id.banner_image_view_layout == dependency.getId();

    }

    /**
     * True until the header reaches -mMaxOffset, meaning there is still room to collapse.
     */
    private boolean canPullUp() {
        float mtY = mHeadView.getTranslationY();
        if(mtY > -mMaxOffset) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True while the header is raised at all, meaning it can still expand back to 0.
     */
    private boolean canPullDown() {
        float mtY = mHeadView.getTranslationY();
        if(mtY < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the header stack by -dyConsumed, clamped to the range -mMaxOffset..0. The toolbar
     * style is chosen from the unclamped position. Example: header 600, toolbar 100, translation
     * 0, dy 520 gives newY -520; the bottom edge at 80 is at or above 100, so the toolbar turns
     * dark.
     */
    public void offset(int dyConsumed) {
        final float y = mHeadView.getTranslationY();
        int newY = (int) (y - dyConsumed);
        if(newY + mHeadViewHeight <= mToolBarHeight) {
            setToolbarDark();
        } else {
            setToolbarLight();
            animateTxt(dyConsumed);
        }

        if(newY < -mMaxOffset) {
            newY = -mMaxOffset;
        }
        if(newY > 0) {
            newY = 0;
        }

        // The four views share one translation so they move as a block; the name view is moved
        // separately by animateTxt or setToolbarDark.
        mHeadView.setTranslationY(newY);
        mDigestInfoLayoutView.setTranslationY(newY);
        mChildView.setTranslationY(newY);
        mBigNotiView.setTranslationY(newY);
    }

    /**
     * Collapsed style: a smaller single line in the primary color, padded by twice the toolbar
     * height on each side. The school name is hidden with INVISIBLE, so it keeps its space.
     */
    private void setClassNameReduce(){
        mClassNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSizeReduce);
        mClassNameView.setTextColor(mTxtColorReduce);
        mClassNameView.setMaxLines(1);
        mClassNameView.setPadding(mToolBarHeight*2, 0, mToolBarHeight*2, 0);
        mSchoolNameView.setVisibility(View.INVISIBLE);
    }

    /**
     * Expanded style: large white text on up to two lines, with the school name shown.
     */
    private void setClassNameExpand(){
        mClassNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSizeExpand);
        mClassNameView.setTextColor(0xFFFFFFFF);
        mClassNameView.setPadding(mPadding32, 0, mPadding32, 0);
        mClassNameView.setMaxLines(2);
        mSchoolNameView.setVisibility(View.VISIBLE);
    }

    /**
     * Pins the name block at its fully raised position, wherever animateTxt left it.
     */
    private void setToolbarDark(){
        mClassPostListHeadBar.setBackgroundColor(0xFFFFFFFF);
        mClassPostListHeadBar.setTheme(1);
        mNameTxtView.setTranslationY(-mTxtMaxOffset);
        setClassNameReduce();
    }

    private void setToolbarLight(){
        mClassPostListHeadBar.setBackgroundColor(0x00000000);
        mClassPostListHeadBar.setTheme(0);
    }

    /**
     * Moves the name text in step with the header: scrolling the whole header-minus-toolbar
     * distance moves it by mTxtMaxOffset. Example: header 600, toolbar 100, mTxtMaxOffset 80, dy
     * 50 gives percent 0.1, an 8 px upward move.
     */
    private void animateTxt(float dyConsumed){
        float ratio = mTxtMaxOffset;
        float percent = dyConsumed / (mHeadViewHeight - mToolBarHeight);
        float txtY = percent * ratio;
        float newTxtY = mNameTxtView.getTranslationY() - txtY;

        if(newTxtY < -mTxtMaxOffset){
            newTxtY = -mTxtMaxOffset;
        } else if(newTxtY > 0){
            newTxtY = 0;
        }

        // Checking the text size avoids reapplying the expanded style on every scroll step.
        if(newTxtY ==  -mTxtMaxOffset){
            setClassNameReduce();
        } else if(mClassNameView.getTextSize() != mTxtSizeExpand){
            setClassNameExpand();
        }

        mNameTxtView.setTranslationY(newTxtY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {

        // Takes the whole vertical delta while the header can move that way (positive dy
        // collapses, negative expands), so the list does not scroll at the same time; otherwise
        // the delta passes through.
        if((canPullUp() && dy > 0) || (canPullDown() && dy < 0)) {
            consumed[1] = dy;
            offset(dy);
        }
        // Runs on every pre-scroll, so measure and layout run again and onLayoutChild recomputes
        // mMaxOffset, for example after the notice view's visibility changes.
        mRootView.requestLayout();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int aTarget, int dx, int bTarget, int cTarget) {
        super.onNestedScroll(coordinatorLayout, child, target, aTarget, dx, bTarget, cTarget);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, on either axis.
        return true;
    }



    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {

        // Uses the same sign rule as onNestedPreScroll: a fling is swallowed while the header can
        // still move in its direction.
        if(velocityY < 0 && canPullDown()) {
            return true;
        } else if(velocityY > 0 && canPullUp()) {
            return true;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Positions are laid out untranslated; scrolling only changes translationY.
        mHeadViewHeight = mHeadView.getMeasuredHeight();

        mMaxOffset = mHeadViewHeight + mDigestInfoLayoutView.getMeasuredHeight() +
                (mBigNotiView.getVisibility() == View.VISIBLE ? mBigNotiView.getMeasuredHeight() : 0)- mToolBarHeight;
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;

        // The name block is centered horizontally, directly below the toolbar.
        left = (parent.getWidth() - mNameTxtView.getMeasuredWidth()) / 2;
        top = mToolBarHeight;
        right = left + mNameTxtView.getMeasuredWidth();
        bottom = top + mNameTxtView.getMeasuredHeight();
        // Example: toolbar 100, class name 40 gives 100 - 30 = 70, moving the block's top from
        // y=100 to y=30, which centers a 40 px line in the toolbar.
        mTxtMaxOffset = mToolBarHeight - (mToolBarHeight - mClassNameView.getMeasuredHeight())/2; //偏移距离
        mNameTxtView.layout(left, top, right, bottom);
        top = mHeadViewHeight;
        left = 0;
        right = left + mDigestInfoLayoutView.getMeasuredWidth();
        bottom = top + mDigestInfoLayoutView.getMeasuredHeight();
        mDigestInfoLayoutView.layout(left, top, right, bottom);

        // The notice view is stacked only when visible, matching how mMaxOffset leaves it out
        // otherwise.
        if(mBigNotiView.getVisibility() == View.VISIBLE) {
            top = bottom;
            left = 0;
            right = left + mBigNotiView.getMeasuredWidth();
            bottom = top + mBigNotiView.getMeasuredHeight();

            mBigNotiView.layout(left, top, right, bottom);
        }

        left = 0;
        top = bottom;
        right = left + child.getMeasuredWidth();
        // The content height is the root height minus the toolbar, so at full collapse its
        // translated top sits at the toolbar and its bottom at the root bottom.
        bottom = top + mRootHeight - mToolBarHeight;
        child.layout(left,top,right,bottom);
        return true;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Looks up the siblings by id on every measure pass; the other callbacks need all five ids
        // to be present.
        mRootView = parent;
        mChildView = child;
        int count = parent.getChildCount();
        for(int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            switch (view.getId()) {
                case R.id.banner_image_view_layout:
                    mHeadView = view;
                    break;
                case R.id.class_head_opt_menu_layout:
                    mDigestInfoLayoutView = view;
                    break;
                case R.id.new_big_noti_view:
                    mBigNotiView = view;
                    break;
                case R.id.banner_name_view:
                    mNameTxtView = view;
                    mClassNameView = (TextView)mNameTxtView.findViewById(R.id.class_name);
                    mSchoolNameView = (TextView)mNameTxtView.findViewById(R.id.school_name);
                    break;
                case R.id.tool_bar_layout:
                    mClassPostListHeadBar = (ClassPostListHeadBar)view;
                    break;
            }
        }

        int widthMode = View.MeasureSpec.getMode(parentWidthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(parentWidthMeasureSpec);
        mRootHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);

        // Passing mToolBarHeight as the height used measures the content against the root height
        // minus the toolbar, the same height it gets in onLayoutChild.
        parent.onMeasureChild(child, View.MeasureSpec.makeMeasureSpec(widthSize, widthMode), widthUsed, parentHeightMeasureSpec, mToolBarHeight);
        return true;
    }

}
