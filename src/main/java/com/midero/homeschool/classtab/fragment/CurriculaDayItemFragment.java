/*
 * Shows one weekday's course rows, split into morning and afternoon layouts, with each row's
 * number, time and course name taken from the CurriculaActivity. Rows are ItemView objects kept in
 * mAmItemViews and mPmItemViews in the same order as their layouts' children, and initView reuses,
 * adds or drops rows to match the activity's counts. A row's schedule index counts AM rows first
 * and continues into PM rows. While its view exists the fragment is a registered
 * CurriculaListener, so edit switch and course changes arrive through updateEditSwitch and
 * updateCourse, and row clicks in edit mode go back to the activity.
 */
package com.midero.homeschool.classtab.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.CourseScheduleItem;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.classtab.CurriculaActivity;
import com.midero.homeschool.classtab.callback.CurriculaListener;

import java.util.ArrayList;

public class CurriculaDayItemFragment extends BaseFragment implements CurriculaListener{
	private int mDay;
	private LinearLayout mAmLayout;
	private LinearLayout mPmLayout;
	private ArrayList<ItemView> mAmItemViews = new ArrayList<ItemView>();
	private ArrayList<ItemView> mPmItemViews = new ArrayList<ItemView>();
	private View mAddBtn;
	private CurriculaActivity mActivity;
	private boolean mIsInitFinish = false;
	private Handler mHandler = new Handler();
	
	/**
	 * One schedule row: holds its inflated views, listens to the time cell, the name cell and the
	 * delete button, and keeps the last clicked cell in mFocusId.
	 */
	private class ItemView implements View.OnClickListener{
		
		public View mRootView;
		public TextView mIndexTv;
		public TextView mIntervalTv;
		public TextView mCurriculumTv;
		public View mDeleteBtn;
		public View mIntervalSelectedIcon;
		public View mCurriculumSelectedIcon;
		/**
		 * -1 means no cell is focused; otherwise it holds the layout id of the clicked cell.
		 */
		public int mFocusId = -1;
		public boolean mIsAm;
		
		private ItemView(Context context,boolean bAm) {
			mIsAm = bAm;
			// Inflated with no parent, so the row gets layout params only when initView adds it.
			// The constructor reads the outer mActivity, which must already be set.
			mRootView = LayoutInflater.from(context).inflate(R.layout.class_curricula_day_list_item, null);
			mIndexTv = (TextView) mRootView.findViewById(R.id.index_tv);
			View intervalV = mRootView.findViewById(R.id.interval_layout);
			intervalV.setOnClickListener(this);
			mIntervalTv = (TextView) intervalV.findViewById(R.id.interval_tv);
			mIntervalSelectedIcon = intervalV.findViewById(R.id.interval_selected_icon_iv);
			View curriculaV = mRootView.findViewById(R.id.curriculum_layout);
			curriculaV.setOnClickListener(this);
			mCurriculumTv = (TextView) curriculaV.findViewById(R.id.curriculum_tv);
			mCurriculumSelectedIcon = curriculaV.findViewById(R.id.curriculum_selected_icon_iv);
			mDeleteBtn = mRootView.findViewById(R.id.delete_btn);
			mDeleteBtn.setOnClickListener(this);
			
			if(mActivity.isEditSwitchOn()){
				mDeleteBtn.setVisibility(View.VISIBLE);
			}
		}
		
		public void updateEditStatus(){
			if(mActivity.isEditSwitchOn()){
				mDeleteBtn.setVisibility(View.VISIBLE);
				mIntervalSelectedIcon.setVisibility(View.VISIBLE);
				mCurriculumSelectedIcon.setVisibility(View.VISIBLE);
			}else{
				mDeleteBtn.setVisibility(View.INVISIBLE);
				mIntervalSelectedIcon.setVisibility(View.GONE);
				mCurriculumSelectedIcon.setVisibility(View.GONE);
			}
		}
		
		public void cleanFocus(){
			// Resource ids are positive, so this clears any focus set in onClick.
			if(mFocusId>0){
				mFocusId = -1;
			}
		}
		/**
		 * e.g. with 4 AM courses, the third PM row gives 2 + 4 = 6.
		 */
		public int indexOfSchedule(){
			return mIsAm?
					mAmItemViews.indexOf(this):
					mPmItemViews.indexOf(this)+mActivity.getAMCourseCount();
		}
		@Override
		public void onClick(View v) {
			// Clicks are ignored until initView's posted updates have run, and outside edit mode.
			if(!mIsInitFinish) return;
			if(!mActivity.isEditSwitchOn()) return;
			int focusId = -1;
			switch(v.getId()){
			case R.id.interval_layout:
				focusId = R.id.interval_layout;
				break;
			case R.id.curriculum_layout:
				focusId = R.id.curriculum_layout;
				break;
			// Delete goes straight to the activity and leaves focus unchanged.
			case R.id.delete_btn:
				mActivity.deleteCouseOfIndex(indexOfSchedule());
				return;
			}
			if(focusId>0){
				// Moving focus to this row clears the row that had it; clicking the same cell
				// again still repeats the request below.
				if(focusId!=mFocusId){
					if(mCurrFocusItem!=null){
						mCurrFocusItem.cleanFocus();
					}
					mFocusId = focusId;
					mCurrFocusItem = this;
				}
				if(mFocusId==R.id.curriculum_layout){
					mActivity.modifyCourseText(mDay, indexOfSchedule());
				}else if(mFocusId==R.id.interval_layout){
					// Times are requested by schedule index alone, while names also pass the day.
					mActivity.modifyCourseTime(indexOfSchedule());
				}
			}
		}
	}
	
