/*
 * Lets the signed-in user join a class by typing a numeric class id, or leave through the search
 * or trial buttons. The join button parses the id, registers a ClassInfoHandler on the current
 * Account and starts an async lookup. On success the handler records the id in JoinClasssModel and
 * opens ApplyJoinActivity. Whenever a screen started from here returns RESULT_OK, this screen
 * passes RESULT_OK back and closes, so a finished join or search unwinds the whole flow.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.IClassInfoHelperAsnycCallBack;
import com.midero.homeschool.model.JoinClasssModel;

/**
 * 加入班级界面
 * 
 */
public class JoinClassActivity extends BaseActivity {
	/** 标题文字 */
	private TextView m_btnOfTitleBack;
	/** 确定 */
	private RelativeLayout mBtnJoin;
	/** 搜索学校 */
	private RelativeLayout mBtnSearchClass;
	/** 体验之旅 */
	private RelativeLayout mBtnTrail;

	private EditText mEtClassNum;
	/**
	 * Holds the last parsed id; the async callback reads it back, so it is the value submitted by
	 * the most recent join tap.
	 */
	private int mClassNum;
	/** 当前帐号类 */
	private Account oCurAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class);
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.JoinClassTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 确定按钮
		mBtnJoin = (RelativeLayout) findViewById(R.id.btn_join);
		mBtnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetClassInfoWithICode();

			}
		});

		mEtClassNum = (EditText) findViewById(R.id.et_join_class_num);

		mBtnTrail = (RelativeLayout) findViewById(R.id.btn_trial);
		mBtnTrail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity is started here only when RegisterSuccessActivity has flagged a
				// registration; in every case the screen then finishes with RESULT_OK.
				if(RegisterSuccessActivity.isRegistSuccess){
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				}
				// 关闭当前Activity
				setResult(RESULT_OK);
				finish();
			}
		});
		mBtnSearchClass = (RelativeLayout) findViewById(R.id.btn_search_class);
		mBtnSearchClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SearchProvinceActivity.class);
				// Request code 101 is not checked in onActivityResult, so any RESULT_OK from the
				// search flow closes this screen as well.
				JoinClassActivity.this.startActivityForResult(intent, 101);
			}
		});
		mBtnSearchClass = (RelativeLayout) findViewById(R.id.btn_search_class);

		oCurAccount = AccountCenter.GetInstance().GetCurAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers both ApplyJoinActivity (100) and SearchProvinceActivity (101) because requestCode
		// is ignored; any other result keeps the screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/** 通过classNum登录班级信息 */
	private void GetClassInfoWithICode() {
		if (null != oCurAccount) {
			try{
				// Empty, non-numeric or out-of-int-range text such as "12a" or "99999999999"
				// throws NumberFormatException and shows the input error toast.
				mClassNum = Integer.parseInt(mEtClassNum.getText().toString());
			}catch(Exception e){
				Toast.makeText(JoinClassActivity.this, getString(R.string.toast_class_id_input_err), Toast.LENGTH_SHORT).show();
				return;
			}
			// Zero is rejected as an id, so "0" or "000" gets the same toast as unparsable text.
			if(mClassNum == 0){
				Toast.makeText(JoinClassActivity.this, getString(R.string.toast_class_id_input_err), Toast.LENGTH_SHORT).show();
			}else{
				// A new handler is set before each request, replacing whatever callback the shared
				// Account held.
				IClassInfoHelperAsnycCallBack oClassInfoCallBack = new ClassInfoHandler();
				// 设置回调
				oCurAccount.SetClassInfoHelperAsyncCallBack(oClassInfoCallBack);
				// 提交信息
				oCurAccount.Async_GetClassInfoWithCid(mClassNum);
			}
		}
	}
	
	private class ClassInfoHandler implements IClassInfoHelperAsnycCallBack {
		@Override
		public void OnClassInfoHelperAsyncTaskResult(AsyncTaskType oTaskType, ResultOfAsyncTask oResult) {
			// The id is stored in JoinClasssModel and ApplyJoinActivity is opened with request
			// code 100, whose RESULT_OK also closes this screen.
			if (oResult == ResultOfAsyncTask.suc) {
				AccountCenter.GetInstance().GetCurAccount().GetClassInfoWithCid(mClassNum);
				// 班级信息保存到本地
				JoinClasssModel.getInstance().SetJoinWithClassId(mClassNum);
				
				Intent intent = new Intent(getApplicationContext(), ApplyJoinActivity.class);
				startActivityForResult(intent, 100);
			} else if(oResult == ResultOfAsyncTask.err_class_not_found){
				String strText = "未找到对应班级";
				Toast.makeText(getApplicationContext(),strText, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(),getString(R.string.toast_search_class_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
