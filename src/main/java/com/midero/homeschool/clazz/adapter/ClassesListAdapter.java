/*
 * Backs a list of ClassInfoById rows: each row shows the class name highlighted for the current
 * search key, the student count when it is nonzero, and a view_occupying view on every row but the
 * last. refreshData swaps in a new list and search key together and redraws the list. getView
 * reuses recycled rows through a ClassHolder kept as the view tag.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassesListAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied: refreshData stores the caller's list, so clear() empties that
	 * same list for the caller too.
	 */
	private List<ClassInfoById> mClassInfos;
	private Context mContext;
	
	private String mSearchKey = "";
	
	public ClassesListAdapter(Context context){
		this.mContext = context;
		// Starts empty so getCount and clear work before the first refreshData call.
		mClassInfos = new ArrayList<ClassInfoById>();
	}

	public void refreshData(List<ClassInfoById> mClassInfos, String searchKey) {
		mSearchKey = searchKey;
		this.mClassInfos = mClassInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mClassInfos == null ? 0 : mClassInfos.size();
	}

	@Override
	public ClassInfoById getItem(int position) {
		return mClassInfos.get(position);
	}
	
	public void clear(){
		if (mClassInfos != null) {
			mClassInfos.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so these ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassHolder classHolder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_classname_item, null);
			classHolder = new ClassHolder();
			classHolder.mTvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
			classHolder.mViewOccupying = convertView.findViewById(R.id.view_occupying);
			classHolder.mTvClassPersonNum = (TextView)convertView.findViewById(R.id.tv_class_person_num);
		    convertView.setTag(classHolder);
		}else{
			classHolder = (ClassHolder) convertView.getTag();
		}
		ClassInfoById entry = getItem(position);
		if (entry != null) {
			classHolder.mTvClassName.setText(StringUtil.getHighLightText(mSearchKey,entry.getClassName(),mContext.getResources().getColor(R.color.text_blue_color)));
			// Both branches set visibility because rows are recycled: a row hidden for a class
			// with 0 students must reappear for a class with 12, shown as 12人.
			if(entry.getStudentNum() == 0){
				classHolder.mTvClassPersonNum.setVisibility(View.GONE);
			} else {
				classHolder.mTvClassPersonNum.setVisibility(View.VISIBLE);
				classHolder.mTvClassPersonNum.setText(String.valueOf(entry.getStudentNum()) + "人");
			}
		}
		
		// Hides view_occupying only on the last row; with 5 rows, position 4 hides it and
		// positions 0 to 3 show it.
		if(position == getCount() - 1){
			classHolder.mViewOccupying.setVisibility(View.GONE);
		}else{
			classHolder.mViewOccupying.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ClassHolder {
		TextView mTvClassName;
		TextView mTvClassPersonNum;
		View mViewOccupying;
	}

}
