/*
 * Lets the user pick which class members can see a post and reports the choice through EventBus.
 * On creation it prepares empty lists and views, then starts an asynchronous member fetch; on
 * success it drops the current user's own entry, splits member ids by role and preselects
 * everyone. Selection is kept in two parallel lists of account ids and member ids, which are
 * updated together by the header select-all checkbox and each row's checkbox. On confirm, the
 * member-id selection is classified against the role lists to get a visibility type, and an event
 * carrying the selections and the not-joined lists is posted before the screen exits.
 */
package com.midero.homeschool.leaf.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.activity.discuss.ActivityPublishBase;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.c_my_class_mem_info;
import com.midero.homeschool.leaf.util.c_help_get_class_member;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivitySelectPeopleVisible extends FragmentActivityBase {
	
	private ImageLoader mImageloader;
	private DisplayImageOptions mOptionUserHead;
	
	private ArrayList<Integer> mListPartsMenber;
	/**
	 * Member ids of all listed members, of role 0 (parents) and of every other role.
	 * sort_member_type rebuilds them, and check_select_status compares the selection against them.
	 */
	private ArrayList<Integer> mListAllMenber;
	private ArrayList<Integer> mListAllFather;
	private ArrayList<Integer> mListAllTeacher;
	
	/**
	 * AccountId values of checked members, in the same order as mClassMemIdListSelect, which holds
	 * their MemberId values, because both are always added and removed together.
	 */
	private ArrayList<Integer> mClassMemInfoListSelect;
	private ArrayList<Integer> mClassMemIdListSelect;
	private ArrayList<c_my_class_mem_info> mClassMemInfoList;
	private c_help_get_class_member mHelpGetClassMember; 
	/**
	 * The not-joined lists arrive with the member fetch and are passed on unchanged in the confirm
	 * event.
	 */
	private ArrayList<String> mVisibleStudentOfNotJoined;
	private ArrayList<String> mVisibleTeacherOfNotJoined;
	private ListView mListview;
	private c_adapter mAdapter;
	private View mListViewHead;
	private TextView mBtnTitileOk;
	private CheckBox mListHeadCheck;
	/**
	 * The visibility type last computed by check_select_status, one of the MsgDefine VISIBLE_TYPE
	 * values.
	 */
	private int nVisibleTypeSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_visible);
		init_imageload();
		init_data();
		init_view();
		init_event();
		// The fetch runs last because its success callback uses the adapter, lists and header
		// checkbox created by the calls before it.
		GetClassMemList();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the member fetch helper when the screen goes away.
		destroy_get_class_member();
	}
	private void init_imageload() {
		mImageloader=ImageLoader.getInstance();
		// Avatars get rounded corners of radius 5 and are cached in memory and on disk. The
		// default user icon is shown for an empty URI, while loading and on failure.
		mOptionUserHead = new DisplayImageOptions.Builder().
				showImageForEmptyUri(R.drawable.ic_con_user).
				showImageOnFail(R.drawable.ic_con_user).
				showImageOnLoading(R.drawable.ic_con_user).
				imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.RGB_565).
				displayer(new RoundedBitmapDisplayer(5)).
				cacheInMemory(true).cacheOnDisc(true).
				build();
	}
	private void init_data() {
		mClassMemInfoListSelect=new ArrayList<Integer>();
		mClassMemIdListSelect=new ArrayList<Integer>();
		mListAllMenber=new ArrayList<Integer>();
		mListPartsMenber=new ArrayList<Integer>();
		mListAllFather=new ArrayList<Integer>();
		mListAllTeacher=new ArrayList<Integer>();
		mVisibleStudentOfNotJoined=new ArrayList<String>();
		mVisibleTeacherOfNotJoined=new ArrayList<String>();
	}
	private void init_view() {
		mListview=(ListView)findViewById(R.id.listview);
		// The header row holds the select-all checkbox.
		mListViewHead=LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_item_head_select_visible, null);
		mListview.addHeaderView(mListViewHead);
		mAdapter=new c_adapter();
		mListview.setAdapter(mAdapter);
		((TextView)findViewById(R.id.tab_setting_titile)).setText(getString(R.string.people_visible));
		mBtnTitileOk=(TextView)findViewById(R.id.text_right);
		mBtnTitileOk.setVisibility(View.VISIBLE);
	}
	private void init_head_event() {
		mListHeadCheck = (CheckBox) mListViewHead.findViewById(R.id.checkbtn_ok);
		mListHeadCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select_all_member(mListHeadCheck.isChecked());
				check_select_status();
			}
		});
		
	}
	private void init_event() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// This must run before GetClassMemList, because the fetch success callback sets
		// mListHeadCheck.
		init_head_event();
		
		mBtnTitileOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type is recomputed here so it matches the selection even when the last
				// change came from the select-all checkbox.
				check_select_status();
				ActivityPublishBase.c_bean_select_people_visible mSelectVisible=
				new ActivityPublishBase.c_bean_select_people_visible
						(mClassMemInfoListSelect,mClassMemIdListSelect,mVisibleStudentOfNotJoined,mVisibleTeacherOfNotJoined,nVisibleTypeSelect);
				EventBus.getDefault().post(mSelectVisible);
				exit();
			}
		});
	}
	/**
	 * Rebuilds both selection lists from scratch. With b_all true, every member's account id and
	 * member id are added; with false, both lists stay empty and every row is unchecked. Does
	 * nothing until the member list has arrived.
	 */
	private void select_all_member(boolean b_all) {
		if(mClassMemInfoList!=null)
		{
			mClassMemInfoListSelect.clear();
			mClassMemIdListSelect.clear();
			for(c_my_class_mem_info data:mClassMemInfoList)
			{
				if(b_all)
				{
					data.set_b_select(true);
					mClassMemInfoListSelect.add(data.get_class_mem_info().AccountId());
					mClassMemIdListSelect.add(data.get_class_mem_info().MemberId());
				}else data.set_b_select(false);
			}
			mAdapter.notifyDataSetChanged();
			change_titile_ok(mClassMemInfoListSelect.size());
		}
		
	}
	private void change_titile_ok(int size) {
		mBtnTitileOk.setText("确定("+String.valueOf(size)+")");
	}
	private void check_select_status() {
		// Order matters: the full list is tested first, so a class whose members are all parents
		// yields VISIBLE_TYPE_ALL. Example: parents 1 and 2 and teacher 3 with selection {1,2}
		// fail the full check (size 2 vs 3) but match the parent list, giving
		// VISIBLE_TYPE_ALL_STUDENT. An empty selection falls through to VISIBLE_TYPE_PART unless
		// one of the compared lists is also empty.
		if(mListAllMenber.containsAll(mClassMemIdListSelect)&&mListAllMenber.size()==mClassMemIdListSelect.size())
		{
			nVisibleTypeSelect=MsgDefine.VISIBLE_TYPE_ALL;
		}else if(mListAllFather.containsAll(mClassMemIdListSelect)&&mListAllFather.size()==mClassMemIdListSelect.size())
		{
			nVisibleTypeSelect=MsgDefine.VISIBLE_TYPE_ALL_STUDENT;
		}else if(mListAllTeacher.containsAll(mClassMemIdListSelect)&&mListAllTeacher.size()==mClassMemIdListSelect.size()){
			nVisibleTypeSelect=MsgDefine.VISIBLE_TYPE_ALL_TEACHER;
		}else {
			nVisibleTypeSelect=MsgDefine.VISIBLE_TYPE_PART;
		}
	}
	private class c_adapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count stays 0 until the member fetch succeeds.
			return mClassMemInfoList != null ? mClassMemInfoList.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final c_my_class_mem_info data =mClassMemInfoList.get(position);
			c_my_class_mem_info  data_pre = null;
			// The previous row is used to decide whether the role section label is shown.
			if(position-1>=0)	data_pre=mClassMemInfoList.get(position-1);
			c_view_holder mholder = null;
			if (convertView == null) {
				mholder = new c_view_holder();
				final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_item_people_visible, null);
				mholder.text_shenfen = (TextView) view.findViewById(R.id.text_shenfen);
				mholder.text_name = (TextView) view.findViewById(R.id.text_name);
				mholder.image_head=(ImageView)view.findViewById(R.id.image_head);
				mholder.checkbtn_ok = (CheckBox) view.findViewById(R.id.checkbtn_ok);
				view.setTag(mholder);
				convertView = view;
			} else {
				mholder = (c_view_holder) convertView.getTag();
			}
			// Data and listener are rebound on every call because a recycled row may now show a
			// different member.
			fill_view(position,mholder,data,data_pre);
			init_event(mholder,data);
			return convertView;
		}
		private void fill_view(int position,c_view_holder mholder,c_my_class_mem_info data ,c_my_class_mem_info  data_pre) {
			// The section label shows on the first row and wherever the role switches between 0
			// and any other value. It hides between two role-0 rows and between two non-zero rows,
			// so all non-zero roles share one teacher section. Example: roles 0, 0, 2, 3 show the
			// label on rows 0 and 2 only.
			if(data_pre==null)
			{
				mholder.text_shenfen.setVisibility(View.VISIBLE);
			}else if(data.get_class_mem_info().RoleType()==data_pre.get_class_mem_info().RoleType()&&data.get_class_mem_info().RoleType()==0)
			{
				mholder.text_shenfen.setVisibility(View.GONE);
			}else if(data.get_class_mem_info().RoleType()==0||data_pre.get_class_mem_info().RoleType()==0)
			{
				mholder.text_shenfen.setVisibility(View.VISIBLE);
			}else {
				mholder.text_shenfen.setVisibility(View.GONE);
			}
			if(data.get_class_mem_info().RoleType()==0)
			{
				mholder.text_shenfen.setText(getString(R.string.Parents));
			}else {
				mholder.text_shenfen.setText(getString(R.string.class_tab_teacher));
			}
			
			mholder.text_name.setText(data.get_class_mem_info().getDisplayName());
			// Tagging the checkbox with its position lets the click handler find the member at
			// click time, even after the row has been recycled.
			mholder.checkbtn_ok.setTag(position);
			mholder.checkbtn_ok.setChecked(data.get_b_select());
			if(data.get_class_mem_info().CustomIconUrl()!=null&&!data.get_class_mem_info().CustomIconUrl().isEmpty()){
				if(data.get_class_mem_info().CustomIconUrl().contains("http")){
					mImageloader.displayImage(data.get_class_mem_info().CustomIconUrl(),mholder.image_head,mOptionUserHead);
				}else {
					mImageloader.displayImage("file:///" + data.get_class_mem_info().CustomIconUrl(),mholder.image_head,mOptionUserHead);
				}
			}else mholder.image_head.setImageResource(R.drawable.ic_con_user);
		}
		private void init_event(c_view_holder mholder,c_my_class_mem_info data) {
			mholder.checkbtn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position=(Integer) v.getTag();
					if(position>=0)
					{
						c_my_class_mem_info data=mClassMemInfoList.get(position);
						// The click has already toggled the checkbox, so its state is the new
						// selection.
						data.set_b_select(((CheckBox)v).isChecked());
						if(data.get_b_select())
						{
							mClassMemInfoListSelect.add(data.get_class_mem_info().AccountId());
							mClassMemIdListSelect.add(data.get_class_mem_info().MemberId());
						}else{
							// The Integer casts make remove delete the matching value rather than
							// the element at that index.
							mClassMemInfoListSelect.remove((Integer)data.get_class_mem_info().AccountId());
							mClassMemIdListSelect.remove((Integer)data.get_class_mem_info().MemberId());
						}
						
						change_titile_ok(mClassMemInfoListSelect.size());
						
						check_select_status();
						// The header checkbox is checked only when every member is now selected.
						if(nVisibleTypeSelect ==MsgDefine.VISIBLE_TYPE_ALL)
						{
							mListHeadCheck.setChecked(true);
						}else {
							mListHeadCheck.setChecked(false);
						}
					}
				}
			});
		}
		private class c_view_holder {
			public TextView text_shenfen;
			public TextView text_name;
			public ImageView image_head;
			public CheckBox checkbtn_ok;
		}
	}
	
	
	/**
	 * Role 0 goes to the parent list and any other role to the teacher list, while every id also
	 * goes to the full list. A null list leaves the previous contents untouched.
	 */
	private void sort_member_type(ArrayList<c_my_class_mem_info> mlist) {
		if(mlist!=null){
			mListAllFather.clear();
			mListAllTeacher.clear();
			mListAllMenber.clear();
			
			for(c_my_class_mem_info data:mlist)
			{
				if(data.get_class_mem_info().RoleType()==0)
				{
					mListAllFather.add(data.get_class_mem_info().MemberId());
				}else {
					mListAllTeacher.add(data.get_class_mem_info().MemberId());
				}
				mListAllMenber.add(data.get_class_mem_info().MemberId());
			}
		}
		
	}
	private void GetClassMemList() {
		mHelpGetClassMember = new c_help_get_class_member(new c_help_get_class_member.i_get_member() {
			@Override
			public void success(boolean switch_dlg,ArrayList<c_my_class_mem_info> mlist,ArrayList<Integer> mlistAllMenber,ArrayList<String> arVisibleStudentOfNotJoined,ArrayList<String> arVisibleTeacherOfNotJoined) {
				// switch_dlg decides whether the progress dialog is hidden here, whereas failed
				// always hides it.
				if(switch_dlg) hide_progress_dialog();
				mClassMemInfoList=mlist;
				// The own entry is removed, from the received list itself, before sort_member_type
				// runs. The current user's id is therefore neither selectable nor counted in the
				// role lists.
				removeMyself();
				mVisibleStudentOfNotJoined=arVisibleStudentOfNotJoined;
				mVisibleTeacherOfNotJoined=arVisibleTeacherOfNotJoined;
				sort_member_type(mClassMemInfoList);
				// Everyone starts selected, and select_all_member also updates the count shown on
				// the confirm button.
				mListHeadCheck.setChecked(true);
				select_all_member(true);
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void failed() {
				hide_progress_dialog();
				Toast.makeText(ActivitySelectPeopleVisible.this, "获取可见用户列表失败，请退出重试", Toast.LENGTH_SHORT).show();
				
			}
		});
		// The progress dialog is shown before the fetch starts, and the callbacks hide it.
		show_progress_dialog();
		mHelpGetClassMember.start_get();
	}
	private void removeMyself() {
		Account oAccount = AccountCenter.GetInstance().GetCurAccount();
		// Returns without change when there is no current account or role, or when the list is
		// null or empty.
		if (oAccount == null || oAccount.GetCurRole() == null || mClassMemInfoList == null || mClassMemInfoList.isEmpty()) return;
		for (int i = 0; i < mClassMemInfoList.size(); i++) {
			// Only the first entry whose member id matches the current role is removed, because
			// the loop breaks there.
			if (oAccount.GetCurRole().MemberId() == mClassMemInfoList.get(i).get_class_mem_info().MemberId()) {
				mClassMemInfoList.remove(i);
				break;
			}
		}
	}
	private void destroy_get_class_member() {
		if(mHelpGetClassMember!=null)
		{
			mHelpGetClassMember.destroy();
			// Nulling the field makes a second call do nothing.
			mHelpGetClassMember=null;
		}
	}
}
