/*
 * Feeds a ListView from a list of ContactsInfo rows, drawing index rows as a plain TextView and
 * person rows as a CheckedTextView. getViewTypeCount and getItemViewType tell the list about the
 * two kinds so that it recycles views by kind. getView still checks the class of a recycled view
 * before reusing it. In multi-select mode each person row gets the theme's multiple-choice check
 * mark and is checked from the row's bSelected flag.
 */
package com.midero.homeschool.classtab.contacts;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The phone's contacts: index rows (a letter) and person rows (name and phone, checked when
 * selected in multi-select mode).
 */
public class ContactsAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<ContactsInfo> mList;
	private final boolean mMultiSelect;

	public ContactsAdapter(Context context, ArrayList<ContactsInfo> list, boolean multiSelect) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mList = list == null ? new ArrayList<ContactsInfo>() : list;
		mMultiSelect = multiSelect;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Index rows are type 0 and person rows type 1; both must stay below the 2 that
		// getViewTypeCount returns.
		return mList.get(position).type == ContactsInfo.TYPE_INDEX ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactsInfo info = mList.get(position);
		if (info.type == ContactsInfo.TYPE_INDEX) {
			// CheckedTextView extends TextView, so the second test stops a recycled person row
			// from being reused as an index row.
			TextView index = convertView instanceof TextView && !(convertView instanceof CheckedTextView)
					? (TextView) convertView : new TextView(mContext);
			index.setText(info.name);
			return index;
		}
		CheckedTextView person = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : new CheckedTextView(mContext);
		// A null phone shows as empty text after the name and two spaces.
		person.setText(info.name + "  " + (info.phone == null ? "" : info.phone));
		if (mMultiSelect) {
			TypedValue check = new TypedValue();
			mContext.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, check, true);
			person.setCheckMarkDrawable(check.resourceId);
			person.setChecked(info.bSelected);
		}
		return person;
	}
}
