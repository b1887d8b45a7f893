/*
 * Offers two ways to set a new head image, taking a photo or picking one, and hands both to
 * c_help_photo, which reports back through a callback. Success dismisses the fragment and posts
 * the image path on EventBus tagged as a head-path update, while failure only dismisses. The
 * helper is given this fragment, and onActivityResult forwards results to it. The title and the
 * IsReduction flag must be set through the four-argument show before the dialog is built, because
 * onCreateDialog reads the title. onActivityCreated runs after onCreateDialog, so mDialog exists
 * when the listeners are attached.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.bean.c_bean_eventbus_select_photo;
import com.midero.homeschool.leaf.util.c_help_photo;

import de.greenrobot.event.EventBus;

public class DialogUpdateUserHead extends DialogFragment
{
	private c_help_photo mHelp_photo;
	/**
	 * Passed unchanged to both photo actions. It stays true if the plain show(manager, tag) is
	 * used.
	 */
	private boolean IsReduction = true;
	private TextView tab_setting_titile;
	private String mStrTitle;
	private Dialog mDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		init_data();
		init_event();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		mDialog = new Dialog(getActivity(), R.style.DialogTheme_fadein_fadeout);
		mDialog.setContentView(getLayoutView(), getLayoutParames());
		return mDialog;
	}

	public void show(FragmentManager manager, String tag, String titile, boolean IsReduction)
	{
		mStrTitle = titile;
		this.IsReduction = IsReduction;
		// The fields are set first because the framework reads them later, when it builds the
		// dialog.
		this.show(manager, tag);
	}

	private View getLayoutView()
	{
		DisplayMetrics dm = new DisplayMetrics();
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_user_head, null);
		contentView.setMinimumWidth(dm.widthPixels * 4 / 5);
		tab_setting_titile = (TextView) contentView.findViewById(R.id.tab_setting_titile);
		tab_setting_titile.setText(mStrTitle);
		return contentView;
	}

	/**
	 * The width is four fifths of the default display's width, e.g. 1080 px gives 864 px, and the
	 * height wraps the content.
	 */
	private ViewGroup.LayoutParams getLayoutParames()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return params;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// mHelp_photo is created in onActivityCreated, so results forwarded here rely on that
		// having run.
		mHelp_photo.onActivityResult(requestCode, resultCode, data);
	}

	private void init_data()
	{
		mHelp_photo = new c_help_photo(this, new c_help_photo.i_phpto_callback()
		{
			@Override
			public void change_photo_success(String photo_path)
			{
				DialogUpdateUserHead.this.dismiss();
				// Subscribers tell this event from name and sex updates by its type,
				// Type_head_path.
				EventBus.getDefault().post(
						new c_bean_eventbus_select_photo(c_bean_eventbus_select_photo.c_update_type.Type_head_path,
								photo_path));

			}

			@Override
			public void change_photo_faled()
			{
				DialogUpdateUserHead.this.dismiss();

			}
		});

	}

	private void init_event()
	{

		mDialog.findViewById(R.id.text_take_phone).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mHelp_photo.start_take_photo(IsReduction);

			}
		});
		mDialog.findViewById(R.id.text_select_phones).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mHelp_photo.start_select_photo(IsReduction);
			}
		});
	}

}
