/*
 * Phone-number entry screen that starts login. The start button is enabled only for 11-character
 * input. A throttled tap hands the number to the inherited account presenter, which acts only
 * after a format check passes. The field's right icon clears the text, the agreement link opens a
 * help page, and keyboard and layout callbacks keep the field visible and focused.
 */
package com.midero.homeschool.launch.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.homeschool.R;
import com.midero.homeschool.launch.view.EditRightBtnView;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.AdmireEditTextView;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.concurrent.TimeUnit;

public class StartFragment extends BaseLoginFragment {

	@BindView(R.id.btn_start)
	TextView btnStart;
	@BindView(R.id.tv_agreement)
	TextView tv_agreement;
	@BindView(R.id.phone_number_view)
	EditRightBtnView phoneNumberView;
	@BindView(R.id.scroll_view)
	ScrollView scrollView;

	@Nullable
	@Override
	public View createView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.start_layout, container, false);
		// Binding fills the annotated view fields, so any code that uses them needs this to have
		// run first.
		unbinder = ButterKnife.bind(this, mRootView);
		return mRootView;
	}

	@Override
	protected void init() {
		super.init();
		// There is only one close icon, so each right-button tap keeps index 0 and reports this
		// same resource to the listener below.
		int rightBtnRes[] = {R.mipmap.close_gray};
		phoneNumberView.setRightBtnRes(rightBtnRes);
		phoneNumberView.addTextChangedListener(new AdmireEditTextView.SimpleTextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// This checks length only, not format: 10 digits keep the button disabled, while
				// any 11 characters enable it. The format is checked later in checkPhoneNumber.
				btnStart.setEnabled(11 == phoneNumberView.getText().length());
			}
		});
		phoneNumberView.setOptListener(new EditRightBtnView.OptListener() {
			@Override
			public void onRightBtnClick(View v, int btnResource) {
				phoneNumberView.setText(null);
			}
		});
		// throttleFirst passes the first tap and drops any others in the next 2000 ms, so a double
		// tap starts one lookup.
		RxView.clicks(btnStart).throttleFirst(2000, TimeUnit.MILLISECONDS)
				.subscribe(new SimpleSubscriber<Void>(mActivity) {
					@Override
					public void onNext(Void aVoid) {
						UmengEventConst.umengEvent(getContext(), "start");
						if(accountPasswordPresenter != null){
							// The number is stored on the presenter before the check because
							// checkPhoneNumber reads it back from there.
							accountPasswordPresenter.setPhoneNumber(phoneNumberView.getText().toString());
							checkPhoneNumber();
						}
					}
				});
	}

	@Override
	protected void onKeyboardOpened(int height) {
		// Scrolling to the bottom keeps the field visible above the keyboard.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		phoneNumberView.requestFocus();
	}

	@Override
	protected void onKeyboardClosed() {

	}

	@Override
	public void onGlobalLayoutComplete() {
		super.onGlobalLayoutComplete();
		// The focus request is delayed one second and null-guarded because unbinding may have
		// cleared the field by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(phoneNumberView != null){
					phoneNumberView.requestFocus();
				}
			}
		}, 1000);
	}

	@OnClick(R.id.tv_agreement)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_agreement:
				// The URL is the API web base for this activity with the help path appended.
				StringBuilder buffer = new StringBuilder(ApiConst.getApiWebUrl(mActivity));
				if ("official".equals("winshare")) {
					buffer.append("/winshare");
				}
				buffer.append("/help/10");
				ResMallWebActivity.launch(mActivity, buffer.toString());
				break;
		}
	}

	private void checkPhoneNumber() {
		// Only a number the shared validator accepts starts the lookup. Otherwise a one-button
		// dialog reports the error, and its click handler is empty.
		if (StringUtil.checkedPhoneNumber(mActivity, accountPasswordPresenter.getPhoneNumber())) {
			accountPasswordPresenter.startLogin(accountPasswordPresenter.getPhoneNumber());
		} else {
			CustomDialog2.showCommonYesDialog(getActivity(),
					R.string.phone_error_title, R.string.phone_error,
					R.string.good, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
	}

}
