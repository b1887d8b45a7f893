/*
 * Lets the user pick a gender from two options. Each option dismisses the fragment and posts a
 * Type_sex event on EventBus, carrying the string form of the matching gender constant from
 * AccountInfo. The dialog is built in onCreateDialog, and onActivityCreated, which the framework
 * calls afterwards, attaches the two listeners to views inside it.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.bean.c_bean_eventbus_select_photo;

import de.greenrobot.event.EventBus;

public class DialogUpdateUserSex extends DialogFragment {

	private Dialog mDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init_event();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(getActivity(), R.style.DialogTheme_fadein_fadeout);
		mDialog.setContentView(getLayoutView(), getLayoutParames());
		return mDialog;
	}

	private View getLayoutView() {
		DisplayMetrics dm = new DisplayMetrics();
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_update_user_sex, null);
		contentView.setMinimumWidth(dm.widthPixels * 4 / 5);
		return contentView;
	}

	private ViewGroup.LayoutParams getLayoutParames() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The width is four fifths of the default display's width, e.g. 720 px gives 576 px, and
		// the height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return params;
	}

	private void init_event() {
		mDialog.findViewById(R.id.text_boy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUpdateUserSex.this.dismiss();
						// The payload is a string, not the enum itself, so subscribers must
						// convert it back to compare it with gender values.
						EventBus.getDefault().post(
								new c_bean_eventbus_select_photo(
										c_bean_eventbus_select_photo.c_update_type.Type_sex,
										AccountInfo.enumGenderType.type_male.toString()));
					}
				});
		mDialog.findViewById(R.id.text_girl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUpdateUserSex.this.dismiss();
						// Same as the other option, except that it sends the female constant.
						EventBus.getDefault().post(
								new c_bean_eventbus_select_photo(
										c_bean_eventbus_select_photo.c_update_type.Type_sex,
										AccountInfo.enumGenderType.type_female.toString()));
					}
				});
	}
}
