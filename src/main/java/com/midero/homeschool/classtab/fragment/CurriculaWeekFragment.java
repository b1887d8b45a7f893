/*
 * Shows a weekly course timetable as two stacked lists of rows, morning and afternoon, where each
 * row has a number label and five weekday cells filled from the hosting activity's schedule.
 * onCreateView inflates the layout, sets up the edit-mode controls, builds the rows through
 * initView and registers the fragment as a listener. The activity then drives changes through
 * updateEditSwitch and updateCourse, and onDestroyView unregisters the fragment. Row objects sit
 * in two lists kept in the same order as the children of the two containers, and a row's position
 * across both lists is its schedule index. Row taps do nothing until initView's posted work has
 * finished, and they act only in edit mode.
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

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.classtab.CurriculaActivity;
import com.midero.homeschool.classtab.callback.CurriculaListener;

import java.util.ArrayList;

public class CurriculaWeekFragment extends BaseFragment implements CurriculaListener{


	/**
	 * Weekday cell ids of a row, Monday to Friday; a cell's position here is the day index passed
	 * to getCourse and modifyCourseText.
	 */
	private static int[] sDayViewLayoutIds = {
		R.id.monday_layout,
		R.id.tuesday_layout,
		R.id.wendesday_layout,
		R.id.thrusday_layout,
		R.id.friday_layout,
	};
	private LinearLayout mAmLayout;
	private LinearLayout mPmLayout;

	private View mAmLabelView;
	/**
	 * The AM label's right padding as inflated, kept so that turning edit mode on can restore it
	 * after edit-off has set it to zero.
	 */
	private int mAmLabelPaddingRightForEdit = 0;

	private CurriculaActivity mActivity;
	
	private ArrayList<ItemView> mAmItemViews = new ArrayList<ItemView>();
	private ArrayList<ItemView> mPmItemViews = new ArrayList<ItemView>();

	private View mAddBtn;

	/**
	 * The row whose weekday cell was last tapped in edit mode; it is cleared on every edit switch
	 * so that only one row holds focus at a time.
	 */
	private ItemView mCurrFocusItem;
	private Handler mHandler = new Handler();
	/**
	 * False while initView's posted row updates are pending; ItemView.onClick ignores taps until
	 * the last posted task sets it back, so a tap never acts on a row whose number or text is
	 * still stale.
	 */
	private boolean mIsInitFinish = false;

	public CurriculaWeekFragment() {
	}

	public CurriculaWeekFragment(CurriculaActivity activity, boolean bEditOn) {
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument constructor leaves mActivity null, so the host activity is taken from
		// getActivity() and cast to CurriculaActivity.
		if(mActivity == null) {
			mActivity = (CurriculaActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.class_curricula_week, container, false);
		mAmLayout = (LinearLayout) v.findViewById(R.id.am_layout);
		mPmLayout = (LinearLayout) v.findViewById(R.id.pm_layout);

		mAmLabelView = v.findViewById(R.id.amlabel_layout);
		// Read before the edit-off branch below sets the right padding to zero.
		mAmLabelPaddingRightForEdit = mAmLabelView.getPaddingRight();
		
		mAddBtn = v.findViewById(R.id.add_btn);
		if(mActivity.isEditSwitchOn()) {
			mAddBtn.setVisibility(View.VISIBLE);
		} else {
			mAmLabelView.setPadding(mAmLabelView.getPaddingLeft(), mAmLabelView.getPaddingTop(), 0, mAmLabelView.getPaddingBottom());
			mAddBtn.setVisibility(View.GONE);
		}
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.addCourse();
			}
		});
		
		// The old row objects belong to the previous view hierarchy, so the lists are emptied and
		// initView inflates every row anew.
		mAmItemViews.clear();
		mPmItemViews.clear();
		initView();
		
		// Registered only after the rows exist, so activity callbacks find the lists filled;
		// onDestroyView removes the registration.
		mActivity.registerListener(this);
		return v;
	}

	@Override 
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterListener(this);
	}
	@Override 
	public void onResume() {
		super.onResume();
	}
	@Override 
	public void onPause() {
		super.onPause();
	}
	/**
	 * With no schedule, both containers and lists are emptied at once and clicks are enabled.
	 * Otherwise the anonymous Runnable runs directly on the caller and grows or trims the row
	 * lists immediately, while every view change is posted to mHandler and runs later, in the
	 * order it was posted.
	 */
	private void initView() {
		if(mActivity.getCourseSchedule() == null) {
			mAmLayout.removeAllViews();
			mPmLayout.removeAllViews();
			mAmItemViews.clear();
			mPmItemViews.clear();
			mIsInitFinish = true;
		} else {
			mIsInitFinish = false;

			// Rows are prepared on the calling thread; view updates are posted to the UI thread
			new Runnable() {
				
				@Override
				public void run() {
					
					// Example: with 4 AM rows in the list and a count of 3, rows 0 to 2 are reused
					// and refilled, then the loop below takes row 3 out of the list at once and
					// out of the container in a posted task.
					int count = mActivity.getAMCourseCount();
					for(int i=0;i<count;++i) {
						ItemView item;
						final int index = i;
						if(i < mAmItemViews.size()){
							item = mAmItemViews.get(i); 
						} else {
							item = new ItemView(getActivity(), true);
							mAmItemViews.add(item);
						}
						final ItemView amItem = item;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Displayed numbers are one-based, so the row at index 0 shows
								// "1".
								amItem.mIndexTv.setText(String.valueOf(index + 1));
								amItem.mDayViews[0].setText(mActivity.getCourse(0, index));
								amItem.mDayViews[1].setText(mActivity.getCourse(1, index));
								amItem.mDayViews[2].setText(mActivity.getCourse(2, index));
								amItem.mDayViews[3].setText(mActivity.getCourse(3, index));
								amItem.mDayViews[4].setText(mActivity.getCourse(4, index));

								amItem.mDayViews[0].setSelected(mActivity.isEditSwitchOn());
								amItem.mDayViews[1].setSelected(mActivity.isEditSwitchOn());
								amItem.mDayViews[2].setSelected(mActivity.isEditSwitchOn());
								amItem.mDayViews[3].setSelected(mActivity.isEditSwitchOn());
								amItem.mDayViews[4].setSelected(mActivity.isEditSwitchOn());

								if(mActivity.isEditSwitchOn()) {
									amItem.mDeleteBtn.setVisibility(View.VISIBLE);
								} else {
									amItem.mDeleteBtn.setVisibility(View.GONE);
								}
								
								// Reused rows are already attached, so a row is added only when it
								// is not yet a child of the container.
								if(mAmLayout.indexOfChild(amItem.mRootView) == -1) {
									mAmLayout.addView(amItem.mRootView);
								}
							}
						});
					}
					while(mAmItemViews.size() > count) {
						final ItemView amItem = mAmItemViews.get(count);
						// Removing at position count each time drops trailing rows until the list
						// size equals count.
						mAmItemViews.remove(count);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mAmLayout.removeView(amItem.mRootView);
								
							}
						});
					}
					count = mActivity.getPMCourseCount();
					for(int i=0;i<count;++i) 
					{
						ItemView item;
						final int index = i;
						if(i < mPmItemViews.size()){
							item = mPmItemViews.get(i); 
						} else {
							item = new ItemView(getActivity(), false);
							mPmItemViews.add(item);
						}
						final ItemView pmItem = item;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {

								// PM rows continue the schedule index after the AM rows: with 3 AM
								// courses, PM row 0 reads course index 3 and shows "4". The AM
								// count is read when the task runs, not when it is posted.
								int courseIndex = index + mActivity.getAMCourseCount();
								pmItem.mIndexTv.setText(String.valueOf(courseIndex + 1));
								pmItem.mDayViews[0].setText(mActivity.getCourse(0, courseIndex));
								pmItem.mDayViews[1].setText(mActivity.getCourse(1, courseIndex));
								pmItem.mDayViews[2].setText(mActivity.getCourse(2, courseIndex));
								pmItem.mDayViews[3].setText(mActivity.getCourse(3, courseIndex));
								pmItem.mDayViews[4].setText(mActivity.getCourse(4, courseIndex));
								
								pmItem.mDayViews[0].setSelected(mActivity.isEditSwitchOn());
								pmItem.mDayViews[1].setSelected(mActivity.isEditSwitchOn());
								pmItem.mDayViews[2].setSelected(mActivity.isEditSwitchOn());
								pmItem.mDayViews[3].setSelected(mActivity.isEditSwitchOn());
								pmItem.mDayViews[4].setSelected(mActivity.isEditSwitchOn());

								if(mActivity.isEditSwitchOn()) {
									pmItem.mDeleteBtn.setVisibility(View.VISIBLE);
								} else {
									pmItem.mDeleteBtn.setVisibility(View.GONE);
								}
								if(mPmLayout.indexOfChild(pmItem.mRootView) == -1) {
									mPmLayout.addView(pmItem.mRootView);
								}
							}
						});
					}
					while(mPmItemViews.size() > count) {
						final ItemView pmItem = mPmItemViews.get(count);
						mPmItemViews.remove(count);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPmLayout.removeView(pmItem.mRootView);
								
							}
						});
					}
					
					// Posted last, so it runs after every row task above and only then lets rows
					// accept taps.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mIsInitFinish = true;
							
						}
						
					});
				
					
				}
			}.run();
		}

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
	 * Follows the activity's edit state rather than bOn. It restores the saved label padding or
	 * sets it to zero, shows or hides the add button, updates the delete button and selection
	 * icons of each row, and drops the current focus.
	 */
	@Override
	public void updateEditSwitch(boolean bOn) {
		if(mActivity.isEditSwitchOn()) {
			mAmLabelView.setPadding(mAmLabelView.getPaddingLeft(), mAmLabelView.getPaddingTop(), mAmLabelPaddingRightForEdit, mAmLabelView.getPaddingBottom());
			mAddBtn.setVisibility(View.VISIBLE);
		} else {
			mAmLabelView.setPadding(mAmLabelView.getPaddingLeft(), mAmLabelView.getPaddingTop(), 0, mAmLabelView.getPaddingBottom());
			mAddBtn.setVisibility(View.GONE);
		}
		
		for(ItemView item : mAmItemViews) {
			item.updateEditStatus();
		}
		for(ItemView item : mPmItemViews) {
			item.updateEditStatus();
		}
		
		if(mCurrFocusItem != null) {
			mCurrFocusItem.cleanFocus();
			mCurrFocusItem = null;
		}
	}

	/**
	 * Event 4 removes the row at schedule index index, 3 rebuilds all rows, and 2 refreshes the
	 * single cell at day and index; any other event is ignored.
	 */
	@Override
	public void updateCourse(int event, int day, int index) {
		
		switch(event) {
		case 4:
			int itemId = index;
			ArrayList<ItemView> itemViewList;
			// The split point is the AM list size: with 3 AM rows, index 4 removes PM row 1. If
			// the PM position is out of range, nothing is removed, but the renumbering below still
			// runs.
			if(index < mAmItemViews.size()) {
				mAmItemViews.remove(itemId);
				// Removing by position relies on the container's children being in the same order
				// as the list.
				mAmLayout.removeViewAt(itemId);

				itemViewList = mAmItemViews;
			} else {
				itemId = (index - mAmItemViews.size());
				if(itemId < mPmItemViews.size()) {
					mPmItemViews.remove(itemId);
					mPmLayout.removeViewAt(itemId);
				}

				itemViewList = mPmItemViews;
			}
			// Rows after the removed one shift, and every PM row shifts after an AM removal, so
			// they are renumbered. PM numbers continue after the AM rows.
			int offset = (itemViewList == mPmItemViews) ? mAmItemViews.size() : 0;
			for (int i = itemId; i < itemViewList.size(); i++) {
				ItemView item = itemViewList.get(i);
				item.mIndexTv.setText(String.valueOf(offset + i + 1));
			}
			if(itemViewList == mAmItemViews) {
				for (int i = 0; i < mPmItemViews.size(); i++) {
					mPmItemViews.get(i).mIndexTv.setText(String.valueOf(mAmItemViews.size() + i + 1));
				}
			}
			break;
		case 3:
			initView();
			break;
		case 2:
			ItemView itemView;
			// This uses the activity's AM count rather than the list size, and index must point at
			// a row that has already been built.
			if(index < mActivity.getAMCourseCount()) {
				itemView = mAmItemViews.get(index);
			} else {
				itemView = mPmItemViews.get(index  - mActivity.getAMCourseCount());
			}
			itemView.mDayViews[day].setText(mActivity.getCourse(day, index));
			
			break;
		}
	}

	/**
	 * One timetable row: its inflated view, number label, five weekday cells, delete button and
	 * the index of its focused cell. It handles taps on its own delete button and on each of the
	 * five cells.
	 */
	private class ItemView implements View.OnClickListener{
		public boolean mIsAm;
		public View mRootView;
		public TextView mIndexTv;
		
		public DayView mDayViews[] = new DayView[5];
		public View mDeleteBtn;
		public int mFocusId = -1;

		private ItemView(Context context, boolean bAm) {
			mIsAm = bAm;
			mRootView = LayoutInflater.from(context).inflate(R.layout.class_curricula_week_item, null);
			mIndexTv = (TextView) mRootView.findViewById(R.id.index_tv);

			mDeleteBtn = mRootView.findViewById(R.id.delete_btn);
			mDeleteBtn.setOnClickListener(this);
			// Only the visible case is set here; initView's posted task sets the delete button's
			// visibility both ways on every refill.
			if(mActivity.isEditSwitchOn()) {
				mDeleteBtn.setVisibility(View.VISIBLE);
			}
			for(int i=0;i<sDayViewLayoutIds.length; ++i) {
				View dayView = mRootView.findViewById(sDayViewLayoutIds[i]);
				dayView.setOnClickListener(this);
				dayView.setTag(mDayViews[i]);
				mDayViews[i] = new DayView(dayView);
			}
		}
		
		public void updateEditStatus() {
			if(mActivity.isEditSwitchOn()) {
				mDeleteBtn.setVisibility(View.VISIBLE);
				for(int i=0;i<mDayViews.length;++i) {
					mDayViews[i].setSelected(true);
				}
			} else {
				mDeleteBtn.setVisibility(View.GONE);
				for(int i=0;i<mDayViews.length;++i) {
					mDayViews[i].setSelected(false);
				}
			}
		}
		
		
		/**
		 * After this, the next tap on any cell of this row counts as a new focus.
		 */
		public void cleanFocus() {
			if(mFocusId >= 0) {
				mFocusId = -1;
			}
		}
		/**
		 * Derived from the row's current place in its list, so the index follows renumbering after
		 * deletions.
		 */
		private int indexOfSchedule() {
			if(mIsAm) {
				return mAmItemViews.indexOf(this);
			} else {
				return (mPmItemViews.indexOf(this) + mActivity.getAMCourseCount());
			}
		}
		
		/**
		 * A delete tap sends this row's schedule index to the activity and returns. A weekday tap
		 * makes that cell this row's focus, clears the previously focused row, and asks the
		 * activity to edit that day and index. Tapping the same cell again skips the focus
		 * bookkeeping but still calls modifyCourseText.
		 */
		@Override
		public void onClick(View v) {
			if(!mIsInitFinish || !mActivity.isEditSwitchOn()) {
				return;
			}
			int focusId = -1;
			switch(v.getId()) {
			case R.id.delete_btn:
				mActivity.deleteCouseOfIndex(indexOfSchedule());
				return;
			case R.id.monday_layout:
				focusId = 0;
				break;
			case R.id.tuesday_layout:
				focusId = 1;
				break;
			case R.id.wendesday_layout:
				focusId = 2;
				break;
			case R.id.thrusday_layout:
				focusId = 3;
				break;
			case R.id.friday_layout:
				focusId = 4;
				break;
			}
			
			if(focusId >= 0) {
				if(focusId != mFocusId) {
					if(mCurrFocusItem != null) {
						mCurrFocusItem.cleanFocus();
					}
					mFocusId = focusId;
					mCurrFocusItem = this;
				}
				mActivity.modifyCourseText(mFocusId, indexOfSchedule());
			}
		}
		
		/**
		 * One weekday cell: its course text and a selection icon that is shown in edit mode and
		 * hidden when the cell is created.
		 */
		private class DayView {
			public TextView mContentTv;
			public View mSelectedIcon;
			public DayView(View dayView) {
				mContentTv = (TextView) dayView.findViewById(R.id.content_tv);
				mSelectedIcon = dayView.findViewById(R.id.selected_icon_iv);
				mSelectedIcon.setVisibility(View.GONE);
			}
			public void setText(CharSequence text) {
				// Null or empty course text is shown as a fixed placeholder string instead.
				if(TextUtils.isEmpty(text)) {
					mContentTv.setText("无");
				} else {
					mContentTv.setText(text);
				}
			}
			public void setSelected(boolean bSelected) {
				if(bSelected) {
					mSelectedIcon.setVisibility(View.VISIBLE);
				} else {
					mSelectedIcon.setVisibility(View.GONE);
				}
			}
		}

	}
}
