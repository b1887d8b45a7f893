/*
 * Feeds a list view one row per ClassSummaryInfo, showing its class name and a flag icon, and
 * highlights at most one row. Callers pass the list at construction and move the highlight with
 * setChecked, which stores the index and asks the list to redraw; getView then compares each
 * position with that index.
 */
package com.midero.homeschool.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;

import java.util.List;

public class ClassNameListAdapter  extends BaseAdapter {
	private ViewHolder mHolder;
	/**
	 * Index of the highlighted row; -1, or any value outside the list, matches no position, so no
	 * row is highlighted.
	 */
	private int mCurrentSelectedIndex  = -1;
	private List<ClassSummaryInfo> mClassInfos;
	private Context mConext;
	public ClassNameListAdapter(Context context,List<ClassSummaryInfo> classInfos){
		mConext = context;
		mClassInfos = classInfos;
	}
	@Override
	public int getCount() {
		return mClassInfos.size();
	}

	@Override
	public ClassSummaryInfo getItem(int position) {
		return mClassInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setChecked(int position){
		mCurrentSelectedIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mConext).inflate(
					R.layout.layout_class_name_list_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvClassNameFlag = (ImageView)convertView.findViewById(R.id.iv_class_name_flag);
			mHolder.mTvClassName = (TextView)convertView.findViewById(R.id.tv_class_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}	
		mHolder.mTvClassName.setText(mClassInfos.get(position).getClassName());
		// Every bind first restores the plain color and icon, because a recycled row may still
		// carry the highlight from the position it showed before.
		mHolder.mTvClassName.setTextColor(mConext.getResources().getColor(R.color.text_gray));
		mHolder.mIvClassNameFlag.setImageResource(R.drawable.ic_class_normal);
		if(position == mCurrentSelectedIndex){
			mHolder.mTvClassName.setTextColor(mConext.getResources().getColor(R.color.text_blue_color));
			mHolder.mIvClassNameFlag.setImageResource(R.drawable.ic_class_checked);
		} 
		
		return convertView;
	}



	private class ViewHolder {
		public TextView mTvClassName;
		public ImageView mIvClassNameFlag;
	}
}
