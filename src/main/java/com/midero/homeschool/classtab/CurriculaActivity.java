/*
 * Shows a class's course timetable and lets teachers edit it. The activity first copies the cached
 * schedule from the current Account, then asks the Account for a fresh one; the answers come back
 * through the ICourseListCallBack methods. The day and week fragments read data through the public
 * getters and receive updates as CurriculaListener callbacks, posted through mHandler with a type
 * code. Editing is switched by the edit checkbox: turning it off uploads any changes, and pressing
 * back while editing throws the changes away by reloading the cache. Adding a row, deleting a row
 * or changing a row's time touches the same index on every day, so each day keeps the same row
 * layout.
 */
package com.midero.homeschool.classtab;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.CourseSchedule;
import com.midero.homeschool.AccountCenter.CourseScheduleItem;
import com.midero.homeschool.AccountCenter.CourseScheduleOfDay;
import com.midero.homeschool.AccountCenter.ICourseListCallBack;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.callback.CurriculaListener;
import com.midero.homeschool.classtab.fragment.CurriculaDayFragment;
import com.midero.homeschool.classtab.fragment.CurriculaWeekFragment;
import com.midero.homeschool.dialog.CourseSingleSelectDialog;
import com.midero.homeschool.dialog.CourseTimeDialog;
import com.midero.homeschool.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;

public class CurriculaActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ICourseListCallBack {
	
