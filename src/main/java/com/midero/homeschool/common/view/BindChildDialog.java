/*
 * Confirmation dialog that shows a pending child-binding request held in a BindStudentBean and
 * passes that bean back through OptListener when either button is tapped. build sets the layout,
 * centres the dialog, fills the views and wires the buttons in setData, then stores the listener.
 */
package com.midero.homeschool.common.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.widget.OperationFragmentDialog;

public class BindChildDialog extends OperationFragmentDialog implements OnClickListener {

	private OptListener optListener;
	private BaseActivity activity;
	private BindStudentBean studentBean;

	public static BindChildDialog build(BaseActivity activity, String title, BindStudentBean studentBean, OptListener optListener) {
		BindChildDialog confirmDialog = new BindChildDialog();
		confirmDialog.setLayout(activity, R.layout.view_bind_child_dialog);
		confirmDialog.setGravity(Gravity.CENTER);
		confirmDialog.setData(activity, title, studentBean);
		confirmDialog.setOptListener(optListener);
		return confirmDialog;
	}
	
	/**
	 * Fields are stored in every case, but views are filled and buttons wired only when rootView
	 * is already non-null at this point; the parent phone is shown through
	 * StringUtil.hidePhoneNumber rather than as stored.
	 */
	protected void setData(BaseActivity activity, String title, BindStudentBean studentBean) {
		this.activity = activity;
		this.studentBean = studentBean;
		if(rootView !=null ){
			TextView tv = (TextView) rootView.findViewById(R.id.student_name);
			tv.setText(studentBean.studentName);
			TextView txtParentName = (TextView) rootView.findViewById(R.id.main_manage_parent_name);
			txtParentName.setText(studentBean.sendUserName);
			TextView txtParentPhone = (TextView) rootView.findViewById(R.id.parent_phone_view);
			txtParentPhone.setText(StringUtil.hidePhoneNumber(rootView.getContext(), studentBean.sendUserPhone));
			TextView txtTitle = (TextView) rootView.findViewById(R.id.title_view);
			txtTitle.setText(title);
			HeadImgView imageView = (HeadImgView) rootView.findViewById(R.id.stu_head_image_view);
			BindUserHeadImageBiz.bindStuHeadImage(studentBean.studentName,studentBean.studentPortrait,imageView);
			rootView.findViewById(R.id.not_btn).setOnClickListener(this);
			rootView.findViewById(R.id.confirm_btn).setOnClickListener(this);
		}
	}


	protected void setOptListener(OptListener optListener) {
		this.optListener = optListener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before the listener runs, for every click; with a null listener
		// the click only closes it.
		dismiss();
		switch (view.getId()) {
			case R.id.not_btn:
				if (null != optListener)
					optListener.onNotBtnClick(view, studentBean);
				break;
			case R.id.confirm_btn:
				if (null != optListener)
					optListener.onConfirmBtnClick(view, studentBean);
				break;
			default:
				break;
		}
	}

	/**
	 * Gson maps the snake_case JSON keys to these fields; pkgId has no annotation, so it binds to
	 * a key named pkgId.
	 */
	public static class BindStudentBean{
		@SerializedName("family_audit_id")
		public String familyAuditId;
		@SerializedName("student_id")
		public String studentId;
		@SerializedName("student_name")
		public String studentName;
		@SerializedName("student_portrait")
		public String studentPortrait;
		@SerializedName("send_user_id")
		public String sendUserId;
		@SerializedName("send_user_name")
		public String sendUserName;
		@SerializedName("send_user_phone")
		public String sendUserPhone;
		public long pkgId;
	}



	/**
	 * Both callbacks receive the clicked view and the same bean that was passed to build.
	 */
	public interface OptListener {
		void onConfirmBtnClick(View view,BindStudentBean bean);

		void onNotBtnClick(View view,BindStudentBean bean);
	}

}
