/*
 * Account-safety screen that shows the logged-in user's phone number and lets the user start
 * changing it. The number is read from UserBiz on every resume, so a change made elsewhere shows
 * up when the fragment comes back to the foreground. The change button hands off to the inherited
 * presenter.
 */
package com.midero.homeschool.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.user.biz.UserBiz;

public class PhoneChangeFragment extends BaseAccountSafeFragment {
	@BindView(R.id.tv_phone)
	TextView tv_phone;

	@BindView(R.id.btn_change)
	TextView btn_change;

	@Nullable
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_change_layout, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.account_safe_str));
	}

	@Override
	public void onResume() {
		super.onResume();
		tv_phone.setText(UserBiz.getInstance().getLoginUser(getContext()).phone);
	}

	@OnClick(R.id.btn_change)
	public void onClick() {
		// If no presenter is attached, the click does nothing.
		if (presenter != null) {
			presenter.openModifyPhoneWindow();
		}
	}
}
