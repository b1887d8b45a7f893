package com.midero.homeschool.main.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.main.bean.ClassListItemBean;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 主要用于学生班级选择列表展示
 **/
public class ClassListAdapter extends BaseRecyclerViewAdapter<ClassListItemBean> {
    /**
     * These match ClassListItemBean.type. Any type other than TYPE_GROUP gets the class row
     * layout.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CLASS_ITEM = 1;
    private BaseActivity mActivity;
    private OptListener optListener;
    /**
     * Pixel heights for group headers and class rows, from 25dp and 70dp. They are fixed at
     * construction.
     */
    public int groupHeight;
    public int classItemHeight;

    public interface OptListener {
        public void onItemClick(int pos, ClassListItemBean classListItemBean);
    }

    public ClassListAdapter(BaseActivity activity, OptListener optListener) {
        this.mActivity = activity;
        this.optListener = optListener;
        groupHeight = ScreenUtil.dpToPx(mActivity, 25.0F);
        classItemHeight = ScreenUtil.dpToPx(mActivity, 70.0F);
    }


    @Override
    public int getItemViewType(int position) {
        // This is only reached for valid positions. getItemCount reports 0 while mItemList is
        // null.
        return mItemList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return createGroupHolder(mActivity, parent);
        }
        return createClassHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Group rows bind only the student info, and class rows bind the whole item.
        if (getItemViewType(position) == TYPE_GROUP) {
            ((GroupViewHolder) holder).bind(mItemList.get(position).studentInfo);
        } else {
            ((ClassViewHolder) holder).bind(mItemList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }


    private GroupViewHolder createGroupHolder(BaseActivity activity, ViewGroup parent) {
        // The group header is built in code. Its height is fixed to groupHeight, and single-line
        // keeps a long label from overflowing that height.
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(activity.getResources().getColor(R.color.font_color_tertiary));
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, groupHeight);
        params.leftMargin = params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_32px);
        textView.setLayoutParams(params);
        return new GroupViewHolder(textView);
    }

    private ClassViewHolder createClassHolder(BaseActivity activity, ViewGroup parent) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.list_item_class_popwindow, parent, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, classItemHeight);
        params.leftMargin = params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_32px);
        // This 8dp margin adds to the top gap that ItemDecoration puts before the next row.
        params.bottomMargin = ScreenUtil.dpToPx(activity, 8.0F);
        inflate.setLayoutParams(params);
        return new ClassViewHolder(activity, inflate, optListener);
    }

    /**
     * Adds a 12dp top gap above each row, halved to 6dp when the previous row is a group header so
     * classes sit close to their header. It only works with a ClassListAdapter, because of the
     * cast.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        int mSpanSize = 0;

        public ItemDecoration(Context context) {
            mSpanSize = ScreenUtil.dpToPx(context, 12.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            ClassListAdapter classListAdapter = (ClassListAdapter) parent.getAdapter();
            if (itemPosition == 0) {
                outRect.set(0, mSpanSize, 0, 0);
            } else if (classListAdapter.getItemViewType(itemPosition - 1) == TYPE_GROUP) {
                outRect.set(0, mSpanSize / 2, 0, 0);
            } else {
                outRect.set(0, mSpanSize, 0, 0);
            }
        }
    }

    static class ClassViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<ClassListItemBean> {
        @BindView(R.id.red_dot)
        TextView redDot;
        @BindView(R.id.class_name)
        TextView className;
        @BindView(R.id.class_id_flag)
        CheckBox classIdFlag;
        @BindView(R.id.class_number)
        TextView classNumber;
        @BindView(R.id.class_item_view)
        CardView classItemView;
        CardView cardView;
        private ClassInfo classInfo;
        private BaseActivity activity;
        private OptListener optListener;
        private ClassListItemBean item;
        private StudentInfo studentInfo;

        public ClassViewHolder(BaseActivity activity, View itemView, OptListener optListener) {
            super(itemView);
            // The inflated root must be a CardView, or this cast throws.
            this.cardView = (CardView) itemView;
            this.activity = activity;
            this.optListener = optListener;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void reset() {
            this.item = null;
            redDot.setText(null);
            redDot.setVisibility(View.INVISIBLE);
            className.setText(null);
            classIdFlag.setChecked(false);
            classNumber.setText(null);
        }

        @Override
        public void bind(ClassListItemBean item) {
            // Reset runs first so a recycled row keeps nothing from its previous item. When
            // classInfo is null, the row keeps its selection styling but shows no text.
            reset();
            this.item = item;
            setSelectStatus(item.isSelected);
            this.studentInfo = item.studentInfo;
            classInfo = item.classInfo;
            if (classInfo == null) {
                return;
            }
            className.setText(classInfo.clazzName);
            classNumber.setText("" + classInfo.clazzNumber);
            // A null red-dot list counts as zero. INVISIBLE keeps the badge's space, so the layout
            // does not shift.
            int size = item.redDot == null ? 0 : item.redDot.size();
            if (size > 0) {
                redDot.setVisibility(View.VISIBLE);
                redDot.setText("" + size);
            } else {
                redDot.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick(R.id.class_item_view)
        public void onCardClick(View view) {
            // With no listener, taps are ignored.
            if (optListener != null) {
                optListener.onItemClick(getAdapterPosition(), item);
            }
        }


        /**
         * Background, checkbox and both text colours change together so the row state stays
         * consistent.
         */
        private void setSelectStatus(boolean isSelected) {
            if (isSelected) {
                classItemView.setBackgroundResource(R.drawable.class_list_menu_item_selected);
                classIdFlag.setChecked(true);
                className.setTextColor(Color.parseColor("#35c2f5"));
                classNumber.setTextColor(Color.parseColor("#35c2f5"));
            } else {
                classItemView.setBackgroundResource(R.drawable.class_list_menu_item_normal);
                classIdFlag.setChecked(false);
                className.setTextColor(Color.parseColor("#91a7aa"));
                classNumber.setTextColor(Color.parseColor("#c2d7d7"));
            }
        }
    }

    static class GroupViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<StudentInfo> {
        private TextView textView;

        public GroupViewHolder(TextView tv) {
            super(tv);
            this.textView = tv;
        }

        @Override
        public void reset() {
            textView.setText(null);
        }

        @Override
        public void bind(StudentInfo studentInfo) {
            reset();
            // The label is filled with primitiveName and the number of classes, so classInfoList
            // must not be null.
            textView.setText(textView.getResources().getString(R.string.class_list_group_label_str, studentInfo.primitiveName, studentInfo.classInfoList.size()));
        }
    }
}
