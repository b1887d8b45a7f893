/*
 * Window where a user types a name to activate their account, then moves on to joining or creating
 * a class. The next button is enabled only while the field holds text. Tapping it sends the name
 * to LoginBusiness.activiteUser with this activity as listener. The result returns through
 * onRefreshView: code 17 shows the failure message as a toast, and 18 switches screens and fires
 * the activated event. The next_step intent extra, read in initData, picks the screen.
 */
package com.midero.homeschool.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.activity.CreateClassActivity;
import com.midero.homeschool.clazz.activity.FindClassActivity;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.activity.AHeadRegisterBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

public class InputUsernameActivity extends AHeadRegisterBaseActivity implements IBaseRefreshViewListener {

	private EditText usernameEt;

	private ImageView delUsernameIv;

	private Button nextStep;

	private String mUsername = null;

	private String mNextStep;

	private LoginBusiness mLoginBusiness = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_username);
		// Full width but only as tall as its content, so the window does not fill the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initView();
		setView();
		// The listeners read mLoginBusiness only after a tap, so setting it after setView is
		// enough.
		initData();
	}

	@Override
	public void initView() {
		usernameEt = (EditText) findViewById(R.id.et_user_name);
		delUsernameIv = (ImageView) findViewById(R.id.iv_del_user_name);
		nextStep = (Button) findViewById(R.id.btn_finish_user_name);
	}

	@Override
	public void setView() {
		usernameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after every edit, so clearing the field with the delete icon also disables
				// the button.
				if (StringUtil.isNullOrEmpty(arg0.toString())) {
					nextStep.setEnabled(false);
				} else {
					nextStep.setEnabled(true);
				}
			}
		});

		delUsernameIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				usernameEt.setText("");
			}
		});

		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				activiteUsername();
			}
		});
	}

	@Override
	public void initData() {
		mLoginBusiness = LoginBusiness.getInstance();
		mNextStep = getIntent().getStringExtra("next_step");
	}

	@Override
	public void release() {
	}

	@Override
	public void onRefreshView(int refreshType, Object data) {
		switch (refreshType) {
			case 17:// 激活用户失败
				// For code 17, data must be a String, since it is cast before it is shown.
				Toast.makeText(this, (String) data, Toast.LENGTH_SHORT).show();
				break;

			case 18:// 激活用户成功
				switchActivity();
				// The event fires after switchActivity, whether or not a new screen was opened.
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_HAS_ACTIVITED);
				break;

			default:
				break;
		}
	}

	// 切换页面
	private void switchActivity() {
		User user = mLoginBusiness.getLoginUser();
		if (user != null) {
			// Only next_step values joinClass and createClass navigate, and finish then closes
			// this window. Any other value, or no login user, leaves the window open.
			if ("joinClass".equals(mNextStep)) {
				ActivityUtil.next(getContext(), FindClassActivity.class, R.anim.fade_in, R.anim.fade_out);
				finish();
			} else if ("createClass".equals(mNextStep)) {
				ActivityUtil.next(getContext(), CreateClassActivity.class, R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		}
	}

	// 激活用户
	private void activiteUsername() {

		// Stores the field text in mUsername inside the check; an empty name sends no request.
		if (usernameEt != null && !StringUtil.isNullOrEmpty(mUsername = usernameEt.getEditableText().toString())) {
			mLoginBusiness.activiteUser(this, mUsername, this);
		}
	}
}
