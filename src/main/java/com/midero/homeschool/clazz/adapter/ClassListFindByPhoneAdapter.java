/*
 * Lists classes found for the given role and lets the user request to join one. Each row's widgets
 * are chosen by adding the role given at construction to the class's joinStatus and comparing the
 * sum against fixed values. The join layout forwards the row position to an OnClickJoinBtnListener
 * set by the caller. refreshData swaps the whole list, setData replaces one entry, and both
 * redraw.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.util.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassListFindByPhoneAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassInfo> mClassList;
    private int mCurRole;
    private OnClickJoinBtnListener mListener;

    public ClassListFindByPhoneAdapter(Context context, int role) {
        mContext = context;
        mClassList = new ArrayList<ClassInfo>();
        mCurRole = role;
    }

    public void setOnClickJoinBtnListener(OnClickJoinBtnListener listener) {
        mListener = listener;
    }

    public void refreshData(List<ClassInfo> classInfos) {
        // Keeps a reference to the caller's list; it must be non-null because getCount reads its
        // size.
        mClassList = classInfos;
        notifyDataSetChanged();
    }

    public void setData(int pos, ClassInfo classInfo) {
        // pos must lie within the current list.
        mClassList.set(pos, classInfo);
        notifyDataSetChanged();
    }

    public int getCurRole() {
        return mCurRole;
    }

    @Override
    public int getCount() {
        return mClassList.size();
    }

    @Override
    public ClassInfo getItem(int position) {
        return mClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_class_find_by_phone_item, null);
        }
        TextView mTvClassName = ViewHolder.get(convertView, R.id.tv_class_name);
        TextView mTvClassInfo = ViewHolder.get(convertView, R.id.tv_class_info);
        TextView mTvJoinStatus = ViewHolder.get(convertView, R.id.tv_join_status);
        ImageView mIvArrow = ViewHolder.get(convertView, R.id.iv_arrow);
        RelativeLayout mLayoutJoin = ViewHolder.get(convertView, R.id.layout_join);
        ImageView mIvJoin = ViewHolder.get(convertView, R.id.iv_join);
        ClassInfo classInfo = getItem(position);
        if (classInfo != null) {
            mTvClassName.setText(classInfo.className);
            mTvClassInfo.setText(classInfo.creator + mContext.getString(R.string.create_at) + DateUtil.getChineseTime(classInfo.createTime));

            // Only the sum decides the row's look. A sum of 77 shows the join image and layout, 79
            // and 81 show the status text, and 70 or below shows the arrow. Other sums, such as
            // 75, hide all of them.
            int status = mCurRole + classInfo.joinStatus;
            mIvJoin.setVisibility(status == 77 ? View.VISIBLE : View.GONE);
            mLayoutJoin.setVisibility(status == 77 ? View.VISIBLE : View.GONE);
            mIvArrow.setVisibility(status <= 70 ? View.VISIBLE : View.GONE);
            mTvJoinStatus.setVisibility((status == 79 || status == 81) ? View.VISIBLE : View.GONE);
            // The text is set even while hidden: 79 gives has_join, and any other sum gives
            // waiting_for_verify, which is visible only at 81.
            mTvJoinStatus.setText(status == 79 ? mContext.getString(R.string.has_join) : mContext.getString(R.string.waiting_for_verify));
            // Reattached on every bind so that a recycled row reports its current position;
            // position is final so the listener can capture it.
            mLayoutJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on the join layout do nothing.
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnClickJoinBtnListener {
        void onClick(int pos);
    }
}
