/*
 * Shows class search results, passing each class name through the highlighting helper with the
 * search key. Each row also shows the member count when it is non-zero, and the view_occupying
 * view on every row except the last. refreshData stores the key and the list together, so rows are
 * drawn with the key that produced them.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.util.common.StringUtil;

public class SearchClassListAdapter extends BaseGroupAdapter<ClassInfo> {

    private String mSearchKey = "";

    public SearchClassListAdapter(Context context) {
        init(context);
    }

    public void refreshData(Group<ClassInfo> classInfos, String key) {
        // The key is stored before setGroup so the following redraw already uses it.
        mSearchKey = key;
        setGroup(classInfos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it; the list attaches it.
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_classname_item, parent, false);
        }
        TextView mTvClassName = ViewHolder.get(contentView, R.id.tv_class_name);
        View mViewOccupying = ViewHolder.get(contentView, R.id.view_occupying);
        TextView mTvClassPersonNum = ViewHolder.get(contentView, R.id.tv_class_person_num);
        ClassInfo classInfo = getItem(position);
        if (classInfo != null) {
            // Passes the key, the class name and the blue text colour to
            // StringUtil.getHighLightText and shows the result.
            mTvClassName.setText(StringUtil.getHighLightText(mSearchKey, classInfo.className, getContext().getResources().getColor(R.color.text_blue_color)));
            // A count of zero hides the label entirely; a count of 12 shows "12人".
            if (classInfo.memberCount != 0) {
                mTvClassPersonNum.setVisibility(View.VISIBLE);
                mTvClassPersonNum.setText(String.valueOf(classInfo.memberCount)+"人");
            } else {
                mTvClassPersonNum.setVisibility(View.GONE);
            }
        }
        // Set outside the null check so every bind updates the view; only the last position hides
        // it.
        if (position == getCount() - 1) {
            mViewOccupying.setVisibility(View.GONE);
        } else {
            mViewOccupying.setVisibility(View.VISIBLE);
        }
        return contentView;
    }
}
