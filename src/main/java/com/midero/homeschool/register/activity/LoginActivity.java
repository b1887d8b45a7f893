/*
 * Signs a user in with an account, either a phone number or an email, plus a password, then loads
 * class data before opening the main screen. The login button runs checkInput, which copies the
 * typed text into mPhone and mPassword and marks field errors; RegisterBusiness.login is called
 * only when neither field reports a problem. Results arrive in onRefreshView by task id: 12 turns
 * the response into a saved User through saveUserInfo and requests the child list and teacher
 * class list, 218 opens MainActivity with the temporary classes parsed at login, and 11, 21 and
 * 217 report errors. Status 40010 gets a dialog whose register button carries the typed account
 * over to RegisterActivity.
 */
package com.midero.homeschool.register.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.TempJoinClassBean;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.main.ui.MainActivity;
import com.midero.homeschool.net.core.GlobalParams;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.UserInfoDataBaseHelper;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.register.business.RegisterBusiness;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.ConfirmDialog;
import com.midero.homeschool.widget.EditTextWithTip;
import com.midero.homeschool.widget.SingleButtonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AHeadRegisterBaseActivity implements
		IBaseRefreshViewListener {

	private RegisterBusiness mBusiness;
	private ClassBusiness mClassBusiness;
	private ConfirmDialog mErroNoticeDialog;
	private SingleButtonDialog mSingleButtonDialog;
	private UserInfoDataBaseHelper mUserInfoData;

	private EditTextWithTip mEtPhone;

	private EditTextWithTip mEtPassword;

	/**
	 * Filled by checkInput on each login tap and reused later by saveUserInfo and by the register
	 * button of the error dialog, so they hold what was typed at the last tap, not the current
	 * field text.
	 */
	private String mPhone;
	private String mPassword;

	/**
	 * Stays null until a login response is parsed; it is sent to MainActivity as "classIdList", so
	 * a response without a readable "tempClass" array passes null.
	 */
	private ArrayList<TempJoinClassBean> mTempJoinClassList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h2_login);
		setTitle(getString(R.string.login));
		// initView must run before setView and initData, because both of them use the two input
		// fields it looks up.
		initView();
		setView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void checkInput() {
		// Errors are cleared first so that a field which is now valid shows no stale message from
		// an earlier tap.
		mEtPhone.setErro("");
		mEtPassword.setErro("");

		mPhone = String.valueOf(mEtPhone.getText());
		mPassword = String.valueOf(mEtPassword.getText());

		if (TextUtils.isEmpty(mPhone)) {
			mEtPhone.setErro(getString(R.string.no_input_account));
		} else {
			// Either a valid phone number or an email is accepted; the empty branch means the
			// format passed.
			if (StringUtil.checkedPhoneNumber(getContext(), mPhone)
					|| StringUtil.checkEmail(mPhone)) {
			} else {
				mEtPhone.setErro(getString(R.string.account_format_erro));
			}
		}
		if (TextUtils.isEmpty(mPassword)) {
			mEtPassword.setErro(getString(R.string.no_input_password));
		} else {
			// Passwords must be 6 to 16 characters long and not all whitespace. For example, six
			// spaces pass the length test but trim to length 0 and are rejected, while "abc" fails
			// at length 3.
			if (mPassword.length() < 6 || mPassword.length() > 16
					|| mPassword.trim().length() == 0) {
				mEtPassword.setErro(getString(R.string.password_format_erro));
			}
		}

	}

	@Override
	public void initView() {
		mEtPhone = (EditTextWithTip) findViewById(R.id.et_login_phone);
		mEtPassword = (EditTextWithTip) findViewById(R.id.et_login_password);
		mEtPassword
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mSingleButtonDialog = new SingleButtonDialog(this, "", "", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSingleButtonDialog.dismiss();
			}
		});
		mErroNoticeDialog = new ConfirmDialog(this, getString(R.string.sorry),
				"", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mErroNoticeDialog.dismiss();
						// The typed account goes to RegisterActivity under "account", the same key
						// initData reads, and this screen then finishes.
						Bundle bd = new Bundle();
						bd.putString("account", mPhone);
						startActivity(RegisterActivity.class, bd);
						finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mErroNoticeDialog.dismiss();
					}
				});

		mErroNoticeDialog.setButtonsText(getString(R.string.register),
				getString(R.string.ok));
	}

	@Override
	public void setView() {
		mEtPhone.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mEtPhone.setOnTipsShowingListener(new EditTextWithTip.OnTipsShowingListener() {

			@Override
			public void onShowing() {
				// Each field hides the other's tips when its own appear, so the two fields' tips
				// are not shown together.
				mEtPassword.hideTips();
			}
		});
		mEtPassword.setOnTipsShowingListener(new EditTextWithTip.OnTipsShowingListener() {

			@Override
			public void onShowing() {
				mEtPhone.hideTips();
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						checkInput();
						// Login goes ahead only when the two check results add up to zero.
						// Otherwise focus goes to the phone field if it reports a problem, else to
						// the password field, and its tips show only once it actually holds focus.
						if (mEtPassword.check() + mEtPhone.check() == 0) {
							ScreenUtil.input_method_hide_ex(getContext());
							MobclickAgent.onEvent(LoginActivity.this, "login2");
							mBusiness.login(mPhone, mPassword,
									(IBaseRefreshViewListener) getContext());
						} else {
							if(mEtPhone.check() > 0){
								mEtPhone.getEditText().setFocusable(true);
							    mEtPhone.getEditText().setFocusableInTouchMode(true);
							    mEtPhone.getEditText().requestFocus();
							    if(mEtPhone.getEditText().hasFocus()){
							    	mEtPhone.showTips();
							    }
							}else if(mEtPassword.check() > 0){
								mEtPassword.getEditText().setFocusable(true);
							    mEtPassword.getEditText().setFocusableInTouchMode(true);
							    mEtPassword.getEditText().requestFocus();
							    if(mEtPassword.getEditText().hasFocus()){
							    	mEtPassword.showTips();
							    }
							}
						}
					}
				});
		findViewById(R.id.tv_forget_pwd).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(LoginActivity.this,
								"forgot_password");
						startActivity(ForgetPwdActivity.class);
					}
				});
		// Opens the soft keyboard on the account field as soon as the views are set up.
		ScreenUtil.input_method_show(getContext(),
			mEtPhone.getEditText());
	}

	@Override
	public void release() {

	}

	@Override
	public void initData() {
		// An "account" extra prefills the field, and a non-empty one moves focus to the password
		// so only that remains to be typed.
		if (getIntent() != null) {
			String account = getIntent().getStringExtra("account");
			mEtPhone.getEditText().setText(account);
			if(!TextUtils.isEmpty(account)){
				mEtPassword.getEditText().setFocusable(true);
			    mEtPassword.getEditText().setFocusableInTouchMode(true);
			    mEtPassword.getEditText().requestFocus();
			}
		}
		mUserInfoData = new UserInfoDataBaseHelper(DataBaseHelper.getInstance());
		mBusiness = new RegisterBusiness(this);
		mClassBusiness = new ClassBusiness(this);
	}

	public void saveUserInfo(String loginData) {
		JSONObject jsonObject;
		// If loginData is not valid JSON, the outer catch swallows the error, so no user is saved
		// and the login tag is not set.
		try {
			jsonObject = new JSONObject(loginData);
			User user = new User();
			// getString and getJSONArray throw when "alias" or "tempClass" is missing. The inner
			// catch then leaves the later fields unset and the temp class list unchanged, but the
			// user is still saved. The opt calls fall back to an empty string or 0 instead of
			// throwing.
			try {
				user.account = mPhone;
				user.password = mPassword;
				user.sessionId = jsonObject.optString("sessionId");
				user.avatar = "";
				user.lastLoginTime = jsonObject.optLong("svrTime");
				user.userName = jsonObject.optString("name");
				user.userId = jsonObject.optString("uid");
				user.alias = jsonObject.getString("alias");
				JSONArray tempJsonArray = jsonObject.getJSONArray("tempClass");
				mTempJoinClassList = parserTempClassData(tempJsonArray);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Read outside the inner try so the role is kept even when an earlier field failed; a
			// missing roleType becomes 0.
			user.currentRoleType = jsonObject.optInt("roleType");
			LoginBusiness.getInstance().setLoginTag(true);
			LoginBusiness.getInstance().saveLoginUser(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshView(int taskId, Object result) {

		switch (taskId) {
		case 10:
			showLoading();
			break;
		case 11:
			stopLoading();
			Response erro_response = (Response) result;
			// 40010: account not registered, offer registration
			if (erro_response.getStatus() == 40010) {
				// The confirm dialog's two buttons, set in initView, are register and OK.
				mErroNoticeDialog
						.showGreenNotice(getString(R.string.phone_or_emil_not_register));
			} else {
				mSingleButtonDialog
						.show(getString(R.string.sorry),
								HttpErrorMsg.getErroMsg(Integer.valueOf(erro_response.getStatus())),
								null);
			}
			break;
		case 21:
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) result)
					.getStatus()));
			break;
		// Loading is not stopped here; it stays up through the two class requests until the 218 or
		// 217 branch stops it.
		case 12: {
			Response success_response = (Response) result;
			saveUserInfo(success_response.getData());
			// GlobalParams is initialised after the user is saved and before the class requests
			// are sent.
			GlobalParams.getInstance().init();
			mClassBusiness.getChildList(this);
			mClassBusiness.teacherGetClassList(this);
		}
			break;
		case 218:
			stopLoading();
			// ActivityUtil.exit(false) runs before MainActivity starts, and the temporary class
			// list is attached as a Serializable.
			ActivityUtil.exit(false);
			Bundle bd = new Bundle();
			bd.putSerializable("classIdList", mTempJoinClassList);
			startActivity(MainActivity.class, bd);
			break;
		case 217:
			stopLoading();
			showToastMsg(HttpErrorMsg.getErroMsg(((Response) result)
					.getStatus()));
			break;
		}
	}

	private ArrayList<TempJoinClassBean> parserTempClassData(
			JSONArray jsonArray) {
		// A null array yields null rather than an empty list.
		if (jsonArray == null) {
			return null;
		}
		int size = jsonArray.length();
		ArrayList<TempJoinClassBean> result = new ArrayList<TempJoinClassBean>();
		TempJoinClassBean tempJoinClassBean = null;
		JSONObject jsonObject = null;
		for (int i = 0; i < size; i++) {
			tempJoinClassBean = new TempJoinClassBean();
			// Each element is parsed on its own; one missing "id", "userId", "classId" or
			// "createTime" is skipped and the loop continues. For example, three entries with a
			// bad second one yield a list of two.
			try {
				jsonObject = jsonArray.getJSONObject(i);
				tempJoinClassBean.setId(jsonObject.getString("id"));
				tempJoinClassBean.setUserId(jsonObject.getString("userId"));
				tempJoinClassBean.setClassId(jsonObject.getString("classId"));
				tempJoinClassBean.setCreateDate(jsonObject
						.getLong("createTime"));
				result.add(tempJoinClassBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
