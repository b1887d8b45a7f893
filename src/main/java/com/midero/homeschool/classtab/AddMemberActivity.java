/*
 * Lets the user add one class member, either a student with a parent phone or a teacher with one
 * course, on two ViewPager pages tied to two radio tabs: page 0 is the parent form and page 1 the
 * teacher form. Each form is checked locally, then sent through the current account's async add
 * call. On success the new ClassMemInfo goes back to the caller under "member_add" and the
 * activity finishes. Phone fields can be filled from ContactsActivity. A multi-pick from contacts
 * is handed to AddMemberListActivity, whose successful result is passed straight back to this
 * activity's caller.
 */
package com.midero.homeschool.classtab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.classtab.contacts.ContactsActivity;
import com.midero.homeschool.classtab.contacts.ContactsInfo;
import com.midero.homeschool.dialog.CourseSingleSelectDialog;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AddMemberActivity extends ClassBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Request codes let onActivityResult tell apart four sub-activities: a single teacher contact,
	 * a single parent contact, a parent contact list, and the batch-add screen.
	 */
	private static final int REQUEST_CODE_TEACHER_CONTACTSINFO = 100;
	private static final int REQUEST_CODE_PATRIARCH_CONTACTSINFO = 101;
	private static final int REQUEST_CODE_PATRIARCH_CONTACTSINFO_LIST = 102;
	private static final int REQUEST_CODE_MEMBER_ADD_LIST = 103;

	/**
	 * Courses sent with a teacher. The course dialog replaces its contents with one entry, so it
	 * holds zero or one course, and addTeacherToNet will not submit while it is empty.
	 */
	private ArrayList<String> mTeacherCourseList = new ArrayList<String>();

	/**
	 * The form widgets below stay null until ViewPagerAdapter inflates their page. They are only
	 * touched from handlers on views of that same page, or from results those handlers start.
	 */
	private EditText mPatriarchNameEdit;
	private EditText mPatriarchPhoneEdit;

	private EditText mTeacherNameEdit;
	private TextView mTeacherCourseTv;
	private EditText mTeacherPhoneEdit;

	private RadioButton mTeacherTab;
	private RadioButton mPatriarchTab;
	private View mTeacherView;
	private View mPatriarchView;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_addmember);
		// mAccount is the account both submit methods use for their network calls.
		mAccount = AccountCenter.GetInstance().GetCurAccount();

		mTeacherTab = (RadioButton) findViewById(R.id.tab_teacher);
		mTeacherTab.setOnCheckedChangeListener(this);
		mPatriarchTab = (RadioButton) findViewById(R.id.tab_patriarch);
		mPatriarchTab.setOnCheckedChangeListener(this);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new ViewPagerAdapter());
		// Keeps the tabs in step with swipes. Checking a tab calls onCheckedChanged, which asks
		// for the page already shown, so the two listeners do not loop.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mPatriarchTab.setChecked(true);
				} else {
					mTeacherTab.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_TEACHER_CONTACTSINFO) {
			if (resultCode == RESULT_OK) {
				ContactsInfo info = data
						.getParcelableExtra("contactinfo");
				// Contact numbers may contain spaces. Removing them lets the 11-character check
				// pass, e.g. "138 0000 0000" becomes 11 digits.
				mTeacherPhoneEdit.setText(info.phone.replace(" ", ""));
			}
		} else if (requestCode == REQUEST_CODE_PATRIARCH_CONTACTSINFO) {
			if (resultCode == RESULT_OK) {
				ContactsInfo info = data
						.getParcelableExtra("contactinfo");
				mPatriarchPhoneEdit.setText(info.phone.replace(" ", ""));
			}
		} else if (requestCode == REQUEST_CODE_PATRIARCH_CONTACTSINFO_LIST) {
			if (resultCode == RESULT_OK) {
				ArrayList<ContactsInfo> infos = data
						.getParcelableArrayListExtra("contactinfo_list");
				// A null or empty pick starts nothing and leaves this screen open.
				if (infos != null && infos.size() > 0) {
					AddMemberListActivity.startActivity(this, infos,
							REQUEST_CODE_MEMBER_ADD_LIST);
				}
			}
		} else if (requestCode == REQUEST_CODE_MEMBER_ADD_LIST) {
			if (resultCode == RESULT_OK) {
				// The batch screen's result Intent, holding "member_add_list", is forwarded
				// unchanged to this activity's caller.
				this.setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: name present, phone present,
	 * then phone exactly 11 characters after trimming. Only then is the loading dialog shown and
	 * the request sent.
	 */
	private void addStudentToNet() {
		final String name = mPatriarchNameEdit.getEditableText().toString()
				.trim();
		final String phone = mPatriarchPhoneEdit.getEditableText().toString()
				.trim();
		final int classId = getCurrClassId();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(),
					"请填写学生名称", Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(),
					"请填写家长电话", Toast.LENGTH_LONG)
					.show();
		} else if (phone.length() != 11) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.CheckPhoneFailTip), Toast.LENGTH_LONG)
					.show();
		} else {
			showLoadingDialog(getString(R.string.please_waiting));
			// The callback dismisses the loading dialog in every outcome. On success the returned
			// member is built from the entered name and phone and the classId captured before the
			// request, not from the callback's arguments.
			mAccount.Async_AddStudents(classId, name,
					phone, false, new ClassMemberCallBack() {
				@Override
				public void OnAddStudentResult(ICMTaskResultCallBack.AddMemberResult oResult, int nReqId, int nClassId, String strStudentName) {
					dismissLoadingDialog();
					if ( oResult == ICMTaskResultCallBack.AddMemberResult.Add_suc) {
						showToast(getString(R.string.class_member_add_success), 0);
						ClassMemInfo member = new ClassMemInfo(classId, phone, name);
						Intent data = new Intent();
						data.putExtra("member_add", member);
						setResult(RESULT_OK, data);
						finish();
					} else if (oResult == ICMTaskResultCallBack.AddMemberResult.Add_err_exist) {
						// When the member already exists, the form stays open so the user can
						// change it.
						showToast(strStudentName + "已经存在", 0);
					} else {
						showToast(getString(R.string.class_member_add_failed), 0);
					}
				}
			});
		}
	}

	/**
	 * bForceAdd is passed through to Async_AddTeacher. The finish button sends false, and the ok
	 * path of confirmForceAdd sends true.
	 */
	private void addTeacherToNet(boolean bForceAdd) {
		final String name = mTeacherNameEdit.getEditableText().toString()
				.trim();
		final String phone = mTeacherPhoneEdit.getEditableText().toString()
				.trim();
		final int classId = getCurrClassId();

		// The course is checked before name and phone, so an empty form first reports the missing
		// course.
		if (mTeacherCourseList.size() == 0) {
			Toast.makeText(getApplicationContext(), "请选择老师科目", Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(), "请填写老师名称", Toast.LENGTH_LONG)
			.show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "请填写老师电话", Toast.LENGTH_LONG)
			.show();
		} else if (phone.length() != 11) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.CheckPhoneFailTip), Toast.LENGTH_LONG)
					.show();
		} else {
			// Here the loading dialog is created directly and stored in mLoadingDialog before the
			// request is sent.
			mLoadingDialog = LoadingDialog.show(this, null,
					getString(R.string.please_waiting));
			mAccount.Async_AddTeacher(classId, name, mTeacherCourseList, phone, false, bForceAdd,
					new ClassMemberCallBack() {
				@Override
				public void OnAddTeacherResult(
						ICMTaskResultCallBack.AddMemberResult oResult, int nReqId, int nClassId,
						ArrayList<String> oArrCourses, String strTeacherName,
						boolean bForceAdd) {
					dismissLoadingDialog();
					if (oResult == ICMTaskResultCallBack.AddMemberResult.Add_suc) {
						showToast(getString(R.string.class_member_add_success), 0);
						// The returned member carries the course list as it stands when the
						// callback runs.
						ClassMemInfo member = new ClassMemInfo(classId,
								phone, name, mTeacherCourseList);
						Intent data = new Intent();
						data.putExtra("member_add", member);
						setResult(RESULT_OK, data);
						finish();
					} else if (oResult == ICMTaskResultCallBack.AddMemberResult.Add_err_exist) {
						showToast(strTeacherName + "老师已经存在", 0);
					} else {
						showToast(getString(R.string.class_member_add_failed), 0);
					}
				}
			});
		}
	}

	/**
	 * The confirmation message is formatted with the first course of oArrCourses, so that list
	 * must hold at least one entry. Confirming re-submits the teacher form with bForceAdd true;
	 * cancelling only closes the dialog.
	 */
	private void confirmForceAdd(ArrayList<String> oArrCourses) {
		new DialogCommConfirm(
				AddMemberActivity.this,
				"提示",
				String.format(
						getString(R.string.class_member_teacher_add_confirm),
						oArrCourses.get(0)),
				new DialogCommConfirm.IDialogCommConfirmCB() {
					@Override
					public void ok(Dialog confirmDialog) {
						confirmDialog.dismiss();
						addTeacherToNet(true);
					}

					@Override
					public void cancel(Dialog confirmDialog) {
						confirmDialog.dismiss();
					}
				}, false).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This mapping must match ViewPagerAdapter: the parent tab is page 0 and the teacher tab
		// is page 1. Only checked events move the pager, so unchecking the other tab does nothing.
		switch (buttonView.getId()) {
		case R.id.tab_patriarch:
			if (isChecked) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_teacher:
			if (isChecked) {
				mViewPager.setCurrentItem(1);
			}
			break;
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
		case R.id.patriarch_contacts_btn:
			// Records an analytics event, then opens the contact picker for a single parent phone.
			MobclickAgent.onEvent(this, "添加学生家长", "通讯录电话按钮点击");
			ContactsActivity.startActivity(this, false,
					REQUEST_CODE_PATRIARCH_CONTACTSINFO);
			break;
		case R.id.patriarch_finish_btn:
			addStudentToNet();
			break;
		case R.id.patriarch_addlist_btn:
			// Passing true asks ContactsActivity for a multi-select list, which the
			// REQUEST_CODE_PATRIARCH_CONTACTSINFO_LIST branch handles.
			ContactsActivity.startActivity(this, true,
					REQUEST_CODE_PATRIARCH_CONTACTSINFO_LIST);
			break;
		case R.id.course_btn:
			// Any exception from building or showing the course dialog is swallowed, and the
			// course list stays unchanged.
			try {
				CourseSingleSelectDialog dialog = new CourseSingleSelectDialog(
						this, new CourseSingleSelectDialog.OnCourseSingleSelectListener() {
							@Override
							public void onSelectCurriculum(String courseStr) {
								// Replaces rather than appends, so only the latest selected course
								// is kept.
								mTeacherCourseList.clear();
								mTeacherCourseList.add(courseStr);
								mTeacherCourseTv.setText(courseStr);
							}
						});
				dialog.show();
			} catch (Exception e) {
			}

			break;
		case R.id.teacher_contacts_btn:
			MobclickAgent.onEvent(this, "添加老师", "通讯录电话按钮点击");
			ContactsActivity.startActivity(this, false,
					REQUEST_CODE_TEACHER_CONTACTSINFO);
			break;
		case R.id.teacher_finish_btn:
			addTeacherToNet(false);
			break;
		}
	}

	/**
	 * Plays the closing animation on every finish path, including after a successful add.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_finish_enter,
				R.anim.activity_finish_exit);
	}

	/**
	 * Opens this screen for a result. The caller gets RESULT_OK with "member_add" for a single
	 * add, or with "member_add_list" for a batch add.
	 */
	public static void startActivity(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, AddMemberActivity.class);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_close_exit);
	}

	/**
	 * Two fixed pages whose views are inflated once and cached in activity fields, so typed text
	 * survives the pager removing and re-adding a page.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View contentView;
			// The first instantiation of each page also binds its EditText fields and routes its
			// buttons to the activity's onClick.
			if (position == 0) {
				if (mPatriarchView == null) {
					mPatriarchView = getLayoutInflater().inflate(
							R.layout.class_addmember_patriarch, null);
					mPatriarchNameEdit = (EditText) mPatriarchView
							.findViewById(R.id.patriarch_name_edit);
					mPatriarchPhoneEdit = (EditText) mPatriarchView
							.findViewById(R.id.patriarch_phone_edit);
					mPatriarchView.findViewById(R.id.patriarch_contacts_btn)
							.setOnClickListener(AddMemberActivity.this);
					mPatriarchView.findViewById(R.id.patriarch_finish_btn)
							.setOnClickListener(AddMemberActivity.this);
					mPatriarchView.findViewById(R.id.patriarch_addlist_btn)
							.setOnClickListener(AddMemberActivity.this);
				}
				contentView = mPatriarchView;
			} else {
				if (mTeacherView == null) {
					mTeacherView = getLayoutInflater().inflate(
							R.layout.class_addmember_teacher, null);
					mTeacherNameEdit = (EditText) mTeacherView
							.findViewById(R.id.teacher_name_edit);
					mTeacherPhoneEdit = (EditText) mTeacherView
							.findViewById(R.id.teacher_phone_edit);
					mTeacherCourseTv = (TextView) mTeacherView
							.findViewById(R.id.teacher_course_tv);
					mTeacherView.findViewById(R.id.teacher_contacts_btn)
							.setOnClickListener(AddMemberActivity.this);
					mTeacherView.findViewById(R.id.teacher_finish_btn)
							.setOnClickListener(AddMemberActivity.this);
					mTeacherView.findViewById(R.id.course_btn)
							.setOnClickListener(AddMemberActivity.this);
				}
				contentView = mTeacherView;
			}
			// The view is added to mViewPager itself rather than to the container argument.
			mViewPager.addView(contentView);
			return contentView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Only detaches the cached view; the fields keep it for the next instantiateItem.
			if (position == 0) {
				mViewPager.removeView(mPatriarchView);
			} else {
				mViewPager.removeView(mTeacherView);
			}
		}
	}
}
