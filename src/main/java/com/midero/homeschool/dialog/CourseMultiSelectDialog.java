/*
 * Multi-select version of the course dialog. Its list shows one checkable row per course, plus a
 * last row that closes the dialog and opens course management. It builds its own content view and
 * list, then relies on the inherited show(): the first call fetches the class's courses and calls
 * back into the overridden initListView, which marks courses already named in the given selection.
 * Tapping a course row toggles it in mResultList. OK hands the selected names to the listener and
 * dismisses; cancel only dismisses.
 */
package com.midero.homeschool.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.classtab.CourseListActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseMultiSelectDialog extends CourseSingleSelectDialog implements View.OnClickListener {
	/**
	 * Selected items in the order they were checked: pre-selected ones first, in course-list
	 * order. OK reports names in this order.
	 */
	private ArrayList<CourseItem> mResultList = new ArrayList<CourseItem>();
	private CurriculaListAdapter mListAdapter;
	private OnCourseMultiSelectListener mSelectListener;
	private ArrayList<CourseItem> mCourseList = new ArrayList<CourseItem>();
	/**
	 * Names to show as already checked, matched with equals against each fetched course. The
	 * constructor turns null into an empty list.
	 */
	private List<String> mSelectedList;
	
	public interface OnCourseMultiSelectListener{
		public void onSelectCurriculum(ArrayList<String> courseList);
	}
	
	/**
	 * Inflates the multi-select layout into mContentView and mListView. The inherited show()
	 * installs mContentView with setContentView once the courses have loaded.
	 */
	public CourseMultiSelectDialog(Context context, List<String> selectedList, OnCourseMultiSelectListener l) {
		super(context);
		mSelectListener = l;
		mSelectedList = selectedList;
		if (mSelectedList == null) {
			mSelectedList = new ArrayList<String>();
		}
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mContentView = inflater.inflate(R.layout.dialog_course_multi_select, null);
		mListView = (ListView) mContentView.findViewById(R.id.list_view);
		mContentView.findViewById(R.id.ok_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		setView(inflater.inflate(R.layout.dialog_course_multi_select, null));
	}
	
	@Override
	protected void initListView(ArrayList<String> list) {
		// A null list leaves only the trailing course-management row.
		if (list != null) {
			for (String course : list) {
				boolean bSelected = false;
				// Linear scan per course, so n courses against m selected names cost n*m
				// comparisons. Duplicate course names each get their own item, and all of them can
				// start checked.
				for (String name : mSelectedList) {
					if (name.equals(course)) {
						bSelected = true;
						break;
					}
				}
				CourseItem item = new CourseItem(bSelected, course);
				mCourseList.add(item);
				
				if (bSelected) {
					mResultList.add(item);
				}
			}
		}
		
		mListAdapter = new CurriculaListAdapter();
		mListView.setAdapter(mListAdapter);
		// Lists under 5 rows (counting the management row) wrap their content. Otherwise the
		// height is fixed at five 50dp rows plus 10px, for example 5*100+10 = 510px at density 2.
		if (mListAdapter.getCount() < 5) {
			mListView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			mListView.getLayoutParams().height = dip2px(50)*5 + 10;
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extra last row closes the dialog without notifying the listener, then opens
				// course management.
				if (position == (mListAdapter.getCount() -1)) {
					dismiss();
					CourseListActivity.startActivity(mContext);
				} else {
					CourseItem item = mCourseList.get(position);
					if (item.bSelect) {
						// Removal matches by identity because CourseItem does not override equals,
						// so only this item leaves the list even when names repeat.
						mResultList.remove(item);
					} else {
						mResultList.add(item);
					}
					
					item.bSelect = !item.bSelect;
					mListAdapter.notifyDataSetChanged();
				}	 
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:	{
			// Without a listener, OK just dismisses.
			if (mSelectListener != null) {
				ArrayList<String> list = new ArrayList<String>();
				for (CourseItem item : mResultList) {
					list.add(item.name);
				}
				mSelectListener.onSelectCurriculum(list);
			}
			dismiss();
		}break;
		
		case R.id.cancel_btn:{
			dismiss();
		}break;
		
		default:break;
		}
	}
	
	private class CourseItem {
		boolean bSelect;
		String name;
		
		CourseItem(boolean bSelect, String name) {
			this.bSelect = bSelect;
			this.name = name;
		}
	}
	
	/**
	 * Same row scheme as the parent's adapter: one row per CourseItem plus a final management row,
	 * so getCount is size+1 and position size is that row.
	 */
	private class CurriculaListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCourseList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// Rows are recycled, so the branches below set the text, the icon visibility and the
			// icon image each time to override values left by a reused row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.dialog_course_multi_select_item, null);
				holderView = new HolderView();
				holderView.nameTv = (TextView) convertView.findViewById(R.id.course_tv);
				holderView.selectedIv = (ImageView) convertView.findViewById(R.id.selected_iv);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			
			if (position == mCourseList.size()) {
				holderView.nameTv.setText(mContext.getString(R.string.class_course_manager) + "...");
				holderView.selectedIv.setVisibility(View.INVISIBLE);
			} else {
				holderView.selectedIv.setVisibility(View.VISIBLE);
				CourseItem item = mCourseList.get(position);
				if (item.bSelect) {
					holderView.selectedIv.setImageResource(R.drawable.ic_popup_checkbox01);
				} else {
					holderView.selectedIv.setImageResource(R.drawable.ic_popup_checkbox02);
				}				
				holderView.nameTv.setText(item.name);
			}
			return convertView;
		}
		
		class HolderView {
			TextView nameTv;
			ImageView selectedIv;
		}
	}
}
