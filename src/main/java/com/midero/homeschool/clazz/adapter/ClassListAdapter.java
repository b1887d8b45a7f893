/*
 * Lists the classes of one Child, showing each ClassItem's class name in a row. The list is taken
 * from the child's items field at construction and read directly from then on.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    private Context mConext;
    private ViewHolder mHolder;
    private List<ClassItem> mClassItems;

    /**
     * info and its items must be non-null; getCount reads the list's size without a check.
     */
    public ClassListAdapter(Context context, Child info) {
        mConext = context;
        mClassItems = info.items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A newly inflated row gets its TextView looked up once and stored as the view's tag; a
        // recycled row takes it back with getTag. mHolder is used only within a single call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mConext).inflate(R.layout.layout_class_item, null);
            mHolder = new ViewHolder();
            mHolder.mTvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Each item's classInfo must be non-null for its name to be read.
        mHolder.mTvClassName.setText(mClassItems.get(position).classInfo.className);
        return convertView;
    }

    private class ViewHolder {
        public TextView mTvClassName;
    }
}
