/*
 * One tag inside a contacts input. Depending on its Contacts status it shows a header, an editable
 * field or a committed phone number. Once the typed text passes the phone check, the text is
 * committed into the Contacts and the listener is told, while a delete on an unchanged field
 * reports that the tag should be removed. init must run before any other method.
 */
package com.midero.homeschool.notify.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.notify.bean.Contacts;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

public class ContactsTagView extends RelativeLayout
{
	private EditText mEtInput;
	private TextView mTvPhone;
	/**
	 * Counts text changes since the last delete key event; zero means the field has not changed
	 * since that delete.
	 */
	private int mCurInputDelTimes = 0;
	private Context mContext;
	private Contacts mContacts;
	private TextView mTvHeader;

	public ContactsTagView(Context context)
	{
		super(context);
	}

	public ContactsTagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The constructors inflate nothing, so the child views stay null until this runs; the lookups
	 * must come before requestViewFocus, which uses mEtInput.
	 */
	@SuppressWarnings("deprecation")
    public void init(Context context, Contacts contacts, final OnInputStatusChanged statusChangedlistener, final OnContactsClickListener itemClickListener)
	{
		mContacts = contacts;
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_contacts_tag_view, this, true);
		mEtInput = (EditText) findViewById(R.id.et_input);
		mTvPhone = (TextView) findViewById(R.id.tv_show);
		mTvHeader = (TextView) findViewById(R.id.tv_tag_header);

		// Runs for every status, so a header or committed tag also focuses its hidden input and
		// opens the keyboard.
		requestViewFocus();

		// status: 1/4 = input, 2 = header, 3 = phone number committed
		if (contacts.getStatus() == 2)
		{
			mTvPhone.setVisibility(View.GONE);
			mEtInput.setVisibility(View.GONE);
			mTvHeader.setVisibility(View.VISIBLE);
		}
		else
		{
			if (contacts.getStatus() == 1 || contacts.getStatus() == 4)
			{
				mTvPhone.setVisibility(View.GONE);
				mEtInput.setVisibility(View.VISIBLE);
				mTvHeader.setVisibility(View.GONE);
			}
			else
			{
				// Any status other than 1 to 4 leaves visibility as the inflated layout sets it.
				if (contacts.getStatus() == 3)
				{
					mTvPhone.setVisibility(View.VISIBLE);
					mEtInput.setVisibility(View.GONE);
					mTvHeader.setVisibility(View.GONE);
					mTvPhone.setText(contacts.getPhone());
				}
			}
		}

		// Status 4 differs from status 1 only by this hint.
		if (contacts.getStatus() == 4)
			mEtInput.setHint(mContext.getString(R.string.input_phone));

		mEtInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The whole text is rechecked on every change. When it passes, the Contacts object
				// passed to init is changed in place to status 3 with the phone set, and
				// onChanged(false) lets the container append the next tag.
				if (StringUtil.checkedPhoneNumber(mContext, s.toString()))
				{
					mEtInput.setVisibility(View.GONE);
					mTvPhone.setText(s.toString());
					mTvPhone.setVisibility(View.VISIBLE);

					mContacts.setPhone(s.toString());
					mContacts.setStatus(3);

					if (statusChangedlistener != null)
						statusChangedlistener.onChanged(false);
				}
				// This also counts the change that commits a number.
				mCurInputDelTimes++;
			}
		});

		mEtInput.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// onKey runs before the field applies the key. After typing "5" the count is 1;
				// the next delete's down event resets it to 0, the removal raises it to 1, and its
				// up event resets it to 0. A further delete on the now empty field finds 0 on up
				// and reports true.
				if (keyCode == KeyEvent.KEYCODE_DEL)
				{
					if (mCurInputDelTimes == 0)
					{
						if (event.getAction() == KeyEvent.ACTION_UP)
						{
							if (statusChangedlistener != null)
							{
								statusChangedlistener.onChanged(true);
							}
						}
					}
					else
					{
						mCurInputDelTimes = 0;
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});

		// Clicks can only arrive once the phone view is visible, which means status 3.
		mTvPhone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (itemClickListener != null)
					itemClickListener.onClick(mContacts);
			}
		});

	}

	public void requestViewFocus()
	{
		mEtInput.setFocusable(true);
		mEtInput.setFocusableInTouchMode(true);
		mEtInput.requestFocus();
		// The listener is replaced on each call: the text is gray while focused and turns red when
		// focus leaves with text still in the field, while an empty field keeps its colour.
		mEtInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					mEtInput.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				}
				else if (!TextUtils.isEmpty(mEtInput.getText()))
				{
					mEtInput.setTextColor(mContext.getResources().getColor(R.color.text_red));
				}
			}
		});
		ScreenUtil.input_method_show(mContext, mEtInput);
	}

	public Contacts getContacts()
	{
		return mContacts;
	}

	public static interface OnContactsClickListener
	{
		void onClick(Contacts contacts);
	}

	public static interface OnInputStatusChanged
	{
		void onChanged(boolean isLastTagDel);
	}

}
