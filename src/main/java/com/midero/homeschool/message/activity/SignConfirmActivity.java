/*
 * Lets a parent submit a sign confirmation with feedback text for one class message on behalf of
 * one child. onCreate runs initData, initView and setView in that order, because setView needs the
 * intent extras, the local child record, the business object and the found views. The commit
 * button passes the message, the child id and the text to ClassMessageBusiness.sign with this
 * activity as listener. onRefreshView then shows loading, reports an error, or on success
 * broadcasts the updated message and opens the feedback list. A preference flag decides whether
 * the guide overlay is shown, and release sets that flag.
 */
package com.midero.homeschool.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.feedback.activity.MsgFeedbackActivity;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.CommonGuideView;

/**
 * 家长签到确认页面
 */
public class SignConfirmActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener {

	private String mChildId;
	private EditText mEtFbContent;
	private TextView mTvCommit;
	private CommonGuideView mGuideView;
	/**
	 * List position of the message in the caller's adapter, 0 when the extra is missing; it is
	 * sent back unchanged with the refresh event on success.
	 */
	private int mMsgPosition;
	private ClassMsg mClassMsg;
	private Child mChildInfo;
	private ChildInfoDataBaseHelper mChildDataBaseHelper;
	private ClassMessageBusiness mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_confirm);
		initData();
		initView();
		setView();
	}

	@Override
	public void initView() {
		mEtFbContent = (EditText) findViewById(R.id.et_feedback_content);
		mTvCommit = (TextView) findViewById(R.id.tv_menu);
		mGuideView = (CommonGuideView) findViewById(R.id.view_guide_sign);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			mChildInfo = new Child();
			mChildId = intent.getStringExtra("child_id");
			mChildInfo.id = mChildId;
			mMsgPosition = intent.getIntExtra("position", 0);
			mClassMsg = (ClassMsg) intent.getSerializableExtra("classMsg");
			mChildDataBaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper
					.getInstance().getDAO(ChildInfoDataBaseHelper.class);
			// At this point the Child holds only the id; the stored record found by that id
			// replaces mChildInfo, and its name is used for the title in setView.
			mChildInfo = mChildDataBaseHelper.findData(mChildInfo);// 本地查询
			mBusiness = new ClassMessageBusiness(getContext());
		}
	}

	@Override
	public void setView() {
		mTvCommit.setVisibility(View.VISIBLE);
		mTvCommit.setText(getString(R.string.commit));
		mTvCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击提交按钮,告诉服务器家长已签到,成功后回调 onRefreshView方法
				mBusiness.sign(mClassMsg, mChildId, mEtFbContent.getText().toString(),
						SignConfirmActivity.this);
			}
		});
		setTitle(String.format(getString(R.string.someone_s_feedback),
				mChildInfo.name));// 孩子的反馈....
		// 判断是否显示引导页面
		if (!PreferenceUtil.getBoolean(getContext(),
				"has_show_sign_guide")) {
			// The guide stays enabled until release stores the flag as true; tapping it or typing
			// only hides it for the current visit.
			mGuideView.init(getContext());
			mGuideView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mGuideView.setVisibility(View.GONE);
				}
			});
		} else {
			mGuideView.setVisibility(View.GONE);
		}

		// Puts the cursor at the end of whatever text the field already holds.
		mEtFbContent.setSelection(mEtFbContent.getText().length());
		if (TextUtils.isEmpty(mEtFbContent.getText().toString().trim())) {
			mTvCommit.setEnabled(false);
			mTvCommit.setTextColor(getResources().getColor(
					R.color.text_hint_gray));
		}
		//添加输入框监听，输入文本不为空时才可提交
		mEtFbContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit dismisses the guide overlay.
				mGuideView.setVisibility(View.GONE);
				// Text of only spaces counts as empty. The button state is also set once when the
				// page opens.
				if (TextUtils.isEmpty(s.toString().trim())) {
					mTvCommit.setEnabled(false);
					mTvCommit.setTextColor(getResources().getColor(
							R.color.text_hint_gray));
				} else {
					mTvCommit.setEnabled(true);
					mTvCommit.setTextColor(getResources().getColor(
							R.color.text_blue_color));
				}
			}
		});
		this.findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first, then returns to the previous page.
				ScreenUtil.input_method_hide_ex(getContext());
				ActivityUtil.goBack(getContext());
			}
		});
	}

	@Override
	public void release() {
		// Marks the guide as seen, so later visits take the branch in setView that hides it at
		// once.
		PreferenceUtil
				.putBoolean(getContext(), "has_show_sign_guide", true);
	}

	@Override
	public void onRefreshView(int action, Object obj) {
		// Called back by the sign request: 546 shows the loading indicator, 547 stops it and shows
		// the error text of the Response passed as obj, and 548 handles success.
		switch (action) {
			case 546:
				showLoading();
				break;
			case 547:
				stopLoading();
				showToastMsg(((Response) obj).getError());
				break;
			case 548:
				// On success obj is taken as the updated ClassMsg; it is broadcast with the
				// original list position under the refresh-message event.
				Bundle bd = new Bundle();
				bd.putInt("position", mMsgPosition);
				bd.putSerializable("classMsg", (ClassMsg) obj);
				EventBusManager.fireListener(
						EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, bd);
				// The feedback list is opened with the ids of the message this page received, not
				// the returned one. from is set to progress, the same extras the list adapter uses
				// for its sign-progress entry.
				Bundle bundle = new Bundle();
				bundle.putString("message_id", mClassMsg.messageId);
				bundle.putString("classId", mClassMsg.classId);
				bundle.putString("memberId", mChildId);
				bundle.putString("user_id", mClassMsg.publisherId);
				bundle.putString("from", "progress");
				bundle.putInt("is_need_feedback", mClassMsg.isNeedFeedback);
				ActivityUtil.next(getContext(), MsgFeedbackActivity.class, bundle,
						0);
				showToastMsg(getString(R.string.commit_success));
				stopLoading();
				// This page closes after starting the feedback page, so going back from there
				// skips the form.
				finish();
				break;
		}
	}
}
