/*
 * Lets the user edit or delete one child whose Child record arrives in the intent under
 * "child_info". onCreate runs initView, initData and then setView, and setView reads mChildInfo,
 * so initData must load it first. The menu text saves: checkInput validates and stores the trimmed
 * fields, then UserBusiness.editChild sends them with the child id. The delete text first checks
 * the local class table and either opens the confirm dialog, whose confirm button calls delChild,
 * or shows a notice. UserBusiness gets this activity as its listener, and onRefreshView turns the
 * codes it reports into loading, toasts or leaving the screen.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.business.UserBusiness;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonNoticeDialog;
import com.midero.homeschool.widget.ConfirmDialog;

/** 修改孩子信息界面 */
public class ModifyChildInfoActivity extends AHeadCommonBaseActivity implements
		IBaseRefreshViewListener {
	private EditText	mEtChildName;
	private EditText	mEtMyIdentity;
	/**
	 * Written by checkInput on each save attempt and read right after by the menu click handler,
	 * so they hold the last validated, trimmed input.
	 */
	private String		mChildName;
	private String		mIdentity;
	private Child		mChildInfo;
	private UserBusiness	mBusiness;
	private ConfirmDialog	mConfirmDialog;
	private CommonNoticeDialog mNoticeDialog;
	private TextView mTvMenu;
	private ChildInfoDataBaseHelper	mChildInfoDataBaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_child_info);
		setTitle(getString(R.string.personal_info));
		initView();
		initData();
		setView();
	}

	@Override
	public void initView() {
		mEtChildName = (EditText) findViewById(R.id.et_child_name);
		mEtMyIdentity = (EditText) findViewById(R.id.et_identity);
		mTvMenu = (TextView) findViewById(R.id.tv_menu);
		// The first listener only closes the dialog; the second closes it and asks for the child
		// to be deleted by id, so deletion needs an explicit confirmation.
		mConfirmDialog = new ConfirmDialog(getContext(),getString(R.string.delete_child), getString(R.string.delete_child_notice),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						mBusiness.delChild(mChildInfo.id, ModifyChildInfoActivity.this);
					}
				});
		// Created with empty texts; the title and message are given later when show is called with
		// two strings.
		mNoticeDialog = new CommonNoticeDialog(getContext(),"","");
	}

	@Override
	public void initData() {
		mChildInfo = (Child) getIntent().getSerializableExtra("child_info");
		mBusiness = new UserBusiness(getContext());
		mChildInfoDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
	}

	@Override
	public void setView() {
		mTvMenu.setVisibility(View.VISIBLE);
		mTvMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					mBusiness.editChild(mChildInfo.id,mChildName, mIdentity, ModifyChildInfoActivity.this);
				}
			}
		});
		mEtChildName.setText(mChildInfo.name);
		// Puts the cursor after the prefilled name, e.g. at index 4 for a four-character name, so
		// typing appends to it.
		mEtChildName.setSelection(mChildInfo.name.length());
		mEtMyIdentity.setText(mChildInfo.identity);
		findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A child still linked to any class is never offered for deletion; the user only
				// sees the in-class notice.
				if (!hasChildInClass(mChildInfo.id)) {
					mConfirmDialog.show();
				} else {
					mNoticeDialog.show(getString(R.string.all_right),getString(R.string.delete_child_in_class_notice));
				}
				
			}
		});
	}

	/**
	 * Returns true only when both fields are non-empty after trimming; the name is checked first,
	 * so with both blank only the name toast appears, and an input of "  " counts as empty.
	 */
	public boolean checkInput() {
		boolean result = false;
		mChildName = mEtChildName.getText().toString().trim();
		mIdentity = mEtMyIdentity.getText().toString().trim();

		if (TextUtils.isEmpty(mChildName.trim())) {
			showToastMsg(getString(R.string.input_child_name_notice));
		} else if (TextUtils.isEmpty(mIdentity.trim())) {
			showToastMsg(getString(R.string.input_identity_notice));
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void release() {

	}

	@Override
	public void onRefreshView(int viewId, Object object) {
		// Each branch that ends a request calls stopLoading; 265 and 268 show the edit or delete
		// success text and leave the screen, while 264 and 267 show the error text from the
		// Response.
		switch (viewId) {
		case 263:
			showLoading();
			break;
		case 264:
			stopLoading();
			showToastMsg(((Response) object).getError());
			break;
		case 265:
			stopLoading();
			showToastMsg(getString(R.string.edit_childinfo_success));
			ActivityUtil.goBack(getContext());
			break;
		case 266:
			showLoading();
			break;
		case 267:
			stopLoading();
			showToastMsg(((Response) object).getError());
			break;
		case 268:
			stopLoading();
			showToastMsg(getString(R.string.del_child_success));
			ActivityUtil.goBack(getContext());
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the class table for classes linked to the child id; a non-empty list gives true.
	 */
	public boolean hasChildInClass(String childId) {
		boolean result = false;
		ClassInfoDataBaseHelper dataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
		if (dataBaseHelper.findParentClazzs(childId).size() > 0) {
			result = true;
		}
		return result;
	}
}
