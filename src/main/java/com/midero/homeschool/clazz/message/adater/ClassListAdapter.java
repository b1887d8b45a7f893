/*
 * Shows one row per ClassItem, displaying only its class name, using the list obtained from
 * ChildClassInfo.getClassMessageList at construction. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.bean.ClassItem;

import java.util.List;

/**
 * 年级信息的简述Adapter
 * 
 *
 */
public class ClassListAdapter extends BaseAdapter {
	private Context mConext;
	private List<ClassItem> mClassItems;
	/**
	 * Holds whichever holder was bound last; it is only meaningful within a single getView call.
	 */
	private ViewHolder mHolder;

	private class ViewHolder {
		public TextView mTvClassName;
	}

	public ClassListAdapter(Context context, ChildClassInfo childInfos) {
		mConext = context;
		// Rows follow this list by index, and getItemId is simply the position.
		this.mClassItems = childInfos.getClassMessageList();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mConext).inflate(
					R.layout.layout_class_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvClassName = (TextView) convertView
					.findViewById(R.id.tv_class_name);
			// Tagging the holder lets a recycled row skip findViewById on later binds.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ClassItem classItem = mClassItems.get(position);

		// The name is set on every bind, so a recycled row always shows its current item's class.
		mHolder.mTvClassName.setText(classItem.classInfo.getClassName());

		return convertView;
	}
}
