/*
 * Shows a fixed list of role strings, one TextView per row, and reuses recycled rows through a
 * ViewHolder kept as the view tag.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;

import java.util.List;

public class LocalRoleListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount and getItem use this list without null checks, so the constructor must receive a
	 * non-null list.
	 */
	private List<String> mRoles;
	/**
	 * Reassigned on each getView call and only read within that call, so it holds whichever row
	 * was bound last.
	 */
	private ViewHolder mHolder;

	public LocalRoleListAdapter(Context context, List<String> roles) {
		mContext = context;
		mRoles = roles;
	}

	@Override
	public int getCount() {
		return mRoles.size();
	}

	@Override
	public String getItem(int position) {
		return mRoles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_local_role_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvRole = (TextView) convertView.findViewById(R.id.tv_role_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mTvRole.setText(getItem(position));
		return convertView;
	}

	private class ViewHolder {
		public TextView mTvRole;
	}

}
