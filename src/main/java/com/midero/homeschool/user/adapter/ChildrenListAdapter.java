/*
 * Fills a list view with one Child name per row from layout_child_list_item, on top of
 * BaseGroupAdapter. The constructor prepares that base through init rather than a superclass
 * constructor.
 */
package com.midero.homeschool.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.clazz.bean.Child;

/**
 * The user's children, one name a row.
 */
public class ChildrenListAdapter extends BaseGroupAdapter<Child> {

    public ChildrenListAdapter(Context context) {
        super.init(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its name text is replaced. A new row is
        // inflated against parent for its layout params but is not attached to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_child_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
        name.setText(getItem(position).name);
        return convertView;
    }
}
