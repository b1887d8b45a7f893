/*
 * Displays the current account's avatar, name, formatted phone and gender, and applies edits to
 * them. The name, sex and avatar rows open dialogs, and the phone row opens a separate screen.
 * onEvent receives c_bean_eventbus_select_photo events from the default EventBus. A head-path
 * event first uploads the image with c_help_upload_file, then calls upload_base_info_ex. Other
 * events go straight to upload_base_info_ex, which sends every field, copying the unchanged ones
 * from mAccountInfo. On success the account is re-read and fill_view redraws the screen.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.AccountInfo;
import com.midero.homeschool.AccountCenter.IUpdateUserInfoCallBack;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.c_bean_eventbus_select_photo;
import com.midero.homeschool.leaf.dialog.DialogUpdateUserHead;
import com.midero.homeschool.leaf.dialog.DialogUpdateUserName;
import com.midero.homeschool.leaf.dialog.DialogUpdateUserSex;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_help_upload_file;
import com.midero.homeschool.leaf.util.c_helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityAccountInfo extends FragmentActivityBase {
	private ImageView mImgUserHead;
	private TextView mTxtUserName;
	private TextView mTxtUserPhoneNums;
	private TextView mTxtUserSex;

	private AccountInfo mAccountInfo;
	// 当前用户头像图片加载器
	private ImageLoader mImageloader;

	private DisplayImageOptions mOptionUserHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_info);
		// With no current account nothing else is set up, so the screen stays unfilled and has no
		// listeners.
		if (init_data()) {
			init_imageload();
			init_view();
			fill_view();
			init_event();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		destroy_upload();

		EventBus.getDefault().unregister(this);
	}

	// //////////////////////////init_begin////////////////////////////////////////
	private boolean init_data() {

		// Registration happens before the account check, so the unregister in onDestroy always
		// matches a registration, even when init_data returns false.
		EventBus.getDefault().register(this);

		mAccountInfo =
				AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance().GetCurAccount()
						.AccountInfo() : null;
		if (mAccountInfo == null) {
			return false;
		}

		init_imageload();
		return true;
	}

	private void init_imageload() {
		mImageloader = ImageLoader.getInstance();
		// Null placeholders are used for empty, failed and loading images. RGB_565 uses two bytes
		// per pixel instead of four. The images get rounded corners of radius 5 and are cached in
		// memory and on disk.
		mOptionUserHead =
				new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnFail(null)
						.showImageOnLoading(null).imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5))
						.cacheInMemory(true).cacheOnDisc(true).build();
	}

	private void init_view() {
		((TextView) findViewById(R.id.tab_setting_titile)).setText(getString(R.string.userinfo));
		mImgUserHead = (ImageView) findViewById(R.id.head_imageview);
		mTxtUserName = (TextView) findViewById(R.id.user_name);
		mTxtUserPhoneNums = (TextView) findViewById(R.id.phone_nums);
		mTxtUserSex = (TextView) findViewById(R.id.text_sex);
	}

	private void fill_view() {
		if (mAccountInfo.CustomIconFileUrl() != null) {
			if (mAccountInfo.CustomIconFileUrl().contains("http")) {
				mImageloader.displayImage(mAccountInfo.CustomIconFileUrl(), mImgUserHead, mOptionUserHead);
			} else {
				mImageloader.displayImage("file:///" + mAccountInfo.CustomIconFileUrl(), mImgUserHead, mOptionUserHead);
			}
		}
		mTxtUserName.setText(mAccountInfo.RealName());
		mTxtUserPhoneNums.setText(c_helper.c_fun.changToPhoneForm(mAccountInfo.AccountPhone()));
		// Gender is compared by its string form with type_male, and any other value shows the
		// second label.
		mTxtUserSex.setText(mAccountInfo.Gender().toString()
				.equals(AccountInfo.enumGenderType.type_male.toString()) ? "男" : "女");
	}

	private void init_event() {

		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		findViewById(R.id.linear_user_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUpdateUserHead mDialog = new DialogUpdateUserHead();
				mDialog.show(getSupportFragmentManager(), "Dialog_change_user_head", "选择头像", false);
			}
		});

		findViewById(R.id.layout_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUpdateUserName mDialog = new DialogUpdateUserName();
				mDialog.show(getSupportFragmentManager(), "Dialog_change_user_name");
			}
		});

		findViewById(R.id.layout_sex).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUpdateUserSex mDialog = new DialogUpdateUserSex();
				mDialog.show(getSupportFragmentManager(), "Dialog_change_user_sex");
			}
		});

		findViewById(R.id.layout_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is changed on its own screen rather than through a dialog like
				// the other fields.
				ActivityHelper.enter_activity_change_phone(ActivityAccountInfo.this);
			}
		});
	}

	// //////////////////////////init_end////////////////////////////////////////

	// //////////////////////////update_begin////////////////////////////////////////
	public void onEvent(c_bean_eventbus_select_photo bean) {
		if (bean != null) {
			// The progress dialog opened here is closed by the upload failure callback or by
			// OnUpdateResult.
			c_progress_dialog.getProgressDialog().show(this, R.layout.comm_progress_dialog, true);
			if (bean.type.equals(c_bean_eventbus_select_photo.c_update_type.Type_head_path)) {
				upload_head_info(bean);
			} else {
				upload_base_info(bean);
			}
		}
	}

	/**
	 * At most one upload helper is held at a time; it is replaced in upload_head_info and released
	 * in onDestroy.
	 */
	private c_help_upload_file mHelpUploadFile;

	// 更新头像 分两步 1 先上传到服务器上 2 更新用户数据
	private void upload_head_info(c_bean_eventbus_select_photo bean) {
		ArrayList<String> mlist = new ArrayList<String>();
		// bean.values is the local source path of the chosen image, and it is the list's only
		// element.
		mlist.add(bean.values);

		// Any earlier helper is released through destory() and dropped before a new upload starts.
		destroy_upload();
		mHelpUploadFile =
				new c_help_upload_file(JxTongProto.FileType.FT_AVATAR, mlist, new c_help_upload_file.i_upload_file_callback() {
					@Override
					public void success_one(String str_file_one_src, String str_file_one_dest) {
					}

					@Override
					public void success(ArrayList<String> mListDestFilePath) {
						// After the avatar upload, the current name and gender are kept, and only
						// the head path changes.
						JxTongProto.GENDER mGENDER = null;
						if (mAccountInfo.Gender() == AccountInfo.enumGenderType.type_male) {
							mGENDER = JxTongProto.GENDER.GENDER_MALE;
						} else {
							mGENDER = JxTongProto.GENDER.GENDER_FEMALE;
						}

						// Index 0 is the destination of the single uploaded file.
						upload_base_info_ex(mAccountInfo.RealName(), mGENDER, mListDestFilePath.get(0));
					}

					@Override
					public void failed() {
						// On upload failure no user-info update is sent; the progress dialog
						// closes and a failure toast appears.
						c_progress_dialog.getProgressDialog().dismiss();
						Toast.makeText(ActivityAccountInfo.this, "修改头像失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mHelpUploadFile.upload_file();
	}

	private void destroy_upload() {
		if (mHelpUploadFile != null) {
			mHelpUploadFile.destory();
			mHelpUploadFile = null;
		}
	}

	private void upload_base_info(c_bean_eventbus_select_photo bean) {
		// Starts from the stored values and overrides only the field the event names. For example,
		// Type_name with values "Li" sends name "Li" with the current gender and head path.
		String mName = mAccountInfo.RealName();
		String mHeadPath = mAccountInfo.CustomIconFileUrl();
		String mUserSex = mAccountInfo.Gender().toString();

		if (bean.type.equals(c_bean_eventbus_select_photo.c_update_type.Type_name)) {
			mName = bean.values;
		} else if (bean.type.equals(c_bean_eventbus_select_photo.c_update_type.Type_sex)) {
			mUserSex = bean.values;
		} else if (bean.type.equals(c_bean_eventbus_select_photo.c_update_type.Type_phone_nums)) {

		}

		JxTongProto.GENDER mGENDER;
		// For a Type_sex event this compares bean.values with type_male's string form; any other
		// string maps to GENDER_FEMALE.
		if (mUserSex.equals(AccountInfo.enumGenderType.type_male.toString())) {
			mGENDER = JxTongProto.GENDER.GENDER_MALE;
		} else {
			mGENDER = JxTongProto.GENDER.GENDER_FEMALE;
		}

		upload_base_info_ex(mName, mGENDER, mHeadPath);
	}

	private void upload_base_info_ex(String mName, JxTongProto.GENDER mGENDER, String mHeadPath) {
		AccountCenter.GetInstance().GetCurAccount()
				.Async_UpdateUserInfo(mAccountInfo.DefaultIconId(), mName, mGENDER, mHeadPath, new IUpdateUserInfoCallBack() {
					@Override
					public void OnUpdateResult(int nReqId, enumUpdateUserInfoResult oResult) {
						// The dismiss comes before the finishing check, so the progress dialog
						// closes even when the screen is already going away.
						c_progress_dialog.getProgressDialog().dismiss();
						if (ActivityAccountInfo.this == null || ActivityAccountInfo.this.isFinishing()) {
							return;
						}
						if (oResult != null
								&& oResult == IUpdateUserInfoCallBack.enumUpdateUserInfoResult.Update_suc) {
							// The account info is re-read from AccountCenter instead of reusing
							// the sent values, so the view shows what the account now holds.
							AccountInfo oNewInfo =
									AccountCenter.GetInstance().GetCurAccount() != null ? AccountCenter.GetInstance()
											.GetCurAccount().AccountInfo() : null;
							if (oNewInfo == null) {
								return;
							}
							mAccountInfo = oNewInfo;
							fill_view();
						} else {
							// Any result other than Update_suc, including null, shows a failure
							// toast and leaves the view as it was.
							Toast.makeText(ActivityAccountInfo.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnGetChangePhoneSmsResult(int nReqId, enumGetSmsResult oResult) {
					}

					@Override
					public void OnChangePhoneResult(int nReqId, enumChangePhoneResult oResult,
													String strOldPhone, String strNewPhone) {
					}
				});
	}
	// //////////////////////////update_end////////////////////////////////////////
}
