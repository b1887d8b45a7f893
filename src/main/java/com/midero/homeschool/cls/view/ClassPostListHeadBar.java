/*
 * Builds a toolbar-high header bar in code with a back button on the left and report and member
 * buttons on the right, plus a hairline along the bottom. setTheme switches between a light look,
 * where only the back button shows, and a dark look, where all controls show. Taps on the three
 * buttons are routed by view id to one OptListener. Callers set that listener after construction,
 * and taps made before then are dropped.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.main.view.TabView;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.ThemeImageView;

public class ClassPostListHeadBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Values accepted by setTheme, which tests only for THEME_DARK, so any other value acts as
     * light.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    private OptListener mOptListener;
    private ThemeImageView mBackBtnView;
    private TabView mMemberBtnView;
    private TabView mReportBtnView;
    private View mBottomLineView;
    private int mToolbarHeight;
    /**
     * Inner padding for the back icon, derived in the constructor from the toolbar height.
     */
    private int mFlagSpan;

    public ClassPostListHeadBar(Context context) {
        this(context, null);
    }

    public ClassPostListHeadBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ClassPostListHeadBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mToolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
        mFlagSpan = context.getResources().getDimensionPixelSize(R.dimen.smallHeight56);
        // Centers a smallHeight56-sized icon in a toolbar-high square. For example, a 112 px
        // toolbar with a 56 px icon gives (112 - 56) / 2 = 28 px of padding on each side.
        mFlagSpan = (mToolbarHeight - mFlagSpan) / 2;
        init();
    }

    /**
     * Every button is a toolbarHeight square centered vertically. The report and member buttons
     * start hidden, so the bar starts in the light layout until setTheme is called.
     */
    private void init() {
        mBackBtnView = new ThemeImageView(getContext());
        mBackBtnView.setPadding(mFlagSpan, mFlagSpan, mFlagSpan, mFlagSpan);
        mBackBtnView.setId(R.id.define_btn_back);
        mBackBtnView.setOnClickListener(this);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
                mToolbarHeight, mToolbarHeight);
        backLp.addRule(CENTER_VERTICAL);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(mBackBtnView, backLp);
        mBackBtnView.setThemeResIds(new int[]{R.mipmap.back_light, R.mipmap.back});

        mReportBtnView = new TabView(getContext());
        // This id must be set before the member button's LEFT_OF rule refers to it; otherwise that
        // rule has no anchor.
        mReportBtnView.setId(R.id.define_btn_report);
        mReportBtnView.setOnClickListener(this);
        mReportBtnView.setTabName(null);
        mReportBtnView.setIcons(new int[]{R.mipmap.data_report_icon_1, R.mipmap.data_report_icon_1});
        RelativeLayout.LayoutParams reportLp = new RelativeLayout.LayoutParams(
                mToolbarHeight, mToolbarHeight);
        reportLp.addRule(CENTER_VERTICAL);
        reportLp.addRule(ALIGN_PARENT_RIGHT);
        addView(mReportBtnView, reportLp);
        mReportBtnView.setVisibility(GONE);

        mMemberBtnView = new TabView(getContext());
        mMemberBtnView.setTabName(null);
        mMemberBtnView.setIcons(new int[]{R.mipmap.member_icon_1, R.mipmap.member_icon_1});
        mMemberBtnView.setId(R.id.define_btn_member);
        mMemberBtnView.setOnClickListener(this);
        RelativeLayout.LayoutParams memberLp = new RelativeLayout.LayoutParams(
                mToolbarHeight, mToolbarHeight);
        memberLp.addRule(CENTER_VERTICAL);
        // Places the member button immediately left of the report button rather than against the
        // parent edge.
        memberLp.addRule(LEFT_OF, R.id.define_btn_report);
        addView(mMemberBtnView, memberLp);
        mMemberBtnView.setVisibility(GONE);

        mBottomLineView = new View(getContext());
        LayoutParams bottomLineLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) ScreenUtil.dpToPx(getContext(), 0.5f));
        bottomLineLp.addRule(ALIGN_PARENT_BOTTOM);
        mBottomLineView.setBackgroundResource(R.color.bg_color_line);
        addView(mBottomLineView, bottomLineLp);
        mBottomLineView.setVisibility(GONE);
    }

    /**
     * Dark shows the bottom line and both right-hand buttons; every other value hides them again.
     * The back icon is switched to variant 1 or 0 to match.
     */
    public void setTheme(int theme) {
        if (THEME_DARK == theme) {
            mBackBtnView.changeTheme(1);
            mBottomLineView.setVisibility(VISIBLE);
            mReportBtnView.setVisibility(VISIBLE);
            mMemberBtnView.setVisibility(VISIBLE);
        } else {
            mBackBtnView.changeTheme(0);
            mBottomLineView.setVisibility(GONE);
            mReportBtnView.setVisibility(GONE);
            mMemberBtnView.setVisibility(GONE);
        }
    }

    /**
     * Lets callers reach the child buttons by their define_btn_* ids without holding the fields.
     */
    public View findView(int id) {
        return findViewById(id);
    }

    public void setOptListener(OptListener optListener) {
        mOptListener = optListener;
    }

    /**
     * Clicks are ignored while no listener is set. Each button's id selects which callback runs,
     * so the ids set in init must match these cases.
     */
    @Override
    public void onClick(View view) {
        if (mOptListener != null) {
            switch (view.getId()) {
                case R.id.define_btn_back:
                    mOptListener.onBackBtnClick(view);
                    break;
                case R.id.define_btn_report:
                    mOptListener.onReportBtnClick(view);
                    break;
                case R.id.define_btn_member:
                    mOptListener.onMemberBtnClick(view);
                    break;
            }
        }
    }

    public interface OptListener {
        void onBackBtnClick(View view);

        void onReportBtnClick(View view);

        void onMemberBtnClick(View view);
    }
}
