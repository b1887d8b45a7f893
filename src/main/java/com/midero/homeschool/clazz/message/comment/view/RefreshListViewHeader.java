/*
 * A list header that can be stretched to show a hint. It holds one inflated container, and
 * setVisiableHeight sets that container's height so a caller can reveal the header gradually.
 * setState moves between three states: normal and ready show a hint text, and refreshing swaps the
 * text for a loading layout. Bottom gravity keeps the container pinned to the lower edge while its
 * height changes.
 */
package com.midero.homeschool.clazz.message.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class RefreshListViewHeader extends LinearLayout {

    private LinearLayout mContainer;
    private TextView mTvHeaderNotice;
    private LinearLayout mLayoutLoading;
    /**
     * Starts as STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and leaves the
     * layout's initial text in place.
     */
    private int mState = STATE_NORMAL;
    private final int ROTATE_ANIM_DURATION = 180;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    public RefreshListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context ctx) {
        // The container starts at 40.5 dp, converted to pixels, before any call to
        // setVisiableHeight changes it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40.5f));
        mContainer = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.refresh_listview_header, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);
        mTvHeaderNotice = (TextView) findViewById(R.id.tv_header_notice);
        mLayoutLoading = (LinearLayout) findViewById(R.id.layout_header_loading);
        // Both rotations turn 180 degrees about the view's own centre over 180 ms. Fill-after
        // keeps the final angle once the animation ends.
        mRotateUpAnim = new RotateAnimation(
                0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Repeated calls with the same state change nothing, so the visibility and text are not
        // reset on every drag step.
        if (state == mState) return;
        // Only the refreshing state shows the loading layout; every other value, including unknown
        // ones, shows the hint text instead.
        if (state == STATE_REFRESHING) {
            mLayoutLoading.setVisibility(View.VISIBLE);
            mTvHeaderNotice.setVisibility(View.GONE);
        } else {
            mLayoutLoading.setVisibility(View.GONE);
            mTvHeaderNotice.setVisibility(View.VISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                mTvHeaderNotice.setText(R.string.check_history_comment);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    mTvHeaderNotice.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            // The refreshing state sets no text, because the hint view is hidden in that state
            // anyway.
            case STATE_REFRESHING:
                break;
            default:
        }
        // The state is stored only after the views are updated. Values outside 0 to 2 are stored
        // as given, and they leave the text unchanged.
        mState = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped, so a request of -15 collapses the header to 0 rather than
        // failing in layout.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Reads the laid-out height, so it lags a setVisiableHeight call until the next layout pass
     * and is 0 before the first one.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

}
