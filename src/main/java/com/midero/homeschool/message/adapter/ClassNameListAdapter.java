/*
 * Lists the classes of one Child, drawing the selected row in blue with a checked icon and every
 * other row in gray with a normal icon. The constructor takes the child's class items and the
 * starting selected index. setChecked moves the selection and redraws the list. An index that
 * matches no position, such as -1, leaves every row unselected.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;

import java.util.List;

/**
 * 班级的适配器
 */
public class ClassNameListAdapter extends BaseAdapter{
    private Context mConext;
    private List<ClassItem> mClassItems;
    private int mCurrentSelectedIndex = -1;
    private ViewHolder mHolder;
    public ClassNameListAdapter(Context context, Child info, int position) {
        mConext = context;
        // The adapter keeps the child's own items list rather than a copy, so changes to
        // info.items show up on the next redraw.
        mClassItems = info.items;
        mCurrentSelectedIndex = position;
    }
    @Override
    public int getCount() {
        return mClassItems.size();
    }

    @Override
    public ClassItem getItem(int position) {
        return mClassItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setChecked(int index){
        mCurrentSelectedIndex = index;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(mConext).inflate(R.layout.layout_class_name_list_item, null);
            mHolder = new ViewHolder();
            mHolder.mIvClassNameFlag = (ImageView) convertView.findViewById(R.id.iv_class_name_flag);
            mHolder.mTvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Every row is first reset to the unselected color and icon, because a recycled row may
        // still show the checked style from an earlier position.
        mHolder.mTvClassName.setText(mClassItems.get(position).classInfo.className);
        mHolder.mTvClassName.setTextColor(mConext.getResources().getColor(R.color.text_gray));
        mHolder.mIvClassNameFlag.setImageResource(R.drawable.ic_class_normal);
        // Only the one position equal to the selected index is switched to the blue text and
        // checked icon.
        if (position == mCurrentSelectedIndex){
            mHolder.mTvClassName.setTextColor(mConext.getResources().getColor(R.color.text_blue_color));
            mHolder.mIvClassNameFlag.setImageResource(R.drawable.ic_class_checked);
        }
        return convertView;
    }
    private class ViewHolder{
        public TextView mTvClassName;
        public ImageView mIvClassNameFlag;
    }
}
