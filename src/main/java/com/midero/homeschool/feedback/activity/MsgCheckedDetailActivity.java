/*
 * Shows which parents have confirmed a class message and which have not, and lets the message's
 * publisher remind those who have not. initData reads the message, class and publisher ids,
 * obtains the class-message DAO and, when a message id is present, starts
 * FeedbackBusiness.getConfirmAndCheckData, whose result returns through onRefreshView and fills
 * the two tag lists. setView decides once, from whether the logged-in user is the publisher,
 * whether the remind control, help entry and one-time guide appear. onResume rereads the stored
 * reminder count each time the screen comes back, so the remind control reflects reminders sent
 * from the next screen.
 */
package com.midero.homeschool.feedback.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.feedback.bean.MsgFeedbackInfoBean;
import com.midero.homeschool.feedback.business.FeedbackBusiness;
import com.midero.homeschool.homework.view.TagListView;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.notify.activity.PublishNotifyActivity;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.user.activity.UseHelpActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CommonGuideView;

/**
 * 消息确认与检查情况详情
 */
public class MsgCheckedDetailActivity extends AHeadCommonBaseActivity implements View.OnClickListener, IBaseRefreshViewListener {
	private Group<Child> mCheckedParent = null;
	private Group<Child> mUncheckParent = null;
	private String mMsgId = null;
	private String mClassId = null;
	private String mPublisherId = null;
	private MsgFeedbackInfoBean mMsgFeedbackInfo = null;
	private TextView mRemindBtn;
	private TextView mCheckTitle;
	private TagListView mTagListViewChecked;
	private TextView mUnCheckTitle;
	private TagListView mTagListViewUncheck;
	private View mHelpView;
	private ClassMsgDataBaseHelper mClassMsgDataBaseHelper = null;
	/**
	 * Reminders already sent for this message: 0 routes a remind tap to the publish screen, 1 to
	 * the remind-notice screen, and 2 or more disables the control.
	 */
	private int mRemindTimes = 0;
	private CommonGuideView mRemindGuideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_check_detail);
		setTitle(getString(R.string.msg_check_detail));
		initView();
		initData();
		setView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume; the DAO is set in initData, which onCreate runs before the first
		// onResume.
		mRemindTimes = mClassMsgDataBaseHelper.getRemindNumber(mMsgId);
		LogUtil.d("MsgCheckedDetailActivity::onResume() <===> mRemindTimes = " + mRemindTimes);
		// For example a count of 2 greys and disables the control, while a count of 1 leaves it
		// enabled.
		if (mRemindTimes >= 2) {
			findViewById(R.id.layout_remind).setEnabled(false);
			mRemindBtn.setTextColor(getResources().getColor(R.color.text_hint_gray));
		}
	}


	@Override
	public void initView() {
		mRemindBtn = (TextView) findViewById(R.id.tv_remind);
		mCheckTitle = (TextView) findViewById(R.id.tv_sign_count);
		mTagListViewChecked = (TagListView) findViewById(R.id.tagview_checked);
		mUnCheckTitle = (TextView) findViewById(R.id.tv_unsign_count);
		mTagListViewUncheck = (TagListView) findViewById(R.id.tagview_uncheck);
		mHelpView = findViewById(R.id.im_help_view);
		mRemindGuideView = (CommonGuideView) findViewById(R.id.view_guide_check_remind);
	}

	@Override
	public void initData() {
		mMsgId = getIntent().getStringExtra("message_id");
		mClassId = getIntent().getStringExtra("classId");
		mPublisherId = getIntent().getStringExtra("user_id");
		mClassMsgDataBaseHelper= (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);

		if (mMsgId != null) {
			FeedbackBusiness.getConfirmAndCheckData(this, mMsgId, this);
		}

	}

	@Override
	public void setView() {
		if (LoginBusiness.getInstance().getLoginUser().userId
				.equals(mPublisherId)) {
			// The guide appears only while the preference flag is unset and the guide is still
			// hidden; in every other case it is hidden.
			if (!PreferenceUtil.getBoolean(getContext(), "has_show_remind_guide") && mRemindGuideView.getVisibility() == View.GONE) {
				mRemindGuideView.init(this);
				mRemindGuideView.setVisibility(View.VISIBLE);
			} else {
				mRemindGuideView.setVisibility(View.GONE);
			}

			findViewById(R.id.layout_remind).setVisibility(View.VISIBLE);
			mRemindBtn.setText(R.string.remind);
			findViewById(R.id.layout_remind).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting the flag on the first tap keeps the guide from appearing again on
					// later visits.
					PreferenceUtil.putBoolean(getContext(), "has_show_remind_guide", true);
					mRemindGuideView.setVisibility(View.GONE);
					// Nothing opens when every parent has confirmed or when the data has not
					// arrived yet, since the list stays null until showView runs.
					if (mUncheckParent != null && mUncheckParent.size() > 0) {
						Bundle bd = new Bundle();
						bd.putString("from", "checked");
						bd.putString("message_id", mMsgId);
						// Only the number of unconfirmed parents is passed on, not the list
						// itself.
						bd.putInt("unconfirm_parent_data", mUncheckParent.size());
						if (mRemindTimes > 0) {
							ActivityUtil.next(MsgCheckedDetailActivity.this,MsgRemindNoticeActivity.class,bd,0);
						} else {
							ActivityUtil.next(MsgCheckedDetailActivity.this,PublishNotifyActivity.class,bd,0);
						}
					}
				}
			});
			mHelpView.setVisibility(View.VISIBLE);
			mHelpView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("url", "http://www.app-help.example/help/2");
					ActivityUtil.next(MsgCheckedDetailActivity.this, UseHelpActivity.class, bundle, 0);
				}
			});
		} else {
			// Anyone other than the publisher gets a read-only view with no remind, help or guide.
			findViewById(R.id.layout_remind).setVisibility(View.GONE);
			mHelpView.setVisibility(View.GONE);
			mRemindGuideView.setVisibility(View.GONE);
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefreshView(int flag, Object obj) {
		switch (flag) {
		case 60:
			showLoading();
			break;

		case 61:
			stopLoading();
			break;

		case 62:
			stopLoading();
			// The bean is held in a local variable and passed straight to showView; a null result
			// only ends the loading state.
			MsgFeedbackInfoBean mMsgFeedbackInfo = null;
			if (obj != null) {
				mMsgFeedbackInfo = (MsgFeedbackInfoBean) obj;
				showView(mMsgFeedbackInfo);
			}
			break;

		default:
			break;
		}
	}

	private void showView(MsgFeedbackInfoBean mMsgFeedbackInfo) {
		// Both lists must be non-null, since their sizes are read right away for the two titles.
		mCheckedParent = mMsgFeedbackInfo.mCheckedChildren;
		mUncheckParent = mMsgFeedbackInfo.mUncheckedChildren;
		mCheckTitle.setText(getString(R.string.parent_check_num,
				mCheckedParent.size()));
		mUnCheckTitle.setText(getString(R.string.parent_uncheck_num,
				mUncheckParent.size()));
		mTagListViewChecked.setTags(mCheckedParent);
		mTagListViewUncheck.setTags(mUncheckParent);
		// Both lists share one listener type, so a tap on any parent, confirmed or not, opens the
		// same contact screen.
		mTagListViewChecked.setOnItemClickListener(new TagListViewOnItemListener());
		mTagListViewUncheck.setOnItemClickListener(new TagListViewOnItemListener());
	}

	private class TagListViewOnItemListener implements TagListView.OnItemClickListener {
		@Override
		public void onItemClick(Child tag) {
			// The contact screen gets the tapped parent's name and id plus the class id from the
			// launching intent.
			Bundle bd = new Bundle();
			bd.putString("class_member_name", tag.name);
			bd.putString("classId", mClassId);
			bd.putString("memberId", tag.id);
			ActivityUtil.next(MsgCheckedDetailActivity.this, StudentContactInfoActivity.class, bd,0);
		}
	}
}
