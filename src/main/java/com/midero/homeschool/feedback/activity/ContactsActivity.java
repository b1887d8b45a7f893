/*
 * Shows one contact's name, role and phone number, and lets the user text or call that number. The
 * launching intent's "from" extra picks the source: "Message" requests the teacher's details
 * through FeedbackBusiness, which come back in onRefreshView, while "ParentList" shows a parent
 * passed in the intent. onCreate runs initView, initData and setView in that order, because
 * setView needs both the bound views and the extras. Whichever path fills mPhoneNumber also
 * decides what sendSMS and callPhone use.
 */
package com.midero.homeschool.feedback.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.contact.bean.ContactTeacherInfo;
import com.midero.homeschool.contact.bean.ParentInfo;
import com.midero.homeschool.feedback.business.FeedbackBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;

/**
 * 联系人
 */
public class ContactsActivity extends AHeadCommonBaseActivity implements
		IBaseRefreshViewListener {
	private TextView mParentName = null;
	private TextView mParentRole = null;
	private TextView mParentNumber = null;
	private Button mSendSmsBtn = null;
	private Button mCallPhoneBtn = null;
	private LinearLayout mSmsPhoneView = null;

	private ParentInfo mParent = null;
	private ContactTeacherInfo mTeacher = null;
	private String mStudentName = null;
	/**
	 * Number shown on screen and used by both buttons; in the parent path it may already be
	 * masked.
	 */
	private String mPhoneNumber = null;
	private String mPublisherId = null;
	private String mClassId = null;
	private String mFrom = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_contact);
		setTitle(getString(R.string.contact_mem_info_title));
		initView();
		initData();
		setView();

	}

	@Override
	public void initView() {
		mParentName = (TextView) findViewById(R.id.parent_name);
		mParentRole = (TextView) findViewById(R.id.parent_role);
		mParentNumber = (TextView) findViewById(R.id.parent_phone_number);
		mSendSmsBtn = (Button) findViewById(R.id.send_sms);
		mCallPhoneBtn = (Button) findViewById(R.id.call_phone);
		mSmsPhoneView = (LinearLayout) findViewById(R.id.sms_phone_view);
	}

	@Override
	public void initData() {
		mFrom = getIntent().getStringExtra("from");
		mPublisherId = getIntent().getStringExtra("user_id");
		mClassId = getIntent().getStringExtra("classId");
		mStudentName = getIntent().getStringExtra("username");
		mParent = getIntent().getParcelableExtra("parent_info");
	}

	@Override
	public void setView() {
		// Any "from" value other than these two leaves the contact fields empty and only attaches
		// the button listeners.
		if ("Message".equals(mFrom)) {
			FeedbackBusiness.getContactInfo(this, mClassId, mPublisherId, this);
		} else if ("ParentList".equals(mFrom)) {
			// With no parent the method returns before the click listeners below are attached, so
			// neither button responds.
			if (mParent == null)
				return;
			if (!StringUtil.isNullOrEmpty(mStudentName)) {
				String name = getString(R.string.child_parent, mStudentName);
				if (StringUtil.isNullOrEmpty(mParent.name)) {
					mParentName.setText(name);
				} else {
					// The parent's own name is appended in angle brackets, as "<formatted child
					// text><name>".
					mParentName.setText(name + "<" + mParent.name + ">");
				}
			}
			if (!StringUtil.isNullOrEmpty(mParent.identityName)) {
				// Mother is tested first, so an identity containing both words shows mother; an
				// identity with neither leaves the role view as laid out.
				if (mParent.identityName.contains(getString(R.string.mather))) {
					mParentRole.setText(getString(R.string.mather));
				} else if (mParent.identityName.contains(
						getString(R.string.father))) {
					mParentRole.setText(getString(R.string.father));
				}
			}
			mPhoneNumber = mParent.phoneNumber;
			// role 25: other parents only see a masked number and cannot call or text
			if ((LoginBusiness.getInstance().getCurRole() == 25 || LoginBusiness.getInstance().getCurRole() == 2) &&
					!LoginBusiness.getInstance().getLoginUser().userId.equals(mParent.id)) {
				// Masking keeps the first three and everything after the seventh character, e.g.
				// "13812345678" becomes "138****5678"; a non-empty number shorter than seven
				// becomes "****" and null stays null.
				if (mPhoneNumber != null && mPhoneNumber.length() >= 7) {
					mPhoneNumber = mPhoneNumber.substring(0, 3) + "****" + mPhoneNumber.substring(7);
				} else if (!StringUtil.isNullOrEmpty(mPhoneNumber)) {
					mPhoneNumber = "****";
				}
				// Hiding the row removes both buttons, so the masked number is never dialled or
				// texted from here.
				mSmsPhoneView.setVisibility(View.GONE);
			} else {
				mSmsPhoneView.setVisibility(View.VISIBLE);
			}
			mParentNumber.setText(mPhoneNumber);

		}
		mSendSmsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSMS();
			}
		});

		mCallPhoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPhone();
			}
		});

	}

	@Override
	public void release() {
	}

	@Override
	public void onRefreshView(int flag, Object object) {
		switch (flag) {
		case 74:
			showLoading();
			break;
		case 75: {
			stopLoading();
		}
			break;
		// Only this flag carries data; the object is cast to ContactTeacherInfo, and null just
		// ends the loading state.
		case 76: {
			stopLoading();
			if (object != null) {
				mTeacher = (ContactTeacherInfo) object;
				showContactView(mTeacher);
			}
		}
			break;

		default:
			break;
		}
	}

	private void showContactView(ContactTeacherInfo teacher) {
		// The teacher path does not change the button row's visibility, so it keeps whatever the
		// layout sets.
		mPhoneNumber = teacher.phoneNumber;
        mParentName.setText(teacher.name+"老师");
        mParentRole.setVisibility(View.GONE);
		mParentNumber.setText(mPhoneNumber);
	}

	private void sendSMS() {
		// An empty or null number makes the tap do nothing.
		if (!StringUtil.isNullOrEmpty(mPhoneNumber)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:" + mPhoneNumber));
			startActivity(intent);
		}
	}

	private void callPhone() {
		if (!StringUtil.isNullOrEmpty(mPhoneNumber)) {
			Intent intent = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, which Android
			// allows only with the call-phone permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + mPhoneNumber));
			startActivity(intent);
		}
	}
}
