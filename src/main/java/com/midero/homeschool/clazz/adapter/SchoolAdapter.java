/*
 * Backs a list of SchoolBean rows: each row shows the school name highlighted for the current
 * search key and a view_occupying view on every row but the last. refreshData swaps in a new list
 * and key and redraws, and clear empties the held list in place. getView reuses recycled rows
 * through a SchoolHolder kept as the view tag.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter{
	
	private List<SchoolBean> mSchoolList = null;
	private Context mContext;
	private LayoutInflater mInflater = null;
	
	private String mSearchKey = "";
	
	public SchoolAdapter(Context context){
		mContext = context;
		// The inflater is fetched once here and then reused for every new row that getView builds.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSchoolList = new ArrayList<SchoolBean>();
	}
	public void refreshData(List<SchoolBean> list, String searchKey) {
		mSearchKey = searchKey;
		// Stores the caller's list itself, so a later clear() empties that same list; a null list
		// gives a count of 0 and a null item.
		mSchoolList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSchoolList == null ? 0 : mSchoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSchoolList == null ? null : mSchoolList.get(position);
	}
	
	public void clear(){
		if(mSchoolList != null){
			mSchoolList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.layout_school_item, null);
			holder = new SchoolHolder();
			holder.schoolName = (TextView)convertView.findViewById(R.id.school_name);
			holder.mViewOccupying = convertView.findViewById(R.id.view_occupying);
			convertView.setTag(holder);
		}else{
			holder = (SchoolHolder)convertView.getTag();
		}
		
		SchoolBean allbean = (SchoolBean)getItem(position);
		
		if(allbean != null){
			holder.schoolName.setText(StringUtil.getHighLightText(mSearchKey,allbean.getName(),mContext.getResources().getColor(R.color.text_blue_color)));
		}
		
		// Set in both branches because rows are recycled; with 3 rows, only position 2 hides
		// view_occupying.
		if(position == getCount() - 1){
			holder.mViewOccupying.setVisibility(View.GONE);
		}else{
			holder.mViewOccupying.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private class SchoolHolder {
		TextView schoolName;
		View mViewOccupying;
	}
	
	
}
