/*
 * Base screen for the class tab. It keeps the current account, the current role's class id, a
 * single loading dialog and a single reused toast. The account is read in onCreate and read again
 * in onResume. If it is still missing there, the screen sends the user to StartActivity and
 * closes.
 */
package com.midero.homeschool.classtab.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.StartActivity;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.dialog.LoadingDialog;

public class ClassBaseActivity  extends BaseActivity{

	public  static final String KEY_MEMBER_INFO = "member_info";
	public  static final String KEY_MEMBER_EDIT = "member_edit";
	public  static final String KEY_MEMBER_DELETE = "member_delete";
	public  static final String KEY_MEMBER_ADD = "member_add";
	public  static final String KEY_MEMBER_ADD_LIST = "member_add_list";
	
	/**
	 * May be null if no account is signed in. Subclasses read it from onCreate onward.
	 */
	protected Account mAccount;
	protected LoadingDialog mLoadingDialog;
	
	private Toast mToast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccount = AccountCenter.GetInstance().GetCurAccount();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Handles an account that was missing at creation. With no account at all, the user is
		// sent to the start screen instead.
		if (mAccount == null) {
			mAccount = AccountCenter.GetInstance().GetCurAccount();
			if (mAccount == null) {
				Intent intent = new Intent(this, StartActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	

	protected boolean isCurrHeadTeacher(){
		return (mAccount != null
		&& mAccount.GetCurRole() != null
		&& mAccount.GetCurRole().RoleType() == JxTongProto.RoleType.ROLETYPE_HEADTEACHER);
		
	}

	/**
	 * Returns 0 when there is no account or no current role.
	 */
	protected int getCurrClassId(){
		int classId = 0;
		if (mAccount != null && mAccount.GetCurRole() != null) {
			RoleInfo role = mAccount.GetCurRole();
			if (role != null) {
				classId = role.ClassId();
			}
		}
		return classId;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void showLoadingDialog(String msg) {
		// Closes any earlier dialog first, so that only one loading dialog is tracked and shown at
		// a time.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, msg);
	}
	
	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}
	
	public Toast showToast(String msg, int duration) {
		// Reuses one Toast, so a new message replaces the shown text instead of queuing behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, duration);
		}else {
			mToast.setDuration(duration);
			mToast.setText(msg);
		}
		mToast.show();
		return mToast;
	}
}