	/**
	 * The contains check stops double registration, so a listener gets one callback per
	 * notification even if it registers twice.
	 */
	public void registerListener(CurriculaListener listener) {
		if(!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
	
	public void unregisterListener(CurriculaListener listener) {
		mListeners.remove(listener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_curricula);
		// mAccount must be set before the cache load and getCurrClassId, because both use it.
		mAccount = AccountCenter.GetInstance().GetCurAccount();
		//从本地加载课程
		getCourseScheduleFromCache();
		mDayFragmentLayout = findViewById(R.id.day_fragment_layout);
		mWeekFragmentLayout = findViewById(R.id.week_fragment_layout);
		mNoneTipsV = findViewById(R.id.nonedata_layout);
		mEditCheck = (CheckBox) findViewById(R.id.edit_check_btn);
		mEditCheck.setOnCheckedChangeListener(this);
		// Non-teachers get a read-only view: the edit checkbox is hidden and a different
		// empty-timetable tip is shown.
		if (!isCurrTeacher()) {
			mNoneTipsV.findViewById(R.id.arrow_iv).setVisibility(View.INVISIBLE);
			((TextView)mNoneTipsV.findViewById(R.id.tip_tv)).setText(getString(R.string.class_curricula_none_tip1));
			mEditCheck.setVisibility(View.GONE);
		} else {
			mEditCheck.setVisibility(View.VISIBLE);
		}
		mModeCheck = (CheckBox) findViewById(R.id.mode_check_btn);
		mModeCheck.setOnCheckedChangeListener(this);
		// Shows the fragment that matches the mode checkbox's first state, then starts the network
		// fetch that replaces the cached copy when it succeeds.
		switchModeView();
		getCourseScheduleFromNet();
	}
	
	/**
	 * The empty tip is hidden during editing. Otherwise it shows when there is no schedule, no
	 * days, or the first entry of AllDaysItem has no rows; later days are not checked.
	 */
	private void checkCourseScheduleData() {
		if (mEditCheck.isChecked()) {
			mNoneTipsV.setVisibility(View.GONE);
		} else {
			if (mCourseSchedule == null || mCourseSchedule.AllDaysItem().size() == 0 ||
					mCourseSchedule.AllDaysItem().get(0).ArrCourseScheduleItem() == null ||
					mCourseSchedule.AllDaysItem().get(0).ArrCourseScheduleItem().size() == 0) {
				mNoneTipsV.setVisibility(View.VISIBLE);
			} else {
				mNoneTipsV.setVisibility(View.GONE);
			}
		}
	}
	
	private void getCourseScheduleFromCache() {
		try {
			// The clone keeps edits off the Account's cached object, which lets onBackPressed
			// restore it. Any exception leaves mCourseSchedule unchanged, so a failed reload keeps
			// the edited copy, and only a null falls back to an empty schedule.
			mCourseSchedule = mAccount.GetCourseSchedule(getCurrClassId()).clone();
		} catch (Exception e) {
			
		}
		if (mCourseSchedule == null) {
			mCourseSchedule = new CourseSchedule(getCurrClassId());
		}
	}
	
	private void getCourseScheduleFromNet() {
		// The loading dialog is closed in OnGetCourseListResult.
		showLoadingDialog(getString(R.string.please_waiting));
		mAccount.Async_GetCourseScheduleList(getCurrClassId(), this);
	}
	
	private void updateCourseScheduleToNet() {
		// When nothing was modified, no request is sent and no dialog appears.
		if (mIsModify) {
			showLoadingDialog(getString(R.string.please_waiting));
			mAccount.Async_UpdateCourseScheduleList(mCourseSchedule, this);
		}
	}
	
	private boolean isCurrTeacher() {
		JxTongProto.RoleType role = mAccount.GetCurRole().RoleType();
		// Only head teachers and teachers count as editors.
		return (role == JxTongProto.RoleType.ROLETYPE_HEADTEACHER || role == JxTongProto.RoleType.ROLETYPE_TEACHER);
	}
	
	public boolean isEditSwitchOn() {
		return mEditCheck.isChecked();
	}
	
	private void switchModeView() {
		// Checked means week view. Each fragment is created and committed once and then kept, so
		// later switches only swap which container is visible.
		if (mModeCheck.isChecked()) {
			mDayFragmentLayout.setVisibility(View.GONE);
			mWeekFragmentLayout.setVisibility(View.VISIBLE);
			if (mWeekFragment == null) {
				mWeekFragment = new CurriculaWeekFragment(CurriculaActivity.this, mEditCheck.isChecked());
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.week_fragment_layout, mWeekFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		} else {
			mDayFragmentLayout.setVisibility(View.VISIBLE);
			mWeekFragmentLayout.setVisibility(View.GONE);
			if (mDayFragment == null) {
				mDayFragment = new CurriculaDayFragment();
				mDayFragment.setActivity(this);
				mDayFragment.setScreenWidth();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.day_fragment_layout, mDayFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// While editing, back leaves edit mode instead of closing the activity.
		if (mEditCheck.isChecked()) {
			if (mIsModify) {
				// Reloads the cached schedule, throwing away local edits, and asks for a full
				// refresh (type 3) with recounted AM/PM rows.
				getCourseScheduleFromCache();
				bRefreshCourseCount = true;
				notifyCourseModify(3, 0, 0);//编辑模式下返回时放弃修改，恢复为缓存数据
			}
			// The listener is detached while the box is unchecked so onCheckedChanged does not
			// upload the discarded schedule. The two calls below do the rest of that handler's
			// work by hand.
			mEditCheck.setOnCheckedChangeListener(null);
			mEditCheck.setChecked(false);
			mEditCheck.setOnCheckedChangeListener(this);
			checkCourseScheduleData();
			notifyEditSwitch();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.edit_check_btn:
			// Unchecking ends editing and uploads if modified. Checking is undone until a fetch
			// has succeeded, because mIsUpdateSuccess only becomes true in OnGetCourseListResult.
			if (!isChecked) {
				updateCourseScheduleToNet();
			} else if (!mIsUpdateSuccess) {
				buttonView.setChecked(false);
			}
			checkCourseScheduleData();
			notifyEditSwitch();
			break;
		case R.id.mode_check_btn:
			switchModeView();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnGetCourseListResult(int nReqId, enumGetResult oResult, CourseSchedule oCourseSchedule) {
		dismissLoadingDialog();
		// On success the schedule is replaced by a clone, or by an empty one when the server sends
		// null; editing is then allowed and the views fully refresh. On failure the cached copy
		// stays.
		if(oResult == enumGetResult.GET_SUC) {
			try {
				if (oCourseSchedule != null) {
					mCourseSchedule = oCourseSchedule.clone();
				} else {
					mCourseSchedule = new CourseSchedule(getCurrClassId());
				}
				bRefreshCourseCount = true;
				mIsUpdateSuccess = true;
				notifyCourseModify(3, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast(getString(R.string.class_curricula_get_failed), Toast.LENGTH_SHORT);
		}
		checkCourseScheduleData();
	}

	@Override
	public void OnUpdateCourseListResult(int nReqId, enumUpdateResult oResult) {
		dismissLoadingDialog();
		if (oResult == enumUpdateResult.UPDATE_SUC) {
			showToast(getString(R.string.class_curricula_update_success), Toast.LENGTH_SHORT);
		} else {
			// Re-checking calls onCheckedChanged with true. An earlier fetch must have succeeded
			// to reach an upload, so editing resumes with the unsaved edits still in place.
			mEditCheck.setChecked(true);//更新失败，保持编辑状态
			showToast(getString(R.string.class_curricula_update_failed), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void OnQueryCourseListFromLocalComplete(int nReqId, CourseSchedule oCourseSchedule) {

	}

	/**
	 * Each callback is posted, so it reads the checkbox state when it runs, not when it was
	 * posted.
	 */
	private void notifyEditSwitch() {
		for (final CurriculaListener l : mListeners) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					l.updateEditSwitch(mEditCheck.isChecked());
				}
			});
		}
	}
	
	/**
	 * Type codes used here: 1 is a time change in place at index, 2 is a name change at day/index,
	 * 3 is a full reload, 4 is a row removed at index.
	 */
	private void notifyCourseModify(final int type, final int day, final int index) {
		for (final CurriculaListener l : mListeners) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					l.updateCourse(type, day, index);
				}
			});
		}
	}
	
	public void modifyCourseText(final int day, final int index) {
		CourseSingleSelectDialog dialog;
		try {
			dialog = new CourseSingleSelectDialog(this, new CourseSingleSelectDialog.OnCourseSingleSelectListener() {
				@Override
				public void onSelectCurriculum(String data) {
					// Finds the day by its number turned into a string key, then picks the tapped
					// row.
					CourseScheduleItem schedule = mCourseSchedule.CourseScheduleOfDay(String.valueOf(day)).ArrCourseScheduleItem().get(index);
					schedule.SetCourseName(data);
					mIsModify = true;
					notifyCourseModify(2, day, index);
				}
			});
			dialog.show();
		} catch (Exception e) {
			
		}
	}
	
	public void modifyCourseTime(final int index) {
		CourseTimeDialog.OnCourseTimeListener listener = new CourseTimeDialog.OnCourseTimeListener() {
			@Override
			public void onCourseTime(final CourseTimeDialog dialog, final int startH, final int startM, final int endH, final int endM, final int interval) {
				// The view stays locked while the conflict search runs on a new thread. It is
				// unlocked only on a conflict; on success it is dismissed.
				dialog.lockView();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The edited row is left out of the comparison so its old slot cannot
							// clash. With rows 8:00, 9:00 and 10:00 of 45 minutes, moving index 1
							// to 9:10 lands before 10:00, which gives 2.
							int newIndex = findCourseTimeIndex(startH, startM, interval, index);
							if (newIndex == -1) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										dialog.unlockView();
										showToast("课程时间与已有的课程时间冲突，请重新选择！", Toast.LENGTH_SHORT);
									}
								});
							} else {
								mIsModify = true;
								dialog.dismiss();
								// The result counts positions in a list that still holds the
								// edited row, so index+1 means the new time falls between its
								// current neighbours.
								if (newIndex == index + 1) {
									//仅更改上课时间，不更改排序位置
									for (CourseScheduleOfDay sd : mCourseSchedule.AllDaysItem()) {
										ArrayList<CourseScheduleItem> sl = sd.ArrCourseScheduleItem();
										CourseScheduleItem si = sl.get(index);
										// The same time is set on every day's row at this index so
										// the days stay aligned.
										si.SetCourseTime(String.format("%02d:%02d", startH, startM), interval);
									}
									notifyCourseModify(1, 0, index);
								} else {
									for (CourseScheduleOfDay sd : mCourseSchedule.AllDaysItem()) {
										ArrayList<CourseScheduleItem> sl = sd.ArrCourseScheduleItem();
										CourseScheduleItem si = sl.get(index);
										si.SetCourseTime(String.format("%02d:%02d", startH, startM), interval);
										sd.AdjustCourseScheduleItemIndex(index, newIndex);
									}
									// The order changed, so the AM/PM counts are marked stale and
									// a full refresh is sent.
									bRefreshCourseCount = true;
									notifyCourseModify(3, 0, index);
								}
							}
						} catch (Exception e) {
							
						}
					}
				}).start();
			}
		};
		CourseTimeDialog dialog = new CourseTimeDialog(this, listener);
		dialog.show();
	}
	
	public void addCourse() {
		CourseTimeDialog.OnCourseTimeListener listener = new CourseTimeDialog.OnCourseTimeListener() {
			@Override
			public void onCourseTime(final CourseTimeDialog dialog, final int startH, final int startM, final int endH, final int endM, final int interval) {
				dialog.lockView();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// -1 means no row is left out of the conflict search.
							int index = findCourseTimeIndex(startH, startM, interval, -1);
							if (index >= 0) {
								dialog.dismiss();
								for (CourseScheduleOfDay scheduleDay : mCourseSchedule.AllDaysItem()) {
									// Each day gets its own unnamed item at the same index.
									CourseScheduleItem newItem = new CourseScheduleItem(scheduleDay.Day(), String.format("%02d:%02d", startH, startM), interval, index, "");
									scheduleDay.InstertCourseScheduleItem(index, newItem);
								}
								bRefreshCourseCount = true;
								mIsModify = true;
								notifyCourseModify(3, 0, index);
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										dialog.unlockView();
										showToast("添加的课程时间与已有的课程时间冲突，请重新添加！", Toast.LENGTH_SHORT);
									}
								});
							}
						} catch (Exception e) {
							
						}
					}
				}).start();
			}
		};
		CourseTimeDialog dialog = new CourseTimeDialog(this, listener);
		dialog.show();
	}
	
	public void deleteCouseOfIndex(final int index) {
		// A negative index is ignored.
		if (index >= 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ArrayList<CourseScheduleOfDay> scheduleList = mCourseSchedule.AllDaysItem();
						for (CourseScheduleOfDay  schedule : scheduleList) {
							// Removes one row at index from every day, followed by a type 4
							// notification.
							schedule.RemoveCourseScheduleItem(index, 1);
						}
						bRefreshCourseCount = true;
						mIsModify = true;
						notifyCourseModify(4, 0, index);
					} catch (Exception e) {
					
					}
				}
			}).start();
		}
	}
	
	//返回新课程的插入位置，时间冲突时返回-1
	private int findCourseTimeIndex(int startH, int startM, int interval, int withoutIndex) {
		// Uses day "0" as the reference for all time slots. The result is the position of the
		// first row that starts at or after the new end. Rows with an empty start time are
		// skipped. Any exception returns whatever index had been reached.
		int index = -1;
		try {
			ArrayList<CourseScheduleItem> scheduleList = mCourseSchedule.CourseScheduleOfDay(String.valueOf(0)).ArrCourseScheduleItem();
			int count = scheduleList.size();
			if (count == 0) {
				index = 0;
			} else {
				// Minutes since midnight: 9:30 with 45 minutes gives 570 to 615.
				int nStart = startH * 60 + startM;
				int nEnd = nStart + interval;
				for (int i = 0; i < count; ++i) {
					if (i == withoutIndex) {
						continue;
					}
					CourseScheduleItem item = scheduleList.get(i);
					if (!TextUtils.isEmpty(item.StartTime())) {
						int start = item.StartHour() * 60 + item.StartMinute();
						int end = start + item.MinuteConsume();
						if (nEnd <= start) {//插入在前
							index = i;
							break;
						} else if (nStart >= end) {
							if (i == count - 1) {//插入在最后
								index = count;
								break;
							} else {
								continue;
							}
						} else {//时间冲突
							// This branch means the spans overlap, and one of these two tests
							// always holds there. For example, an existing 540–585 and a new
							// 530–560 hit the second test.
							if (nStart >= start && nStart < end) {
								return -1;
							} else if (nStart < start && nEnd > start) {
								return -1;
							}
						}
					}
				}
				// Reached when no break happened, for example when the last row was the excluded
				// one or had no time. The slot then goes at the end.
				if (index == -1) {//插入在最后
					index = count;
				}
			}
		} catch (Exception e) {

		}
		return index;
	}
	
	/**
	 * Counts rows in the first day from the top until the first row starting at hour 12 or later;
	 * the rest count as PM. Start hours 8, 10, 13, 15 give 2 and 2. The flag is cleared even after
	 * an exception.
	 */
	private void refreshAMAndPMCourseCount() {
		try {
			mAmCourseCount = 0;
			mPmCourseCount = 0;
			ArrayList<CourseScheduleItem> courseList = mCourseSchedule.AllDaysItem().get(0).ArrCourseScheduleItem();
			int i = 0, count = 0;
			for (i = 0; i < courseList.size(); ++i) {
				CourseScheduleItem item = courseList.get(i);
				if (item.StartHour() >= 12) {
					break;
				}
				++count;
			}
			mAmCourseCount = count;
			mPmCourseCount = courseList.size() - mAmCourseCount;
		} catch (Exception e) {
			
		}
		bRefreshCourseCount = false;
	}
	
	public int getAMCourseCount() {
		// Recounts only when an edit or fetch has marked the counts stale.
		if (bRefreshCourseCount) {
			refreshAMAndPMCourseCount();
		}
		return mAmCourseCount;
	}
	
	public int getPMCourseCount() {
		if (bRefreshCourseCount) {
			refreshAMAndPMCourseCount();
		}
		return mPmCourseCount;
	}
	
	public CourseScheduleOfDay getCourseScheduleOfDay(int day) {
		CourseScheduleOfDay schedule = null;
		// Returns null when there is no schedule, otherwise whatever the keyed lookup gives.
		if (mCourseSchedule != null) {
			schedule = mCourseSchedule.CourseScheduleOfDay(String.valueOf(day));
		}
		return schedule;
	}
	
	public String getCourse(int day, int index) {
		// Any missing day or index gives an empty string.
		String s = "";
		try {
			s = mCourseSchedule.CourseScheduleOfDay(String.valueOf(day)).ArrCourseScheduleItem().get(index).CourseName();
		} catch (Exception e) {
			
		}
		return s;
	}
	
	/**
	 * Start 9:40 with 50 minutes gives endM 90, which becomes 10:30, so the result is "09:40 ~
	 * 10:30". Hours are not wrapped past 24. A row with no time gives "".
	 */
	public String getCourseTimeStr(int index) {
		try {
			CourseScheduleItem schedule = mCourseSchedule.AllDaysItem().get(0).ArrCourseScheduleItem().get(index);
			if (!TextUtils.isEmpty(schedule.StartTime())) {
				int endH = schedule.StartHour();
				int endM = schedule.StartMinute() + schedule.MinuteConsume();
				if (endM >= 60) {
					endH += endM / 60;
					endM %= 60;
				}
				return String.format("%02d:%02d ~ %02d:%02d", schedule.StartHour(), schedule.StartMinute(), endH, endM);
			}
		} catch (Exception e) {
			
		}
		return "";
		
	}
	
	public CourseScheduleItem getCourseScheduleItem(int day, int index) {
		CourseScheduleItem item = null;
		try {
			// Here day is a position in AllDaysItem, while getCourse uses day as a lookup key
			// string.
			item = mCourseSchedule.AllDaysItem().get(day).ArrCourseScheduleItem().get(index);
		} catch (Exception e) {
			
		}
		return item;
	}
	
	public CourseSchedule getCourseSchedule() {
		return mCourseSchedule;
	}
	
	public int getCurrClassId() {
		// Returns 0 when there is no current role.
		int classId = 0;
		RoleInfo roleInfo = mAccount.GetCurRole();
		if (roleInfo != null) {
			classId = roleInfo.ClassId();
		}
		return classId;
	}

	public void showLoadingDialog(String message) {
		// Any earlier dialog is closed first so only one is tracked.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, message);
	}
	
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}
	
	public Toast showToast(String msg, int duration) {
		// One Toast is reused, so a new message replaces the shown one instead of queueing behind
		// it.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, duration);
		} else {
			mToast.setDuration(duration);
			mToast.setText(msg);
		}
		mToast.show();
		return mToast;
	}
	
	@Override
	public void finish() {
		super.finish();
		// The custom exit animation runs on every finish, including the title tap and back.
		overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
	}

	private LoadingDialog mLoadingDialog;
	private CurriculaDayFragment mDayFragment;
	private CurriculaWeekFragment mWeekFragment;
	/**
	 * Created during construction, so posted callbacks run on the thread that built the activity.
	 */
	private Handler mHandler = new Handler();
	private Toast mToast = null;
	private CheckBox mEditCheck, mModeCheck;
	private View mDayFragmentLayout, mWeekFragmentLayout, mNoneTipsV;
	/**
	 * Starts true so the first AM/PM query counts the rows.
	 */
	private boolean bRefreshCourseCount = true;
	private int mAmCourseCount, mPmCourseCount;
	private CourseSchedule mCourseSchedule;
	private Account mAccount;
	/**
	 * Set by every edit and checked before uploading.
	 */
	private boolean mIsModify = false;
	/**
	 * Becomes true after the first successful fetch; edit mode cannot be entered before that.
	 */
	private boolean mIsUpdateSuccess = false;
	private LinkedList<CurriculaListener> mListeners = new LinkedList<CurriculaListener>();
}