	/**
	 * The row whose cell was clicked last, shared by every row of this fragment and reset by
	 * updateEditSwitch.
	 */
	private ItemView mCurrFocusItem;
	
	/**
	 * Leaves mActivity null; onCreate then takes it from getActivity.
	 */
	public CurriculaDayItemFragment(){
	}

	/**
	 * Used by the pager; day is the weekday index 0 to 4 used for name lookups and for filtering
	 * name updates in updateCourse.
	 */
	public CurriculaDayItemFragment(CurriculaActivity activity,int day){
		mDay = day;
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mActivity == null){
			mActivity = (CurriculaActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.class_curricula_day_item, container, false);
		mAmLayout = (LinearLayout)v.findViewById(R.id.am_layout);
		mPmLayout = (LinearLayout)v.findViewById(R.id.pm_layout);
		mAddBtn = (View)v.findViewById(R.id.add_btn);
		
		if(mActivity.isEditSwitchOn()){
			mAddBtn.setVisibility(View.VISIBLE);
		}else{
			mAddBtn.setVisibility(View.GONE);
		}
		
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.addCourse();
			}
		});
		
		initView();
		// Paired with the unregister in onDestroyView, so callbacks arrive only while the rows'
		// views exist.
		mActivity.registerListener(this);
		return v;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterListener(this);
	}
	
	private void initView(){
		// With no schedule every row is dropped and clicks are enabled at once.
		if(mActivity.getCourseSchedule()==null){
			mAmLayout.removeAllViews();
			mPmLayout.removeAllViews();
			mAmItemViews.clear();
			mPmItemViews.clear();
			mIsInitFinish = true;
			return;
		}
		// Row bookkeeping runs on the calling thread. Text, visibility and adding or removing views
		// are posted to mHandler.
		new Runnable() {
			@Override
			public void run() {
				//AM
				int amCourseCount = mActivity.getAMCourseCount();
				// Rows are reused by position and only missing ones are created, e.g. going from 5
				// AM rows to 3 reuses rows 0 to 2 and the loop below drops rows 3 and 4.
				for (int i = 0; i < amCourseCount; i++) {
					final int index = i;
					final ItemView amItem;
					if(index<mAmItemViews.size()){
						amItem = mAmItemViews.get(i);
					}else{
						amItem = new ItemView(getActivity(),true);
						mAmItemViews.add(amItem);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CourseScheduleItem item = mActivity.getCourseScheduleItem(mDay, index);
							amItem.mIndexTv.setText(String.valueOf(index + 1));
							amItem.mIntervalTv.setText(mActivity.getCourseTimeStr(index));
							
							if(mActivity.isEditSwitchOn()){
								amItem.mCurriculumSelectedIcon.setVisibility(View.VISIBLE);
								amItem.mIntervalSelectedIcon.setVisibility(View.VISIBLE);
							}else{
								amItem.mCurriculumSelectedIcon.setVisibility(View.GONE);
								amItem.mIntervalSelectedIcon.setVisibility(View.GONE);
							}
							
							if(item!=null&&!TextUtils.isEmpty(item.CourseName())){
								amItem.mCurriculumTv.setText(item.CourseName());
							}else{
								amItem.mCurriculumTv.setText("无");
							}
							// A reused row is already in the layout, so it is added only once.
							if(mAmLayout.indexOfChild(amItem.mRootView)==-1){
							    mAmLayout.addView(amItem.mRootView);
							}
						}
					});
				}
				// Always takes the entry at amCourseCount, since each removal shifts the next
				// extra row down to that position.
				while(mAmItemViews.size()>amCourseCount){
					final ItemView amItem = mAmItemViews.get(amCourseCount);
					mAmItemViews.remove(amCourseCount);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAmLayout.removeView(amItem.mRootView);
						}
					});
				}
				//PM
				int pmCourseCount = mActivity.getPMCourseCount();
				for (int i = 0; i < pmCourseCount; i++) {
					final int index = i;
					final ItemView pmItem;
					if(index<mPmItemViews.size()){
						pmItem = mPmItemViews.get(i);
					}else{
						pmItem = new ItemView(getActivity(),false);
						mPmItemViews.add(pmItem);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// PM row i is schedule index i plus the AM count, e.g. with 4 AM
							// courses the first PM row reads item 4 and shows number 5.
							CourseScheduleItem item = mActivity.getCourseScheduleItem(mDay, index+mActivity.getAMCourseCount());
							pmItem.mIndexTv.setText(String.valueOf(index + 1+mActivity.getAMCourseCount()));
							pmItem.mIntervalTv.setText(mActivity.getCourseTimeStr(index+mActivity.getAMCourseCount()));
							
							if(mActivity.isEditSwitchOn()){
								pmItem.mCurriculumSelectedIcon.setVisibility(View.VISIBLE);
								pmItem.mIntervalSelectedIcon.setVisibility(View.VISIBLE);
							}else{
								pmItem.mCurriculumSelectedIcon.setVisibility(View.GONE);
								pmItem.mIntervalSelectedIcon.setVisibility(View.GONE);
							}
							
							if(item!=null&&!TextUtils.isEmpty(item.CourseName())){
								pmItem.mCurriculumTv.setText(item.CourseName());
							}else{
								pmItem.mCurriculumTv.setText("无");
							}
							if(mPmLayout.indexOfChild(pmItem.mRootView)==-1){
							    mPmLayout.addView(pmItem.mRootView);
							}
						}
					});
				}
				
				while(mPmItemViews.size()>pmCourseCount){
					final ItemView pmItem = mPmItemViews.get(pmCourseCount);
					mPmItemViews.remove(pmCourseCount);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPmLayout.removeView(pmItem.mRootView);
						}
					});
				}
				// Posted last, so on the handler's queue it runs after every row update above.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mIsInitFinish = true;
					}
				});
			}
		}.run();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 编辑开关状态更改
	 */
	@Override
	public void updateEditSwitch(boolean bOn){
		// Takes the switch state from the activity, updates the add button and every row, then
		// drops the focused row.
		if(mActivity.isEditSwitchOn()){
			mAddBtn.setVisibility(View.VISIBLE);
		}else{
			mAddBtn.setVisibility(View.GONE);
		}
		for(ItemView item:mAmItemViews){
			item.updateEditStatus();
		}
		for(ItemView item:mPmItemViews){
			item.updateEditStatus();
		}
		if(mCurrFocusItem!=null){
			mCurrFocusItem.cleanFocus();
			mCurrFocusItem = null;
		}
	}
	
	/**
	 * 更改课程数据
	 * type:1 改变课程时间
	 * type:2 改变课程名称
	 * type:3 更新整张课表
	 * type:4 删除某一节课
	 */
	@Override
	public void updateCourse(int type, int day, int index){
		if(type==2&&mDay==day){
			ItemView itemView;
			// index is a schedule index: below the AM count it picks an AM row, otherwise the PM
			// row at index minus that count.
			if(index<mActivity.getAMCourseCount()){
				itemView = mAmItemViews.get(index);
			}else{
				itemView = mPmItemViews.get(index-mActivity.getAMCourseCount());
			}
			itemView.mCurriculumTv.setText(mActivity.getCourse(day, index));
		}else if(type==1){
			ItemView itemView;
			if(index<mActivity.getAMCourseCount()){
				itemView = mAmItemViews.get(index);
			}else{
				itemView = mPmItemViews.get(index-mActivity.getAMCourseCount());
			}
			itemView.mIntervalTv.setText(mActivity.getCourseTimeStr(index));
		}else if(type==4){
			ArrayList<ItemView> itemViewList;
			int itemId = index;
			// Splits by the current AM list size rather than the activity's count, e.g. with 3 AM
			// and 2 PM rows, index 4 removes PM row 1.
			if(itemId<mAmItemViews.size()){
				mAmItemViews.remove(itemId);
				mAmLayout.removeViewAt(itemId);
				itemViewList = mAmItemViews;
			}else{
				itemId = index-mAmItemViews.size();
				if(itemId<mPmItemViews.size()){
					mPmItemViews.remove(itemId);
					mPmLayout.removeViewAt(itemId);
				}
				itemViewList = mPmItemViews;
			}
			// Renumbers the rows after the removed one, and every PM row after an AM removal; PM
			// numbers continue after the AM rows. This relies on list order matching the layout's
			// child order.
			int offset = (itemViewList == mPmItemViews) ? mAmItemViews.size() : 0;
			// e.g. removing AM row 1 of 3 relabels the remaining AM row at position 1 as 2, and
			// the loop below numbers the two PM rows 3 and 4.
			for(int i=itemId;i<itemViewList.size();i++){
				ItemView item = itemViewList.get(i);
				item.mIndexTv.setText(String.valueOf(offset+i+1));
			}
			if(itemViewList == mAmItemViews){
				for(int i=0;i<mPmItemViews.size();i++){
					mPmItemViews.get(i).mIndexTv.setText(String.valueOf(mAmItemViews.size()+i+1));
				}
			}
		}else if(type==3){
			// Rebuilds all rows from the activity's current counts, reusing the existing rows.
			initView();
		}
	}
}
