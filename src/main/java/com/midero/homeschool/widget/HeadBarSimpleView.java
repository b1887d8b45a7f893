/*
 * A header bar that inflates a fixed layout into itself, caches its child views and offers setters
 * for their text, icons, colors and visibility. The three-argument constructor runs initView
 * before it reads the styleable attribute, because the divider view only exists once the lookups
 * have run. setTransparentMode switches a whole set of colors and icons between a
 * light-on-transparent scheme and a dark-on-white scheme. onMeasure and onLayout share the margin
 * field: measuring computes it from the visible right-side views, and layout uses it to centre the
 * title area with equal insets.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 顶部的headBar 支持输入向{@link #mSelNumberView} 的值<br/>
 * 布局必须是 j5_head_bar_done_num.xml
 */
public class HeadBarSimpleView extends RelativeLayout implements Headbar {

    public HeadBarSimpleView(Context context) {
        this(context, null);
    }

    public HeadBarSimpleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadBarSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // The one- and two-argument constructors pass a null AttributeSet, which
        // obtainStyledAttributes accepts; getBoolean then falls back to its default, so the
        // divider shows.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HeadBarSimpleView);
        try {
            // Index 0 is the first entry of the HeadBarSimpleView styleable array, and the divider
            // stays visible unless that attribute is set to false.
            showDivider = typedArray.getBoolean(0, true);
            bottomDividerLine.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        } finally {
            // Recycling in finally returns the TypedArray to its pool even if the visibility call
            // throws.
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
		// Inflating with attachToRoot true makes mRootView this view itself. Every lookup assumes
		// the ids of j5_head_bar_done_num, and an id the layout lacks leaves its field null.
		mRootView = LayoutInflater.from(context).inflate(R.layout.j5_head_bar_done_num, this, true);
        mBackView = (ImageView) mRootView.findViewById(R.id.define_btn_back);
        mTitleView = (TextView) mRootView.findViewById(R.id.define_title);
        mRightBtnView = (TextView) mRootView.findViewById(R.id.define_btn_ok);
        mToastLayout = mRootView.findViewById(R.id.define_toast_layout);
        mSelNumberView = (TextView) mRootView.findViewById(R.id.sel_number_view);
        bottomDividerLine = mRootView.findViewById(R.id.define_header_span_line);
        feedbackBtnView = (ImageView) mRootView.findViewById(R.id.define_btn_feedback);
        titleLayoutView = mRootView.findViewById(R.id.title_layout_view);
        rightOptLayoutView = mRootView.findViewById(R.id.right_opt_layout);
        headerShadowView = mRootView.findViewById(R.id.define_header_shadow_view);
        headerContentView = mRootView.findViewById(R.id.header_content_view);
        headerBarTopPlaceholderView = mRootView.findViewById(R.id.header_bar_top_placeholder_view);
    }


    @Override
    public void setHeadBackgroundColor(int bgColor) {
        // Unlike most setters here this one has no null check, so the layout must contain
        // header_content_view.
        headerContentView.setBackgroundColor(bgColor);
    }

    @Override
    public void setTitle(CharSequence text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    @Override
    public void setRightBtnText(CharSequence text) {
        if (mRightBtnView != null) {
            mRightBtnView.setText(text);
        }
    }

    @Override
    public void setBackBtnDrawable(Drawable drawable) {
        if (mBackView != null) {
            mBackView.setImageDrawable(drawable);
        }
    }

    @Override
    public View getToastLayout() {
        // This is whatever define_toast_layout resolved to, and it is null if the layout lacks
        // that id.
        return mToastLayout;
    }

    public void setTransparentMode() {
        setTransparentMode(true);
    }

    /**
     * The resources for the chosen mode are picked first and then applied. Every target is
     * null-checked except titleLayoutView and headerShadowView, which the layout must provide.
     */
    public void setTransparentMode(boolean enable) {
        int headBgColorRes, rightBtnTextRes, titleTextColorRes, backIconRes;
        int headerShadowVisibility, titleLayoutVisibility;
        int feedBackResId;
        if (enable) {
            headBgColorRes = R.color.transparent;
            backIconRes = R.mipmap.back_light;
            rightBtnTextRes = R.color.white;
            titleTextColorRes = R.color.white;
            headerShadowVisibility = View.GONE;
            titleLayoutVisibility = View.INVISIBLE;
            feedBackResId = R.mipmap.nav_feedback_white;
        } else {
            headBgColorRes = R.color.white;
            backIconRes = R.mipmap.back;
            rightBtnTextRes = R.color.blue_txt_btn_color;
            titleTextColorRes = R.color.black;
            headerShadowVisibility = View.VISIBLE;
            titleLayoutVisibility = View.VISIBLE;
            feedBackResId = R.mipmap.nav_feedback_blue;
        }
        if (headerContentView != null) {
            headerContentView.setBackgroundColor(getResources().getColor(headBgColorRes));
        }
        if (mBackView != null) {
            mBackView.setImageResource(backIconRes);
        }
        if (mRightBtnView != null) {
            mRightBtnView.setTextColor(getResources().getColor(rightBtnTextRes));
        }
        if (mTitleView != null) {
            mTitleView.setTextColor(getResources().getColor(titleTextColorRes));
        }
        // The divider is hidden in both modes, so turning transparent mode off does not bring it
        // back; call setHeaderDividerLineVisibility for that.
        if (bottomDividerLine != null) {
            bottomDividerLine.setVisibility(GONE);
        }
        setHeaderShadowVisibility(headerShadowVisibility);
        // In transparent mode the title area becomes INVISIBLE rather than GONE, so it keeps its
        // space and its onLayout placement.
        titleLayoutView.setVisibility(titleLayoutVisibility);
        if (feedbackBtnView != null) {
            feedbackBtnView.setImageResource(feedBackResId);
        }
    }

    @Override
    public View findView(@IdRes int id) {
        // mRootView is set in the constructor, so the null branch only matters if this is reached
        // before initView runs.
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public void setClickListener(@IdRes int[] viewIds, OnClickListener clickListener) {
        // A null or empty id array, or a null listener, makes this a no-op. Ids with no matching
        // child are skipped without error.
        int len = viewIds == null ? 0 : viewIds.length;
        if (len == 0 || (clickListener == null)) {
            return;
        }
        View tmpView;
        for (int i = 0; i < len; i++) {
            int resId = viewIds[i];
            tmpView = findView(resId);
            if (tmpView != null) {
                tmpView.setOnClickListener(clickListener);
            }
        }
    }

    public void setNumberViewVisibility(int visibility) {
        mSelNumberView.setVisibility(visibility);
    }

    /**
     * Null or empty text clears the number and hides it with GONE, which also drops its width from
     * the title margin on the next measure.
     */
    public void setNumberText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mSelNumberView.setText(text);
            setNumberViewVisibility(View.VISIBLE);
        } else {
            mSelNumberView.setText(null);
            setNumberViewVisibility(View.GONE);
        }
    }

