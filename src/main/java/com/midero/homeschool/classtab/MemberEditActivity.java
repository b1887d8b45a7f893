/*
 * Lets a user edit one class member's name, phone and, for members with a non-zero role, the
 * selected course, then saves the change through mAccount. onCreate fills the form from the
 * ClassMemInfo passed under "member_info" and locks fields by join state and role. The contacts
 * picker can fill the phone, and the course dialog can fill the course text. modifyMember checks
 * the input, builds an edited copy and sends it asynchronously together with the name captured at
 * start. On success the server's ClassMemInfo is returned to the caller under "member_edit" and
 * the screen closes.
 */
package com.midero.homeschool.classtab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.classtab.contacts.ContactsActivity;
import com.midero.homeschool.classtab.contacts.ContactsInfo;
import com.midero.homeschool.dialog.CourseSingleSelectDialog;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;

import java.util.ArrayList;

public class MemberEditActivity extends ClassBaseActivity implements
		View.OnClickListener {
	/**
	 * Passed as the last argument of Async_ModifyClassMem; a normal save uses NO_FORCE_OVERWRITE.
	 */
	private final static int FORCE_OVERWRITE = 1;
	private final static int NO_FORCE_OVERWRITE = 0;
	private ClassMemInfo mMemberInfo;
	private TextView mCourseTv;
	private View mCourseView;
	private EditText mNameEdit;
	private EditText mPhoneEdit;
	private final static int REQUEST_CODE_CONTACTSINFO = 100;
	private ArrayList<String> mCourseList;
	/**
	 * Name as received at start, kept apart from the edited copy so the modify request still
	 * carries the pre-edit name.
	 */
	private String oldName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_memberedit);

		// Requires this extra; every later step dereferences mMemberInfo without a null check.
		mMemberInfo = getIntent().getParcelableExtra("member_info");

		mNameEdit = (EditText) findViewById(R.id.name_edit);
		mPhoneEdit = (EditText) findViewById(R.id.phone_edit);

		mNameEdit.setText(mMemberInfo.KeyName());
		mPhoneEdit.setText(mMemberInfo.Phone());
		oldName = mMemberInfo.KeyName();
		// A member who has joined cannot change the phone or pick one from contacts, and one with
		// a non-zero role also cannot rename.
		if (mMemberInfo.HadJoinInClass()) {// 判断是否加入班级

			findViewById(R.id.contacts_btn).setVisibility(View.GONE);
			mPhoneEdit.setEnabled(false);
			mPhoneEdit.setTextColor(getResources().getColor(
					R.color.gray_text_color));
			if (mMemberInfo.RoleType() != 0) {
				mNameEdit.setEnabled(false);
				mNameEdit.setTextColor(getResources().getColor(
						R.color.gray_text_color));
			}
		} else {

			// The contacts listener is set only for members who have not joined, because the
			// button is hidden otherwise.
			findViewById(R.id.contacts_btn).setOnClickListener(this);
		}

		findViewById(R.id.finish_btn).setOnClickListener(this);

		mCourseView = findViewById(R.id.course_layout);
		mCourseView.setOnClickListener(this);

		mCourseTv = (TextView) mCourseView.findViewById(R.id.course_name_tv);

		// Role 0 has no course row; any other role gets the class_teacher_* titles and shows its
		// first course, leaving the label unchanged when the list is null or empty.
		if (mMemberInfo.RoleType() == 0) {
			mCourseView.setVisibility(View.GONE);
		} else {
			TextView nameTitleTv = (TextView) findViewById(R.id.name_title);
			TextView phoneTitleTv = (TextView) findViewById(R.id.phone_title);
			nameTitleTv
					.setText(getString(R.string.class_teacher_name_title));
			phoneTitleTv
					.setText(getString(R.string.class_teacher_phone_title));
			ArrayList<String> oArrCourses = mMemberInfo.ArrCourses();
			if (oArrCourses != null && oArrCourses.size() > 0) {
				mCourseTv.setText(oArrCourses.get(0));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects a ContactsInfo under "contactinfo" with a non-null phone. Spaces are removed so
		// a number such as "138 0000 0000" becomes 11 characters and passes the length check.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_CONTACTSINFO) {
			ContactsInfo info = data
					.getParcelableExtra("contactinfo");
			mPhoneEdit.setText(info.phone.replace(" ", ""));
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
		case R.id.course_layout:
			try {
				// The chosen course only updates the label; modifyMember reads it back when
				// saving.
				CourseSingleSelectDialog mDialog = new CourseSingleSelectDialog(
						this,
						new CourseSingleSelectDialog.OnCourseSingleSelectListener() {
							@Override
							public void onSelectCurriculum(String courseStr) {
								mCourseTv.setText(courseStr);
							}
						});
				mDialog.show();
			} catch (Exception e) {

			}
			break;
		case R.id.contacts_btn:
			ContactsActivity.startActivity(this, false,
					REQUEST_CODE_CONTACTSINFO);
			break;
		case R.id.finish_btn: // 完成
			modifyMember(NO_FORCE_OVERWRITE);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure: empty name, empty phone, then a phone
	 * length other than 11. trim only strips the ends, so "1380000000" (10 digits) fails and inner
	 * spaces still count.
	 */
	private void modifyMember(int isForceOverWrite) {

		boolean isModify = false;
		// Edits go into a copy built from mMemberInfo, so an early return leaves the held member
		// as it was.
		ClassMemInfo tMemInfo = new ClassMemInfo(mMemberInfo);
		String name = mNameEdit.getEditableText().toString().trim();
		String phone = mPhoneEdit.getEditableText().toString().trim();
		if (name.isEmpty()) {
			showToast("姓名不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (phone.isEmpty()) {
			showToast("手机号不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (phone.length() != 11) {
			showToast(getString(R.string.CheckPhoneFailTip), Toast.LENGTH_SHORT);
			return;
		}

		// A change to either the name or the phone writes both fields into the copy.
		if (!name.equals(tMemInfo.KeyName()) 
				|| !phone.equals(tMemInfo.Phone())){
			tMemInfo.SetKeyName(name);
			tMemInfo.SetPhone(phone);
			isModify = true;
		}
		//判断 角色类型 RoleType
		if (tMemInfo.RoleType() == 2 || 
				tMemInfo.RoleType() == 1) {
			String rolename = mCourseTv.getText().toString().trim();
			if (!rolename.equals(tMemInfo.RoleName())) {
				tMemInfo.SetRoleName(rolename);
				tMemInfo.ArrCourses().clear();
				tMemInfo.ArrCourses().add(rolename);
				isModify = true;
			}
		}
		
		// No request is sent when nothing differs from the received member.
		if (!isModify) {
			showToast("无信息修改", Toast.LENGTH_SHORT);
			return;
		}
		

		
		showLoadingDialog(getString(R.string.please_waiting));
		mAccount.Async_ModifyClassMem(new ClassMemberCallBack() {
			@Override
			public void OnModifyClassMemResult(ICMTaskResultCallBack.ModifyMemResult oResult,
					int nReqId, ClassMemInfo oMemInfo) {
				dismissLoadingDialog();
				// Success hands the server's oMemInfo, not the local copy, back to the caller.
				if (oResult == ICMTaskResultCallBack.ModifyMemResult.Modify_suc) {
					MemberEditActivity.this.showToast(
							getString(R.string.class_member_update_success),
							Toast.LENGTH_SHORT);
					Intent data = new Intent();
					data.putExtra("member_edit", oMemInfo);
					setResult(RESULT_OK, data);
					finish();
				} else if (oResult == ICMTaskResultCallBack.ModifyMemResult.Modify_err_exist) {
					String strTips = "";
					if (oMemInfo.RoleType() == 0) {
						strTips = "修改失败，" + oMemInfo.KeyName() + "已经存在";
					} else {
						strTips = "修改失败，" + oMemInfo.KeyName() + "老师已经存在";
					}
					showToast(strTips, Toast.LENGTH_SHORT);
				} else {
					MemberEditActivity.this
							.showToast(
									getString(R.string.class_member_update_failed),
									Toast.LENGTH_SHORT);
				}
			}
		}, oldName, tMemInfo, isForceOverWrite);
		
	}

	/**
	 * Asks for confirmation with the member's role name formatted into the confirm string. OK
	 * reruns modifyMember with FORCE_OVERWRITE, so validation and change detection run again from
	 * the current form.
	 */
	private void confirmForceAdd(ClassMemInfo oMemInfo) {
		DialogCommConfirm oDlg = new DialogCommConfirm(this, "提示", String.format(
				getString(R.string.class_member_teacher_add_confirm), oMemInfo.GetRoleName()),
				new DialogCommConfirm.IDialogCommConfirmCB() {

					@Override
					public void ok(Dialog dialog) {
						dialog.dismiss();
						modifyMember(FORCE_OVERWRITE);
					}

					@Override
					public void cancel(Dialog dialog) {
						dialog.dismiss();
					}
				}, false);
		oDlg.show();
	}

	/**
	 * The closing animation applies to every path that ends this screen.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_finish_enter,
				R.anim.activity_finish_exit);
	}

	/**
	 * Puts the member under the same "member_info" key that onCreate reads and opens the screen
	 * for a result.
	 */
	public static void startActivity(Activity a, ClassMemInfo member,
			int requestCode) {
		Intent intent = new Intent(a, MemberEditActivity.class);
		intent.putExtra("member_info", member);
		a.startActivityForResult(intent, requestCode);
		a.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_close_exit);
	}

}
