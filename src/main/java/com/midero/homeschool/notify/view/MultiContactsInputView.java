/*
 * A flow layout holding one ContactsTagView for each Contacts in mTags, in the same order. Each
 * view carries its Contacts as its view tag, and getViewByTag finds it that way. When a tag
 * commits a number, a fresh Contacts is appended as the next input. A delete on an empty last tag
 * reports the tag before it, and getPhones collects the committed numbers.
 */
package com.midero.homeschool.notify.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midero.homeschool.homework.view.FlowLayout;
import com.midero.homeschool.notify.bean.Contacts;

import java.util.ArrayList;
import java.util.List;

public class MultiContactsInputView extends FlowLayout implements View.OnClickListener
{

	/**
	 * Kept in step with the child views only while views are added and removed through these
	 * methods.
	 */
	private final List<Contacts> mTags = new ArrayList<Contacts>();

	private Context mContext;
	private OnItemClickListener mItemListener;
	private OnInputChangedListener mInputChangedListener;

	public MultiContactsInputView(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * Empty; the click handling actually used is the listener set in init.
	 */
	@Override
	public void onClick(View v)
	{
	}

	public int getLineCount()
	{
		return lineCount;
	}

	public MultiContactsInputView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		init(context);
	}

	public MultiContactsInputView(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Does nothing while there are no tags. Only a last
				// tag still in input status takes focus.
				if (mTags.isEmpty())
				{
					return;
				}
				// Only the last tag matters here; earlier tags have already committed or are
				// headers.
				Contacts last = mTags.get(mTags.size() - 1);
				if (last != null)
				{
					// status 1 or 4: the last tag is still an input field
					if (last.getStatus() == 1 || last.getStatus() == 4)
					{
						ContactsTagView view = (ContactsTagView) getViewByTag(mTags.get(mTags.size() - 1));
						view.requestViewFocus();
					}
				}

			}
		});
	}

	private void inflateTagView(Contacts t)
	{
		ContactsTagView tagView = new ContactsTagView(mContext);

		tagView.init(mContext, t, new ContactsTagView.OnInputStatusChanged()
		{

			@Override
			public void onChanged(boolean isLastTagDel)
			{
				// No input listener means no new tag: committing a number then appends nothing.
				if (mInputChangedListener != null && !isLastTagDel)
				{
					Contacts tag = new Contacts();
					addContacts(tag);
					mInputChangedListener.onChanged();
				}

				if (isLastTagDel)
				{
					// With tags A, B and C, a delete on C reports B; with two or fewer tags
					// nothing is reported.
					if (mItemListener != null && mTags.size() > 2)
					{
						mItemListener.onItemClick(mTags.get(mTags.size() - 2));
					}
				}

			}
		}, new ContactsTagView.OnContactsClickListener()
		{

			@Override
			public void onClick(Contacts v)
			{
				if (mItemListener != null)
					mItemListener.onItemClick(v);
			}
		});
		// The tag must be set before the view is added so getViewByTag and removeContacts can find
		// it.
		tagView.setTag(t);
		addView(tagView);
	}

	public void addContacts(Contacts tag)
	{
		// The list is updated before the view is built, so callbacks already see the new size.
		mTags.add(tag);
		inflateTagView(tag);
	}

	/**
	 * Adding does not notify the input listener; only commits and removals do.
	 */
	public void addContacts(List<Contacts> lists)
	{
		for (int i = 0; i < lists.size(); i++)
		{
			addContacts(lists.get(i));
		}
	}

	public List<Contacts> getContacts()
	{
		// This is the live list, not a copy; changing it directly leaves the views unchanged.
		return mTags;
	}

	public View getViewByTag(Contacts tag)
	{
		return findViewWithTag(tag);
	}

	public void removeContacts(Contacts tag)
	{
		// remove(Object) drops only the first equal entry, and only the first view whose tag
		// matches is removed.
		mTags.remove(tag);
		removeView(getViewByTag(tag));
		if (mInputChangedListener != null)
		{
			mInputChangedListener.onChanged();
		}
	}

	public void setContacts(List<? extends Contacts> lists)
	{
		// Clears both views and list; null leaves the view empty, and no listener is called.
		removeAllViews();
		mTags.clear();
		if (lists != null)
		{
			for (int i = 0; i < lists.size(); i++)
			{
				addContacts(lists.get(i));
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mItemListener = listener;
	}

	public void setOnInputChangedListener(OnInputChangedListener listener)
	{
		mInputChangedListener = listener;
	}

	public static interface OnInputChangedListener
	{
		void onChanged();
	}

	public static interface OnItemClickListener
	{
		void onItemClick(Contacts contacts);
	}

	public List<String> getPhones()
	{
		List<String> phones = new ArrayList<String>();
		for (Contacts c : mTags)
		{
			// 状态status == 3为号码输入完毕
			if (c.getStatus() == 3 && !TextUtils.isEmpty(c.getPhone()) && !phones.contains(c.getPhone()))
				phones.add(c.getPhone());
		}
		return phones;
	}
}