    /**
     * @param enable 确定按钮是否可以点击
     */
    @Override
    public void setRightBtnEnable(boolean enable) {
        if (mRightBtnView != null) {
            mRightBtnView.setEnabled(enable);
        }
    }

    @Override
    public void setRightBtnVisibility(int visibility) {
        if (mRightBtnView != null) {
            mRightBtnView.setVisibility(visibility);
        }
    }

    @Override
    public void setBackBtnVisibility(int visibility) {
        if (mBackView != null) {
            mBackView.setVisibility(visibility);
        }
    }

    @Override
    public void setHeaderVisibility(int visibility) {
        // This hides the whole bar, including the placeholder and shadow views, not just the
        // content area.
        setVisibility(visibility);
    }

    /**
     * 反馈按钮，listener 为 null 时隐藏
     * @param feedbackListener
     */
    public void setFeedbackBtnViewClick(View.OnClickListener feedbackListener) {
        // A null listener hides the button with GONE, which also removes its width from the title
        // margin in onMeasure.
        if (feedbackListener == null) {
            feedbackBtnView.setVisibility(GONE);
        } else {
            feedbackBtnView.setVisibility(View.VISIBLE);
            feedbackBtnView.setOnClickListener(feedbackListener);
        }
    }

    public void setHeaderShadowVisibility(int visibility) {
        headerShadowView.setVisibility(visibility);
    }

    public void setHeaderDividerLineVisibility(int visibility){
        bottomDividerLine.setVisibility(visibility);
    }

    public void setTitleLayoutViewVisibility(int visibility) {
        titleLayoutView.setVisibility(visibility);
    }


    public View getTopPlaceholderView() {
        return headerBarTopPlaceholderView;
    }

	/**
	 * Both are recorded from the specs on every measure pass; sizeWidth sets the title area's
	 * width.
	 */
	private int sizeWidth;
    private int sizeHeight;
    /**
     * Written by onMeasure and read by onLayout, so layout always uses the margin from the latest
     * measure pass.
     */
    int margin = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After RelativeLayout has placed its children, the title area is moved so it sits the
        // same margin away from both edges and spans the full height. This keeps the title centred
        // however wide the right-side views are.
        titleLayoutView.layout(margin, 0, getWidth() - margin, getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The parent measures first so that the right-side views have measured widths before they
        // are summed below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reset on every pass so that visibility changes since the last measure are picked up.
        margin = 0;

        // The visible right-side widths are summed. For example, feedback 40px, number 30px and
        // right options 100px give a margin of 170.
        if (feedbackBtnView.getVisibility() == VISIBLE) {
            margin += feedbackBtnView.getMeasuredWidth();
        }
        if (mSelNumberView.getVisibility() == VISIBLE) {
            margin += mSelNumberView.getMeasuredWidth();
        }
        if (rightOptLayoutView.getVisibility() == VISIBLE) {
            margin += rightOptLayoutView.getMeasuredWidth();
        }
        // With none of them visible, a default of 50dp is used as the inset.
        if (margin == 0) {
            margin = ScreenUtil.dpToPx(getContext(), 50);
        }
        // The margin is taken off twice, once for each side. With a 1080px width and a margin of
        // 170, the title area is measured at exactly 740px, which replaces the width
        // RelativeLayout gave it.
        int wSpec = MeasureSpec.makeMeasureSpec(sizeWidth - margin - margin, MeasureSpec.EXACTLY);
        // The incoming height spec is passed through unchanged.
        int hSpec = heightMeasureSpec;
        titleLayoutView.measure(wSpec, hSpec);
    }

    private TextView mRightBtnView, mTitleView;
    private ImageView mBackView;
    private ImageView feedbackBtnView;
    private TextView mSelNumberView;
    private View titleLayoutView;
    /**
     * 安全提示framnetLayout
     */
    private View mToastLayout;
    /**
     * 分割线
     */
    private View bottomDividerLine;
    /**
     * Read from the styleable attribute and only used in the constructor.
     */
    private boolean showDivider;
    private View headerShadowView;
    private View headerBarTopPlaceholderView;
    private View headerContentView;


    /**
     * Only read in onMeasure, as one of the widths that make up the title margin.
     */
    private View rightOptLayoutView;
    private View mRootView;
}
