/*
 * Shows a list of the user's roles, each with its class name and role name, as rows in a selection
 * list. The constructor reorders the caller's list in place, putting roles whose type number is
 * non-zero before those whose number is zero. Rows are then bound in that order. Each row shows a
 * group title only where its group differs from the row above, and the row matching the current
 * role gets the selected background.
 */
package com.midero.homeschool.leaf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.BaseClassInfoHelper;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto.RoleType;
import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.BaseClassInfo;

import java.util.ArrayList;
import java.util.List;

public class AdapterDynamicReloinfo extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's own list, not a copy, so the reordering done in the constructor is
	 * visible to whoever passed it in.
	 */
	private ArrayList<RoleInfo> mAllReloInfo;
	private RoleInfo mCurrentRoleInfo;//当前角色
	
	public AdapterDynamicReloinfo(Context context, ArrayList<RoleInfo> allReloInfo, RoleInfo currentRoleInfo) {
		mContext = context;
		mAllReloInfo = allReloInfo;
		mCurrentRoleInfo = currentRoleInfo;
		// Sorting must happen before any row is bound, because the group-title logic in fill_view
		// compares each row with its neighbour above.
		sortRoleInfoList();
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list, so getView is never called with a null list.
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

		// Rows are inflated once and then recycled; the holder stored in the tag saves repeated
		// findViewById lookups on reuse.
		if (convertView == null) {
			mholder = new c_view_holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_dialog_shenfen, parent, false);
			mholder.relatlayout_main = (RelativeLayout) convertView.findViewById(R.id.relatlayout_main);
			mholder.mTexttitile = (TextView) convertView.findViewById(R.id.texttitile);
			mholder.mTextClassName = (TextView) convertView.findViewById(R.id.textclass_name);
			mholder.mTextReloName = (TextView) convertView.findViewById(R.id.text_role_name);
			
			convertView.setTag(mholder);
		} else {
			mholder = (c_view_holder) convertView.getTag();
		}

		fill_view(mholder, position);
		init_event(mholder, mAllReloInfo.get(position));
		return convertView;
	}

	/**
	 * Caches the four child views of one inflated row; one holder is tied to each recycled row
	 * view.
	 */
	private class c_view_holder {
	    public RelativeLayout relatlayout_main;
		public TextView mTextClassName;
		public TextView mTextReloName;
		public TextView mTexttitile;
	}

	private void fill_view(c_view_holder mholder, int position) {
		RoleInfo mRoleInfo = mAllReloInfo.get(position);
		// Role types other than father, head teacher and teacher get an empty title.
		String titile = "";
		if(mRoleInfo.RoleType() == RoleType.ROLETYPE_FATHER){
		    titile = "家长";
		}else if(mRoleInfo.RoleType() == RoleType.ROLETYPE_HEADTEACHER || mRoleInfo.RoleType() == RoleType.ROLETYPE_TEACHER){
		    titile = "老师";
		}
		
		//设置分组title显示
		mholder.mTexttitile.setVisibility(View.VISIBLE);
		// The visibility is reset to VISIBLE just above because a recycled row may still be GONE
		// from an earlier position.
		mholder.mTexttitile.setText(titile);
        // The title is hidden when this row and the previous one are both fathers, or both have
        // role numbers above zero. For example, rows with role numbers 3, 3, 0 show a title at
        // positions 0 and 2 only.
        if(position > 0){
            if((mRoleInfo.RoleType() == RoleType.ROLETYPE_FATHER 
                    && mAllReloInfo.get(position - 1).RoleType() == RoleType.ROLETYPE_FATHER)
                    || (mRoleInfo.RoleType().getNumber() >0 
                    && mAllReloInfo.get(position - 1).RoleType().getNumber() > 0)){
                mholder.mTexttitile.setVisibility(View.GONE);
            }
        }
        
		//设置班级名称
		BaseClassInfo baseClassInfo = 
		        BaseClassInfoHelper.GetInstance().GetBaseClassInfo(mRoleInfo.ClassId());
		// If no class info is cached for the id, the raw numeric class id is shown instead of a
		// name.
		if(baseClassInfo != null){
		    mholder.mTextClassName.setText(baseClassInfo.ClassName());
		}else{
		    mholder.mTextClassName.setText(String.valueOf(mRoleInfo.ClassId()));
		}
		
		//角色
		mholder.mTextReloName.setText(mRoleInfo.RoleName());
		
		//设置当前选中的Item
		if(mCurrentRoleInfo != null && mRoleInfo.MemberId() == mCurrentRoleInfo.MemberId()){
		    mholder.relatlayout_main.setBackgroundResource(R.drawable.bg_popup_select);
		}else{
		    mholder.relatlayout_main.setBackgroundResource(R.drawable.bg_popup_selector);
		}
	}

	private void init_event(final c_view_holder mholder, final RoleInfo info) {}
	
	/**
	 * 排序分组 -老师在前 -家长在后
	 */
	private void sortRoleInfoList(){
	    // A null or empty list is left untouched.
	    if(mAllReloInfo != null && !mAllReloInfo.isEmpty()){
	        List<RoleInfo> tiplist = new ArrayList<>();
	        List<RoleInfo> chirlenlist = new ArrayList<>();
	        for(RoleInfo info : mAllReloInfo){
	            // A single pass splits the roles into two lists and keeps each role's relative
	            // order within its group.
	            if(info.RoleType().getNumber() == 0){
	                chirlenlist.add(info);
	            }else{
                    tiplist.add(info);
	            }
	        }
	        // The list is cleared and refilled in place rather than replaced, so the field and the
	        // caller keep the same list object.
	        mAllReloInfo.clear();
	        mAllReloInfo.addAll(tiplist);
	        mAllReloInfo.addAll(chirlenlist);
	    }
	}
}
