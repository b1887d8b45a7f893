/*
 * Shows a class's school name, class name and code in a full-width, content-height window, and
 * lets the user invite others to that class by WeChat, QQ, SMS or copying to the clipboard.
 * Clicking a channel stores its number (0 to 3) in mCurrentShareType, then either reuses that
 * channel's cached text or requests it from InviteBusiness with the same number. The reply returns
 * through onRefreshView to distributeShareData, which caches the text and acts on it. WeChat
 * shares straight away, QQ authorizes first and shares in authorizeComplete, and SMS and copy
 * close the screen when done, while WeChat and QQ leave it open for the ShareListener callbacks.
 */
package com.midero.homeschool.invite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.invite.business.InviteBusiness;
import com.midero.homeschool.invite.share.Share;
import com.midero.homeschool.invite.share.ShareContent;
import com.midero.homeschool.invite.share.ShareListener;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.umeng.analytics.MobclickAgent;

public class GetInviteLinkNoOtherClassActivity extends ABaseActivity implements OnClickListener, ShareListener, IBaseRefreshViewListener {
	/** the class name */
	private TextView mClassName;
	/** the class code */
	private TextView mClassNum;
	/** the class info */
	private ClassInfo mClassInfo;
	/** the share */
	private Share mShare;
	/** current share platform: 0 wechat, 1 QQ, 2 SMS, 3 copy */
	private int mCurrentShareType;
	/** the wechat share content */
	private String mWechatShareContent = "";
	/** the QQ share content */
	private String mQQShareContent = "";
	/** the SMS share content */
	private String mSMSShareContent = "";
	/** the copy textView content */
	private String mCopyContent = "";
	/** the share content */
	private ShareContent mContent;
	/** the invite business logic */
	private InviteBusiness mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_invite_link_no_other_class);
		// Applied after setContentView so the layout fills the width but only wraps its content in
		// height.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// setView depends on the views from initView and the ClassInfo from initData, so this
		// order must hold.
		initView();
		initData();
		setView();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears a loading indicator left on when the screen returns to the front.
		stopLoading();
		MobclickAgent.onResume(this);
	};
	
	@Override
	public void initView() {
		mClassName = (TextView) findViewById(R.id.tv_class_name);
		mClassNum = (TextView) findViewById(R.id.tv_class_num);
	}

	@Override
	public void initData() {
		mShare = new Share(this);
		mShare.setShareListener(this);
		mContent = new ShareContent();
		mBusiness = new InviteBusiness(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A ClassInfo under "classInfo" is required; setView and the click handlers use it
			// without checking for null.
			mClassInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
		}
	}

	@Override
	public void setView() {
		mClassName.setText(mClassInfo.schoolName + mClassInfo.className);
		mClassNum.setText(getString(R.string.class_num) + ":" + mClassInfo.classNum);
		findViewById(R.id.layout_invite_by_wechat).setOnClickListener(this);
		findViewById(R.id.layout_invite_by_qq).setOnClickListener(this);
		findViewById(R.id.layout_invite_by_sms).setOnClickListener(this);
		findViewById(R.id.layout_copy_link).setOnClickListener(this);
	}

	@Override
	public void release() {

	}

	@Override
	public void shareComplete() {
		stopLoading();
		showToastMsg(getString(R.string.share_success));
	}

	@Override
	public void shareCancel() {
		stopLoading();
	}

	@Override
	public void shareErro(String erro) {
		stopLoading();
		showToastMsg(erro);
	}

	@Override
	public void authorizeComplete(Platform platform) {
		showToastMsg(getString(R.string.authorize_success));
		// Text and platform were put into mContent before authorize was called, so only the title
		// remains to be set; the screen stays open so the share callbacks can update it.
		mContent.setTilte(getString(R.string.app_name));
		mShare.share(mContent);
	}

	@Override
	public void authorizeCancel() {
		stopLoading();
	}

	@Override
	public void authorizeErro() {
		stopLoading();
		showToastMsg(getString(R.string.authorize_erro));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** invite Wechat friend */
		case R.id.layout_invite_by_wechat:
			// This number also decides, in distributeShareData, which channel a pending server
			// reply goes to, so the latest click wins.
			mCurrentShareType = 0;
			MobclickAgent.onEvent(this, "Invite_weixin");
			// Cached text starts empty, so the first click per channel requests it from the server
			// and later clicks reuse it.
			if (!StringUtil.isNullOrEmpty(mWechatShareContent)) {
				// Cleared again by shareComplete, shareCancel or shareErro.
				showLoading();
				mContent.setText(mWechatShareContent);
				mContent.setPlatform_name(Wechat.NAME);
				mContent.setTilte(getString(R.string.app_name));
				mShare.share(mContent);
			} else {
				mBusiness.getInviteUrl(mClassInfo.classId, 0, this);
			}
			break;
		/** invite QQ friend */
		case R.id.layout_invite_by_qq:
			mCurrentShareType = 1;
			MobclickAgent.onEvent(this, "Invite_qq");
			if (!StringUtil.isNullOrEmpty(mQQShareContent)) {
				showLoading();
				mContent.setPlatform_name(QQ.NAME);
				mContent.setText(mQQShareContent);
				// Sharing waits for authorizeComplete; authorizeCancel and authorizeErro only
				// clear loading.
				mShare.authorize(QQ.NAME);
			} else {
				mBusiness.getInviteUrl(mClassInfo.classId, 1, this);
			}

			break;
		/** invite friend by sms */
		case R.id.layout_invite_by_sms:
			mCurrentShareType = 2;
			MobclickAgent.onEvent(this, "Invite_msg");
			if (!StringUtil.isNullOrEmpty(mSMSShareContent)) {
				TelephoneUtil.sendSMS("", mSMSShareContent, this);
				finish();
			} else {
				mBusiness.getInviteUrl(mClassInfo.classId, 2, this);
			}
			break;
		/** copy link to clip board */
		case R.id.layout_copy_link:
			mCurrentShareType = 3;
			MobclickAgent.onEvent(this, "Invite_copy");
			if (!StringUtil.isNullOrEmpty(mCopyContent)) {
				TelephoneUtil.copy(mCopyContent, this);
				showToastMsg(getString(R.string.copy_link_success));
				finish();
			} else {
				mBusiness.getInviteUrl(mClassInfo.classId, 3, this);
			}
			break;
		default:
			break;
		}
	}

	/*** handle event result */
	@Override
	public void onRefreshView(int type, Object object) {
		// Example, first copy click: 30 shows loading, then 32 hands the text as a String to
		// distributeShareData, which copies it and closes; 31 carries a Response, whose error text
		// is toasted.
		switch (type) {
		/** share url request submitted */
		case 30:
			showLoading();
			break;
		/** share url request failed */
		case 31:
			stopLoading();
			showToastMsg(((Response) object).getError());
			break;
		/** share url received */
		case 32:
			distributeShareData((String) object);
			break;
		default:
			break;
		}

	}

	/*** distribute share data */
	public void distributeShareData(String share_content) {
		// Uses the channel stored by the most recent click, not anything in the reply.
		switch (mCurrentShareType) {
		case 0:
			showLoading();
			mWechatShareContent = share_content;
			mContent.setText(mWechatShareContent);
			mContent.setPlatform_name(Wechat.NAME);
			mContent.setTilte(getString(R.string.app_name));
			mShare.share(mContent);
			break;
		case 1:
			showLoading();
			mQQShareContent = share_content;
			mContent.setText(mQQShareContent);
			mContent.setPlatform_name(QQ.NAME);
			mShare.authorize(QQ.NAME);
			break;
		case 2:
			// SMS and copy complete immediately, so the indicator shown for code 30 is cleared
			// before closing.
			stopLoading();
			mSMSShareContent = share_content;
			TelephoneUtil.sendSMS("", share_content, this);
			finish();
			break;
		case 3:
			stopLoading();
			mCopyContent = share_content;
			TelephoneUtil.copy(mCopyContent, this);
			showToastMsg(getString(R.string.copy_link_success));
			finish();
			break;
		default:
			break;
		}
	}

}
