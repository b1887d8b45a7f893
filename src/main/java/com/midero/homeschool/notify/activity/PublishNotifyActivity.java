/*
 * Sends an SMS reminder to parents about one message, using a template fetched through
 * FeedbackBusiness. The from extra picks the kind: "checked" uses type 1, "confirm" uses type 2,
 * and any other value fetches and sends nothing. onRefreshView receives the loading and result
 * callbacks for both the template fetch and the send. A successful send updates the message's
 * remind count in the local database and closes the screen.
 */
package com.midero.homeschool.notify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.feedback.bean.RemindSmsBean;
import com.midero.homeschool.feedback.business.FeedbackBusiness;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

public class PublishNotifyActivity extends AHeadCommonBaseActivity implements View.OnClickListener,
        IBaseRefreshViewListener
{
	private TextView mSmsNoticeTv;
	private EditText mEtContent;
	private TextView mTvSendToClassName;
	private TextView mTvSend;
	/**
	 * Null when the extra is absent, in which case no template is requested.
	 */
	private String mMessageId = null;
	private int mUnconfirmChildrenNum = 0;
	private String mFrom = null;
	private ClassMsgDataBaseHelper mClassMsgDataBaseHelper = null;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_publish_notify);
		setTitle(getString(R.string.remind));
		initView();
		// initData must run before setView, because setView reads mFrom to pick the notice text.
		initData();
		setView();
	}

	@Override
	public void initView()
	{
		mSmsNoticeTv = (TextView) findViewById(R.id.notify_notice_content);
		mTvSendToClassName = (TextView) findViewById(R.id.tv_send_to_class_name);
		mTvSend = (TextView) findViewById(R.id.tv_menu);
		mEtContent = (EditText) findViewById(R.id.et_notify_content);
	}

	@Override
	public void initData()
	{
		mClassMsgDataBaseHelper = DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
		if (getIntent() != null)
		{
			mMessageId = getIntent().getStringExtra("message_id");
			mUnconfirmChildrenNum = getIntent().getIntExtra("unconfirm_parent_data", 0);
			mFrom = getIntent().getStringExtra("from");
		}
		if (mMessageId != null)
		{
			if ("checked".equals(mFrom))
			{
				FeedbackBusiness.getRemindSMSTemplate(this, mMessageId, 1, this);
			} else if ("confirm".equals(mFrom))
			{
				FeedbackBusiness.getRemindSMSTemplate(this, mMessageId, 2, this);
			}
		}
	}

	@Override
	public void setView()
	{
		mTvSend.setVisibility(View.VISIBLE);
		mTvSend.setText(getString(R.string.send));
		mTvSend.setOnClickListener(this);
		if ("confirm".equals(mFrom))
		{
			mSmsNoticeTv.setText(getString(R.string.sms_remind_no_confirm_notice));
		} else if ("checked".equals(mFrom))
		{
			mSmsNoticeTv.setText(getString(R.string.sms_remind_no_check_notice));
		}
		mTvSendToClassName.setText(getString(R.string.remind_student_parents,
		        mUnconfirmChildrenNum));
		// Removing the key listener keeps the keyboard from editing the field; its text is filled
		// in only by the template callback.
		mEtContent.setKeyListener(null);
	}

	@Override
	public void release()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_menu:
				// Uses the same type number, 1 or 2, as the template request in initData.
				if ("checked".equals(mFrom))
				{
					FeedbackBusiness.sendRemindSms(this, mMessageId, null, 1, this);
				} else if ("confirm".equals(mFrom))
				{
					FeedbackBusiness.sendRemindSms(this, mMessageId, null, 2, this);
				}
				break;
		}
	}

	@Override
	public void onRefreshView(int type, Object object)
	{
		// Codes 77 to 79 cover the template fetch, and 80 to 82 cover the send. 79 carries a
		// RemindSmsBean, 81 reports a failed send, and 82 a successful one.
		switch (type)
		{
			case 77:
				showLoading();
				break;
			case 78:
				stopLoading();
				break;
			case 79:
				stopLoading();
				if (object != null)
				{
					RemindSmsBean template = (RemindSmsBean) object;
					mEtContent.setText(template.getSmsTemplate());
				}
				break;
			case 80:
				showLoading();
				break;
			case 81:
				stopLoading();
				Toast.makeText(this, R.string.remind_sms_send_fail, Toast.LENGTH_SHORT).show();
				break;
			case 82:
				stopLoading();
				Toast.makeText(this, R.string.remind_sms_send_success, Toast.LENGTH_SHORT).show();
				// Records the reminder locally before finish closes the screen.
				mClassMsgDataBaseHelper.updateRemindNumber(mMessageId);
				finish();
				break;
		}
	}
}
