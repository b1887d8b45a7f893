/*
 * Shows school search results, passing each school name through the highlighting helper with the
 * search key, and shows the view_occupying view on every row except the last. refreshData stores
 * the key together with the new list, so rows are drawn with the key that produced them.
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
import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.util.common.StringUtil;

public class SearchSchoolListAdapter extends BaseGroupAdapter<SchoolBean> {
    private String mSearchKey = "";

    public SearchSchoolListAdapter(Context context) {
        init(context);
    }

    public void refreshData(Group<SchoolBean> list, String searchKey) {
        // The key is stored before setGroup so any redraw of the new list already uses it.
        mSearchKey = searchKey;
        setGroup(list);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_school_item, parent, false);
        }
        TextView schoolName = ViewHolder.get(contentView, R.id.school_name);
        View mViewOccupying = ViewHolder.get(contentView, R.id.view_occupying);
        SchoolBean bean = getItem(position);
        if (bean != null) {
            // A null item leaves the recycled row's previous name in place; otherwise the name is
            // shown with the key highlighted in blue.
            schoolName.setText(StringUtil.getHighLightText(mSearchKey, bean.name, getContext().getResources().getColor(R.color.text_blue_color)));
        }
        // Set on every bind, whatever the item; only the last position hides the view.
        if (position == getCount() - 1) {
            mViewOccupying.setVisibility(View.GONE);
        } else {
            mViewOccupying.setVisibility(View.VISIBLE);
        }
        return contentView;
    }
}
