/*
 * Shows the current class's course names in a list, loads them from the server when created, and
 * lets the user add or delete entries. Every request goes through mAccount with this activity as
 * the callback. Each On...Result callback dismisses the loading dialog shown before the request
 * and, on success, updates mCourseList and refreshes the adapter. The edit checkbox switches
 * delete-button visibility by making the adapter rebind its rows. Add and delete store their
 * argument in a field so the matching result callback can apply it to the local list.
 */
package com.midero.homeschool.classtab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.ICourseCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;
import com.midero.homeschool.dialog.InputDialog;

import java.util.ArrayList;

public class CourseListActivity extends ClassBaseActivity implements View.OnClickListener,
		ICourseCallBack {
	/**
	 * Backing list for the adapter; the fetch result replaces it outright, so the adapter always
	 * reads this field rather than keeping its own reference.
	 */
	private ArrayList<String> mCourseList = new ArrayList<String>();
	private ListView mListView;
	private CourseListAdapter mListAdapter;
	private CheckBox mEditCheck;
	/**
	 * Course text of the last add request, appended to the list when OnAddCourseResult reports
	 * success.
	 */
	private String mAddCourseStr;
	/**
	 * List position of the last delete request, removed from the list when OnDelCourseResult
	 * reports success.
	 */
	private int mDeleteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_courselist);
		mListView = (ListView) findViewById(R.id.list_view);
		View bottomView = getLayoutInflater().inflate(
				R.layout.class_course_list_bottom, null);
		bottomView.findViewById(R.id.add_btn).setOnClickListener(this);
		// The footer is added before setAdapter, which ListView required on older platform
		// versions, so the add button sits below the rows.
		mListView.addFooterView(bottomView);

		mListAdapter = new CourseListAdapter();
		mListView.setAdapter(mListAdapter);

		mEditCheck = (CheckBox) findViewById(R.id.edit_btn);
		mEditCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Rebinding every row makes getView read the checkbox state again and show or hide
				// each delete button.
				mListAdapter.notifyDataSetChanged();
				if (isChecked) {
					mEditCheck.setText(R.string.finish);
				} else {
					mEditCheck.setText(R.string.edit);
				}
			}
		});
		getCourseListFormNet();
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
		case R.id.add_btn:
			new InputDialog(this, getString(R.string.class_course_add), "",
					getString(R.string.class_course_add_hint),
					new com.midero.homeschool.dialog.InputDialog.OnInputListener() {
						@Override
						public void onInput(String text) {
							addCourseToNet(text);
						}
					}).show();
			break;
		case R.id.delete_btn:
			// The tag is the row position set in getView, so it indexes mCourseList directly;
			// tapping the third row's button deletes index 2.
			int id=(Integer) v.getTag();
			deleteCourseFormNet(id);
			break;

		default:
			break;
		}

	}

	/**
	 * 从网络上获取科目列表
	 */
	private void getCourseListFormNet() {
		showLoadingDialog(getString(R.string.please_waiting));
		mAccount.Async_GetClassCourse(getCurrClassId(), this);
	}

	/**
	 * 添加科目至服务器
	 * 
	 * @param course
	 */
	private void addCourseToNet(String course) {
		mAddCourseStr = course;
		// Rejects null, empty and whitespace-only input; "  " trims to empty and is never sent to
		// the server.
		if (course == null || course.isEmpty() || course.trim().isEmpty()) {
			Toast.makeText(getApplicationContext(), "courseStr \u4e3a\u7a7a",
					Toast.LENGTH_LONG).show();
			return;
		}
		showLoadingDialog(getString(R.string.please_waiting));
		mAccount.Async_AddCourse(getCurrClassId(), course, this);
	}

	/**
	 * 从服务器上删除科目
	 * 
	 * @param id
	 */
	private void deleteCourseFormNet(int id) {
		mDeleteId=id;
		showLoadingDialog(getString(R.string.please_waiting));
		// The server receives the course name, while the index is kept only for the local removal.
		mAccount.Async_DelCourse(getCurrClassId(), mCourseList.get(id), this);
	}

	@Override
	public void OnAddCourseResult(CourseReqResult oResult, int nClassId,
			String strCourse) {
		dismissLoadingDialog();
		if (oResult == CourseReqResult.SUC) {
			showToast(getString(R.string.class_course_add_success),
					Toast.LENGTH_LONG).show();
			// The local list changes only after the server confirms, so a failed add leaves the
			// shown rows as they were.
			mCourseList.add(mAddCourseStr);
			removeNullCourse();
			mListAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.class_course_add_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 移除空的科目
	 */
	private void removeNullCourse() {
		if (mCourseList == null || mCourseList.isEmpty()) {
			return;
		}
		// The i-- after a removal checks again the element that shifted into slot i; with ["", "",
		// "Math"] both blanks are removed. Whitespace-only names stay, since nothing is trimmed
		// here.
		for (int i = 0; i < mCourseList.size(); i++) {
			String course = mCourseList.get(i);
			if (course == null || course.isEmpty()) {
				mCourseList.remove(i);
				i--;
			}
		}
	}

	@Override
	public void OnDelCourseResult(CourseReqResult oResult, int nClassId,
			String strCourse) {
		dismissLoadingDialog();
		if (oResult == CourseReqResult.SUC) {
			showToast(getString(R.string.class_course_delete_success),
					Toast.LENGTH_LONG).show();
			// remove(int) removes by position, so mDeleteId must still match the row that was
			// tapped.
			mCourseList.remove(mDeleteId);
			removeNullCourse();
			mListAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.class_course_delete_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void OnGetCourseResult(CourseReqResult oResult, int nClassId,
			ArrayList<String> oArrCourse) {
		dismissLoadingDialog();
		if (oResult == CourseReqResult.SUC) {
			// The returned list becomes the backing list; a null result is replaced by an empty
			// list so getCount returns 0.
			mCourseList = oArrCourse;
			if (mCourseList == null) {
				mCourseList = new ArrayList<String>();
			}
			removeNullCourse();
			mListAdapter.notifyDataSetChanged();
		} else {
			showToast(getString(R.string.class_course_get_failed),
					Toast.LENGTH_LONG).show();
			// A failed fetch closes the screen instead of showing an empty list.
			finish();
		}
	}

	private class CourseListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCourseList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCourseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderView holder;
			// A new row is inflated once and its child views cached in the tag; recycled rows read
			// the cached views back.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.class_course_list_item, null);
				holder = new HolderView();
				holder.mCourseTv = (TextView) convertView
						.findViewById(R.id.course_tv);
				holder.mDeleteBtn = convertView.findViewById(R.id.delete_btn);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.mCourseTv.setText(mCourseList.get(position));
			// The tag is set on every bind because a recycled row may have shown a different
			// position before.
			holder.mDeleteBtn.setTag(position);
			holder.mDeleteBtn.setOnClickListener(CourseListActivity.this);
			if (mEditCheck.isChecked()) {
				holder.mDeleteBtn.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space, so rows do not shift when edit mode is
				// toggled.
				holder.mDeleteBtn.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class HolderView {
			private TextView mCourseTv;
			private View mDeleteBtn;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the close after a failed fetch, uses the same closing animation.
		overridePendingTransition(R.anim.activity_finish_enter,
				R.anim.activity_finish_exit);
	}

	/**
	 * The intent carries no extras; the course list shown is for whatever class getCurrClassId
	 * returns.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, CourseListActivity.class);
		context.startActivity(intent);
	}
}
