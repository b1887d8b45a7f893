/*
 * Draws a horizontal row of overlapping square avatars for at most three students, plus a "more"
 * icon when more students were supplied. setStudentInfoList keeps the first three entries, sets
 * hasMore and rebuilds the children. They are added either in list order or reversed, with the
 * icon first, depending on the mZReverse attribute. onMeasure sizes the row from the item count
 * and overlap. onLayout steps each child right by mItemSize minus offset. In both orders the first
 * student lands leftmost and the icon rightmost. Only which overlapping child is drawn on top
 * changes, since later-added children draw over earlier ones.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midero.homeschool.R;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentImgListView extends ViewGroup {

    /**
     * Side length in pixels of every square child: 36dp by default, replaced by the styleable
     * dimension when set.
     */
    private int mItemSize = 0;
    /**
     * How many pixels each child overlaps its left neighbour; it is fixed at 10dp because no
     * attribute overrides it.
     */
    private int offset = 0;
    private int mMoreIconDrawableId;
    private float borderWidth;

    private List<StudentInfo> mStudentInfoList = new ArrayList<>();
    /**
     * True only when the last non-empty list passed in had more than three students; it decides
     * whether the icon slot exists in building, measuring and layout.
     */
    private boolean hasMore = false;
    /**
     * Reverses the order in which children are added, so the leftmost avatar draws on top instead
     * of the rightmost one.
     */
    private boolean mZReverse;

    public StudentImgListView(Context context) {
        this(context, null);
    }

    public StudentImgListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentImgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemSize = ScreenUtil.dpToPx(context, 36);
        offset = ScreenUtil.dpToPx(context, 10);
        borderWidth = ScreenUtil.dpToPxF(getContext(), 2);
        // Indices 0, 1 and 2 of the styleable array are read as item size, more-icon drawable and
        // z-reverse flag, each falling back to the defaults above.
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, R.styleable.StudentImgListView);
        try {
            mItemSize = (int) tArray.getDimension(0, mItemSize);
            mMoreIconDrawableId = tArray.getResourceId(1, R.mipmap.arrow_stu_digest);
            mZReverse = tArray.getBoolean(2, false);
        } finally {
            tArray.recycle();
        }
        // The list is still empty here and hasMore is false, so this only guarantees the view
        // starts with no children.
        initChildViews();
    }

    public void setStudentInfoList(List<StudentInfo> studentInfoList) {
        mStudentInfoList.clear();
        if (studentInfoList != null && !studentInfoList.isEmpty()) {
            int size = studentInfoList.size();
            // For example, five students give hasMore true, keep students 0 to 2, and produce four
            // children.
            if (size > 3) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            List<StudentInfo> tempInfoList = size > 3 ? studentInfoList.subList(0, 3) : studentInfoList;
            // The sublist is copied into the view's own list, so later changes to the caller's
            // list do not change the children.
            mStudentInfoList.addAll(tempInfoList);
            if (mZReverse) {
                initChildViewsReverse();
            } else {
                initChildViews();
            }
            requestLayout();
        } else {
            removeAllViews();
        }
    }

    private void initChildViews() {
        removeAllViews();
        for (int i = 0; i < mStudentInfoList.size(); i++) {
            StudentInfo stuInfo = mStudentInfoList.get(i);
            addStuView(stuInfo);
        }
        if (hasMore) {
            addMoreIconView();
        }
        requestLayout();
    }

    private void initChildViewsReverse() {
        removeAllViews();
        // Adding the icon first gives it index 0, which the reverse branch of onLayout places at
        // the far right, under its neighbour.
        if (hasMore) {
            addMoreIconView();
        }
        for (int i = mStudentInfoList.size() - 1; i >= 0; i--) {
            StudentInfo stuInfo = mStudentInfoList.get(i);
            addStuView(stuInfo);
        }
        requestLayout();
    }

    private void addStuView(StudentInfo stuInfo) {
        HeadImgView stuView = new HeadImgView(getContext());
        // The border is set in whole pixels from 1dp; the text size is taken from a dimension
        // resource as raw pixels.
        stuView.getImageView().setBorderWidth(ScreenUtil.dpToPx(getContext(), 1));
        stuView.getTxtView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_20pt));
        BindUserHeadImageBiz.bindStuHeadImage(stuInfo.primitiveName, stuInfo.image, stuView);
        // These params give measureChildren a fixed mItemSize for both sides, so every child
        // measures to exactly one item square.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mItemSize, mItemSize);
        addView(stuView, layoutParams);
    }

    private void addMoreIconView() {
        ImageView moreIconView = new ImageView(getContext());
        moreIconView.setBackgroundResource(R.drawable.dot_shape_azure);
        moreIconView.setImageResource(mMoreIconDrawableId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mItemSize, mItemSize);
        addView(moreIconView, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Adjacent items overlap by offset
        int childCount = mStudentInfoList.size() + (hasMore ? 1 : 0);
        // With 36dp items and 10dp offset, three students and the more icon give
        // 4 * 36 - 3 * 10 = 114dp. The extra slot is counted only when hasMore is true.
        int contentWidth = mItemSize * childCount - ((childCount - 1) * offset);
        // Only an exact width from the parent replaces the computed width; under AT_MOST or
        // UNSPECIFIED the computed width is used even if it is larger than the size offered.
        if (widthMode == MeasureSpec.EXACTLY) {
            contentWidth = widthSize;
        }
        // Height defaults to one item, since all children sit on a single row starting at the top.
        int contentHeight = mItemSize;
        if (heightMode == MeasureSpec.EXACTLY) {
            contentHeight = heightSize;
        }
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (mZReverse) {
            for (int i = 0; i < count; i++) {
                // Index 0 goes furthest right. With 36dp items, a 10dp offset and four children,
                // the step is 26dp, so index 0 (the icon) starts at 78dp and index 3 (the first
                // student) at 0.
                int rl = (mItemSize - offset) * (count - 1 - i);
                View childView = getChildAt(i);
                childView.layout(rl, 0, rl + mItemSize, mItemSize);
            }
        } else {
            for (int i = 0; i < count; i++) {
                // Index 0 goes at the left, each next child 26dp further right with default sizes,
                // so the icon, added last, ends rightmost and on top.
                int rl = (mItemSize - offset) * i;
                View childView = getChildAt(i);
                childView.layout(rl, 0, rl + mItemSize, mItemSize);
            }
        }
    }

}
