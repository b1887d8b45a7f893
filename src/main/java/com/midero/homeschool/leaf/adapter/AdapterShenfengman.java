/*
 * Shows the user's roles as rows with role name, class name and class number, plus a delete
 * button. The status passed in or set later decides whether that button is visible. Rows are bound
 * directly from the caller's list in its given order, and the status is read again each time a row
 * is filled.
 */
package com.midero.homeschool.leaf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.BaseClassInfoHelper;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.leaf.activity.dynamic.ActivityShenfenMan.enum_status;

import java.util.ArrayList;

public class AdapterShenfengman extends BaseAdapter {
	private Context mContext;
	private ArrayList<RoleInfo> mAllReloInfo;
	/**
	 * The status is read on every row bind. Only none hides the delete button; any other value
	 * shows it.
	 */
	private enum_status mEnum_status;

	public AdapterShenfengman(Context context, ArrayList<RoleInfo> allReloInfo,
			enum_status enum_status) {
		mContext = context;
		mAllReloInfo = allReloInfo;
		mEnum_status = enum_status;
	}

	@Override
	public int getCount() {
		return mAllReloInfo != null ? mAllReloInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		c_view_holder mholder = null;

		// The view is inflated without a parent, and its holder is stored as the tag for reuse on
		// later calls.
		if (convertView == null) {
			mholder = new c_view_holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_shenfen, null);
			mholder.text_class = (TextView) convertView
					.findViewById(R.id.text_class);
			mholder.text_class_nums = (TextView) convertView
					.findViewById(R.id.text_class_nums);
			mholder.text_shenfen = (TextView) convertView
					.findViewById(R.id.text_shenfen);
			mholder.btn_delete = (ImageButton) convertView
					.findViewById(R.id.btn_delete);
		
			convertView.setTag(mholder);
		} else {
			mholder = (c_view_holder) convertView.getTag();
		}

		// This guards against a position beyond the current list size before reading the item.
		if (position < getCount()) {
			fill_view(mholder,mAllReloInfo.get(position));
		}

		return convertView;
	}

	private class c_view_holder {

		public TextView text_class;
		public TextView text_class_nums;
		public TextView text_shenfen;
		public ImageButton btn_delete;
	}

	private void fill_view(c_view_holder mholder,RoleInfo roleinfo) {
		// A null entry in the list leaves the row's views as they were.
		if (roleinfo == null) {
			return;
		}
		BaseClassInfo baseClassInfo=BaseClassInfoHelper.GetInstance().GetBaseClassInfo(roleinfo.ClassId());
		// All the fields and the button visibility are set only when class info for the role's
		// class id is found.
		if(baseClassInfo!=null){
			mholder.text_shenfen.setText(roleinfo.RoleName());
			mholder.text_class.setText(baseClassInfo.ClassName());
			// For example, class id 1024 is displayed as "(班级号:1024)".
			mholder.text_class_nums.setText("(班级号:"+String.valueOf(roleinfo.ClassId())+")");
			if(mEnum_status==enum_status.none){
				mholder.btn_delete.setVisibility(View.GONE);
			}else{
				mholder.btn_delete.setVisibility(View.VISIBLE);
			}
		
		}
	}
 
   /**
    * The new status affects rows only when they are next bound through getView.
    */
   public void set_status(enum_status enum_status){
	   mEnum_status=enum_status;
   }
  


}
