/*
 * Screen for setting a parent lock password of four characters, typed twice into two CodeInputView
 * widgets. Every input event runs inputCheck. It enables the submit view only when both entries
 * hold four characters, and it caches both texts in code1 and code2. On submit the cached codes
 * are compared. If they match, a loading dialog is shown and ParentLockBiz is asked to set the
 * lock. If the response reports status 1, the status is saved, the screen is left and a
 * SetParentLockMessage is posted.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.eventbus.user.SetParentLockMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.ParentLockStatus;
import com.midero.homeschool.user.biz.ParentLockBiz;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.CodeInputView;

public class ParentLockSettingFragment extends BaseFragment {
	@BindView(R.id.code_input_view)
	CodeInputView codeInputView;

	@BindView(R.id.code_re_input_view)
	CodeInputView codeReInputView;

	@BindView(R.id.set_lock_pwd_view)
	View setLockPwdView;

	/**
	 * These hold the last texts that inputCheck read from the two inputs. Both stay null until the
	 * first input event, so checkCode fails before any typing.
	 */
	private String code1;
	private String code2;

	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_parent_lock_setting, container, false);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		unbinder = ButterKnife.bind(this, mRootView);
		return mRootView;
	}

	@Override
	protected void init() {
		setTitle(mActivity.getString(R.string.parent_lock_setting_str));

		codeInputView.setInputListener(new CodeInputView.InputListener() {
			@Override
			public void onInput(StringBuilder s, int index) {
				inputCheck(s, index);

				// When the first code reaches four characters, focus moves to the confirmation
				// input so the user can go on typing without tapping it.
				if (s.length() == 4) {
					codeReInputView.showInputMethod();
				}
			}
		});

		codeReInputView.setInputListener(new CodeInputView.InputListener() {
			@Override
			public void onInput(StringBuilder s, int index) {
				inputCheck(s, index);
			}
		});

		codeInputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEventConst.umengEvent(v.getContext(), "P_parentlock_1");
			}
		});

		codeReInputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEventConst.umengEvent(v.getContext(), "P_parentlock_2");
			}
		});

	}

	// 检测是否可以提交
	public void inputCheck(StringBuilder s, int index) {
		// The s and index arguments are not used. Both widgets are read directly, so the result is
		// the same whichever one fired. For example, lengths 4 and 3 disable the submit view, and
		// 4 and 4 enable it.
		if (codeInputView.getCodeText().length() == 4 && codeReInputView.getCodeText().length() == 4) {
			setLockPwdView.setEnabled(true);
		}
		else {
			setLockPwdView.setEnabled(false);
		}

		code1 = codeInputView.getCodeText().toString();
		code2 = codeReInputView.getCodeText().toString();
	}

	@OnClick(R.id.set_lock_pwd_view)
	public void onSetLockPwdViewClick(View view) {
		// The codes are compared only on click. Two full but different entries leave the button
		// enabled and end in the mismatch toast below.
		if (checkCode()) {
			mActivity.showLoadingDialog();
			ParentLockBiz.getInstance().setLock(mActivity, code1, new SimpleSubscriber<ParentLockStatus>(mActivity) {

				@Override
				public void onNext(ParentLockStatus parentLockStatus) {
					mActivity.closeLoadingDialog();
					// Any status other than 1 keeps the user on this screen with the dialog closed
					// and nothing saved.
					if (1 == parentLockStatus.parentLockStatus) {
						UserBiz.getInstance().saveParentLockStatus(mActivity, 1);
						mActivity.goBack();
						EventBusHelper.post(new SetParentLockMessage(parentLockStatus));
					}
				}

				@Override
				public void onCompleted() {
					super.onCompleted();
					// Closing the dialog here as well covers a completion that arrives without any
					// onNext.
					mActivity.closeLoadingDialog();
				}
			});
		}
		else {
			mActivity.showToastMsg(mActivity.getString(R.string.pwd_not_same_str));
		}

		// This analytics event is sent on every click, whether or not the codes matched.
		UmengEventConst.umengEvent(view.getContext(), "P_parentlock");
	}

	private boolean checkCode() {
		// The null checks are needed because code1 and code2 stay unset until the first input
		// event.
		if (code1 != null && code2 != null && code1.equals(code2)) {
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus goes back to the first input each time the fragment resumes.
		codeInputView.requestFocus();
	}
}
