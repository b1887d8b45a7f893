/*
 * Shows a class's school name, class name and code in a full-width, content-height window, and
 * lets the user invite people to that class by WeChat, QQ, SMS or clipboard copy, or close it
 * through the other-class option. A channel click stores its number in mCurrentShareType, then
 * either reuses that channel's cached invite text or asks InviteBusiness for it with the same
 * number. The reply comes back through onRefreshView to distributeShareData, which caches the text
 * and carries out the channel's action. WeChat shares straight through Share, QQ authorizes first
 * and shares from authorizeComplete, and SMS and copy close the screen once done.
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

public class GetInviteLinkActivity extends ABaseActivity implements OnClickListener, ShareListener, IBaseRefreshViewListener {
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
		setContentView(R.layout.activity_get_invite_link);
		// Applied after setContentView so the window takes the full width but only as much height
		// as its content needs.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Order matters: setView reads the TextViews found by initView and the ClassInfo loaded by
		// initData.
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
		// Clears any loading indicator still showing whenever the screen comes back to the front.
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
		Intent intent = getIntent();
		if (intent != null) {
			// The launcher must put a ClassInfo under "classInfo"; setView and every channel click
			// read its fields without a null check.
			mClassInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
		}
		mBusiness = new InviteBusiness(getContext());
	}

	@Override
	public void setView() {
		// School name and class name are joined directly, with no separator between them.
		mClassName.setText(mClassInfo.schoolName + mClassInfo.className);
		mClassNum.setText(getString(R.string.class_num) + ":" + mClassInfo.classNum);
		findViewById(R.id.layout_invite_by_member).setOnClickListener(this);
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
		// Reached only through the QQ path: text and platform were already put into mContent
		// before authorize, so only the title is added before sharing.
		showToastMsg(getString(R.string.authorize_success));
		mContent.setTilte(getString(R.string.app_name));
		mShare.share(mContent);
		// Closes the screen right after starting the share, without waiting for shareComplete.
		finish();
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
		/** invite other class member */
		case R.id.layout_invite_by_member:
			Bundle bd = new Bundle();
			bd.putSerializable("classInfo", mClassInfo);
			MobclickAgent.onEvent(this, "Invite_otherclass");
			finish();
			break;
		/** invite Wechat friend */
		case R.id.layout_invite_by_wechat:
			// This number also picks the branch in distributeShareData when the fetched text
			// arrives, so clicking another channel before the reply sends that reply to the newer
			// channel.
			mCurrentShareType = 0;
			MobclickAgent.onEvent(this, "Invite_weixin");
			// Each channel caches its own text, which starts empty, so only the first click per
			// channel goes to the server; an empty reply would be fetched again on the next click.
			if (!StringUtil.isNullOrEmpty(mWechatShareContent)) {
				mContent.setText(mWechatShareContent);
				mContent.setPlatform_name(Wechat.NAME);
				mContent.setTilte(getString(R.string.app_name));
				mShare.share(mContent);
			} else {
				// The second argument is the same channel number, 0 for WeChat.
				mBusiness.getInviteUrl(mClassInfo.classId, 0, this);
			}
			break;
		/** invite QQ friend */
		case R.id.layout_invite_by_qq:
			mCurrentShareType = 1;
			MobclickAgent.onEvent(this, "Invite_qq");
			if (!StringUtil.isNullOrEmpty(mQQShareContent)) {
				mContent.setPlatform_name(QQ.NAME);
				mContent.setText(mQQShareContent);
				// QQ needs authorization first; the share itself happens in authorizeComplete.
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
				try {
					// Any exception from sending is shown as a toast, and the screen closes either
					// way.
					TelephoneUtil.sendSMS("", mSMSShareContent, this);
				} catch (Exception e) {
					showToastMsg(e.toString());
				}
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
		// Trace for a first QQ click: 30 shows loading, then 32 carries the invite text as a
		// String and distributeShareData case 1 authorizes; 31 must carry a Response, whose error
		// text is toasted.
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
		// Branches on the channel remembered from the latest click, not on anything in the reply
		// itself.
		switch (mCurrentShareType) {
		case 0:
			// Loading stays visible until a ShareListener callback clears it.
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
			// SMS and copy finish at once, so the indicator shown for the request is cleared
			// before the screen closes.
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
