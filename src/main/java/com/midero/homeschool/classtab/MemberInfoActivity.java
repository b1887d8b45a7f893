/*
 * Shows one class member's icon, name and phone, with actions to call, text, invite a member who
 * has not joined, and, through a popup menu, edit or delete. The member arrives under
 * "member_info". Editing starts MemberEditActivity and, when it returns RESULT_OK, the returned
 * member replaces the shown one and the same result is passed up. Deleting asks for confirmation,
 * calls mAccount.Async_DelClassMem, and on success returns the member under "member_delete" before
 * closing. mPopupWindow exists only while the menu is open and is cleared when it is dismissed.
 */
package com.midero.homeschool.classtab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.midero.homeschool.leaf.dialog.DialogShareApps;
import com.midero.homeschool.model.PublicParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * ClassName:MemberInfoActivity <br/>
 * 班级成员信息展示. <br/>
 */
public class MemberInfoActivity extends ClassBaseActivity implements
		View.OnClickListener {
	private final static int REQUEST_CODE_EDIT = 100;
	private ClassMemInfo mMemberInfo;
	private TextView mNameTv;
	private TextView mPhoneTv;
	private ImageView mIconIv;
	private View mMoreBtn;
	/**
	 * Non-null only while the menu is showing; both the menu buttons and the dismiss listener set
	 * it back to null.
	 */
	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_memberinfo);

		mMemberInfo = getIntent().getParcelableExtra("member_info");
		// With no member the screen closes right away and no views are bound.
		if (mMemberInfo == null) {
			finish();
		} else {
			mMoreBtn = findViewById(R.id.more_btn);
			// The menu button stays only for a current head teacher viewing a member whose role is
			// not 2.
			if (!isCurrHeadTeacher() || mMemberInfo.RoleType() == 2) {
				mMoreBtn.setVisibility(View.GONE);
			}

			mIconIv = (ImageView) findViewById(R.id.icon_iv);
			// The image is loaded only for a non-empty URL; otherwise the icon keeps its layout
			// default.
			if (!TextUtils.isEmpty(mMemberInfo.CustomIconUrl())) {
				ImageLoader.getInstance().displayImage(mMemberInfo.CustomIconUrl(), mIconIv);
			}

			mNameTv = (TextView) findViewById(R.id.name_tv);
			mPhoneTv = (TextView) findViewById(R.id.phone_tv);
			mNameTv.setText(mMemberInfo.getDisplayName());
			mPhoneTv.setText(mMemberInfo.Phone());

			View inviteV = findViewById(R.id.invite_layout);
			// 判断是否加入班级
			if (mMemberInfo.HadJoinInClass()) {
				inviteV.setVisibility(View.GONE);
			} else {
				inviteV.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen's "member_edit" extra replaces the member here, and the same Intent is
		// set as this screen's result so the caller receives the edited member too.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
			ClassMemInfo info = data.getParcelableExtra("member_edit");
			mMemberInfo = info;
			mNameTv.setText(mMemberInfo.getDisplayName());
			mPhoneTv.setText(mMemberInfo.Phone());
			setResult(RESULT_OK, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			finish();
			break;
		case R.id.edit_btn: // 编辑
			// Edit and delete are reached only from the open popup, so mPopupWindow is non-null
			// here.
			mPopupWindow.dismiss();
			mPopupWindow = null;
			MemberEditActivity.startActivity(this, mMemberInfo,
					REQUEST_CODE_EDIT);
			break;
		case R.id.more_btn:
			showPopMenu();
			break;
		case R.id.invite_join_btn:
			// Fills the invite string with the member's name and the app download URL, then offers
			// it through the share dialog.
			String content = String.format(
					getString(R.string.class_member_invite_msg),
					mMemberInfo.KeyName(), PublicParams.APP_DOWNLOAD_URL);
			DialogShareApps mDialog = new DialogShareApps(this, content);
			mDialog.show();
			break;
		case R.id.call_btn:
			//上传到友盟統計
			MobclickAgent.onEvent(this, "通讯录详情", "打电话按钮点击");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ this.mMemberInfo.Phone()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.sendmsg_btn:
			//上传到友盟統計
			MobclickAgent.onEvent(this, "通讯录详情", "发短信按钮点击");
			// The smsto: URI opens a messaging app addressed to the member's phone.
			Uri smsToUri = Uri.parse("smsto:" + this.mMemberInfo.Phone());
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(mIntent);
			break;
		case R.id.delete_btn: // 删除成员
			mPopupWindow.dismiss();
			mPopupWindow = null;
			// Deletion runs only after the user confirms, and cancel just closes the dialog.
			DialogCommConfirm oDlg = new DialogCommConfirm(this, "提示", "确定从本班删除"
					+ mMemberInfo.getDisplayName() + "?",
					new DialogCommConfirm.IDialogCommConfirmCB() {

						@Override
						public void ok(Dialog dialog) {
							dialog.dismiss();
							deleteMember();
						}

						@Override
						public void cancel(Dialog dialog) {
							dialog.dismiss();
						}
					}, false);
			oDlg.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog until the callback arrives. On success the local mMemberInfo, not the
	 * callback's member, is returned under "member_delete", and any other result only shows a
	 * failure toast.
	 */
	private void deleteMember() {
		showLoadingDialog(getString(R.string.please_waiting));
		mAccount.Async_DelClassMem(new ClassMemberCallBack() {
			@Override
			public void OnDelClassMemsResult(ICMTaskResultCallBack.DelMemResult oResult, int nReqId,
					ClassMemInfo oMemInfo) {
				dismissLoadingDialog();
				if (oResult == ICMTaskResultCallBack.DelMemResult.Del_suc) {
					showToast(getString(R.string.class_member_delete_success),
							Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					intent.putExtra("member_delete", mMemberInfo);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(getString(R.string.class_member_delete_failed),
							Toast.LENGTH_SHORT);
				}
			}
		}, mMemberInfo);
	}

	/**
	 * Builds a new popup on each open. The edit button is hidden when the current user is not the
	 * head teacher, which leaves delete as the only entry.
	 */
	private void showPopMenu() {
		View contentView = getLayoutInflater().inflate(
				R.layout.class_memberinfo_menu, null);
		contentView.findViewById(R.id.edit_btn).setOnClickListener(this);
		contentView.findViewById(R.id.delete_btn).setOnClickListener(this);
		//判断是不是班主任，不是班主任就 菜单变为删除一个按钮
		if(isCurrHeadTeacher()){
			contentView.findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);
		}else {
			contentView.findViewById(R.id.edit_btn).setVisibility(View.GONE);
		}
		

		// A focusable popup with a background and outside touch enabled closes when the user
		// touches outside it, and that dismissal triggers the listener that clears the field.
		mPopupWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindow = null;
			}
		});
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.showAsDropDown(mMoreBtn);
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_finish_enter,
				R.anim.activity_finish_exit);
	}

	/**
	 * Mirrors MemberEditActivity.startActivity, passing the member under "member_info" and waiting
	 * for a result.
	 */
	public static void startActivity(Activity a, ClassMemInfo member,
			int requestCode) {
		Intent intent = new Intent(a, MemberInfoActivity.class);
		intent.putExtra("member_info", member);
		a.startActivityForResult(intent, requestCode);
		a.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_close_exit);
	}
}
