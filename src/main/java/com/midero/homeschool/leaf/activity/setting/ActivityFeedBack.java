/*
 * Sends user feedback. A required message and an optional contact field are submitted through the
 * current account's Async_CommitFeedBack while a progress dialog shows. The callback dismisses the
 * dialog, then either shows a success toast and closes the screen or shows a failure toast and
 * stays. Views and listeners are set up without checking for an account; the current account is
 * fetched only at submit time.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IFeedBackCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;

/**
 * 意见反馈
 */
public class ActivityFeedBack extends FragmentActivityBase {
	private EditText edittext_input_content;
	/**
	 * Sent as whatever text is in the field, even when it is empty.
	 */
	private EditText edittext_input_contact; // 用户问题的联系方式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_feelback);
		init_view();
		init_event();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	
	private void init_view() {
		TextView tvContactTitle = (TextView) findViewById(R.id.tab_setting_titile);
		tvContactTitle.setText(this.getString(R.string.TabSettingFeelback));
		// 联系内容
		edittext_input_content = (EditText) findViewById(R.id.edittext_input_content);
		// 联系方式
		edittext_input_contact = (EditText) findViewById(R.id.edittext_input_contact);
	}

	private void init_event() {
		// 返回事件设置
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		
		// 发送意见反馈
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFeedBackContent = edittext_input_content.getText().toString();
				// An empty message stops here with a toast and sends no request; text made only of
				// spaces passes.
				if(strFeedBackContent == null ||TextUtils.isEmpty(strFeedBackContent)){
					Toast.makeText(ActivityFeedBack.this, "请输入内容", Toast.LENGTH_SHORT).show();
					return;
				}
				c_progress_dialog.getProgressDialog().show(ActivityFeedBack.this, R.layout.comm_progress_dialog, true);
				AccountCenter.GetInstance().GetCurAccount().Async_CommitFeedBack(strFeedBackContent, edittext_input_contact.getText().toString(), new IFeedBackCallBack() {
					@Override
					public void OnFeedBackResult(int nReqId, enumFeedBackResult oResult) {
						c_progress_dialog.getProgressDialog().dismiss();
						// Any result other than ERR_SUC, including null, counts as failure.
						if(oResult==enumFeedBackResult.ERR_SUC){
							Toast.makeText(ActivityFeedBack.this, "提交成功", Toast.LENGTH_SHORT).show();
							// Closes only after success, so a failed send leaves both fields
							// filled for another try.
							exit();
						}else{
							Toast.makeText(ActivityFeedBack.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

	}
}
