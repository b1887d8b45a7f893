/*
 * Builds a dialog that lists the apps able to receive shared text and passes the chosen one, with
 * the text, to the helper's share call. The constructor runs three steps in a fixed order: it
 * creates the dialog, then loads the app lists, then wires the list view. The list first shows a
 * short subset picked by package name, and a footer row swaps in the full list. Tapping an app
 * starts the share and dismisses the dialog.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.util.c_helper;

import java.util.ArrayList;
import java.util.List;

public class DialogShareApps
{
	private Dialog mDialog;
	private Context mContext;
	private ListView mListview;
	private c_my_adapter mAdapter;

	/**
	 * Holds the entries of mListInfoMore whose package matches one of five fixed names. It stays
	 * null when the helper returns null.
	 */
	private List<ResolveInfo> mListInfoDefault;
	private List<ResolveInfo> mListInfoMore;
	private String str_share_contents = "";

	public DialogShareApps(Context context, String StrShareContent)
	{
		this.mContext = context;
		this.str_share_contents = StrShareContent;
		// init_view looks up the list inside mDialog's content and hands the adapter
		// mListInfoDefault, so it must run after both of the calls before it.
		onCreateDialog();
		init_data();
		init_view();
	}

	public void onCreateDialog()
	{
		mDialog = new Dialog(mContext, R.style.DialogTheme_fadein_fadeout);
		mDialog.setContentView(R.layout.dialog_share_apps);
	}

	public void show()
	{
		mDialog.show();
	}

	private void init_data()
	{
		mListInfoMore = c_helper.c_fun.getShareApps(mContext);
		// On null, both lists stay null and the adapter's null check makes getCount return 0, so
		// the list shows no rows.
		if (mListInfoMore != null)
		{
			mListInfoDefault = new ArrayList<ResolveInfo>();
			// The subset keeps the order of the full list, and the else-if chain adds each entry
			// at most once. For the third package, both the package and the activity class must
			// match, so that package's other activities appear only after expanding.
			for (ResolveInfo resolveInfo : mListInfoMore)
			{
				if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.mms"))
				{
					mListInfoDefault.add(resolveInfo);
				} else if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.tencent.mm"))
				{

					mListInfoDefault.add(resolveInfo);

				} else if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.tencent.mobileqq")
						&& resolveInfo.activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity"))
				{

					mListInfoDefault.add(resolveInfo);

				} else if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.sina.weibo"))
				{
					mListInfoDefault.add(resolveInfo);
				} else if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.email"))
				{
					mListInfoDefault.add(resolveInfo);
				}
			}

		}

	}

	private void init_view()
	{
		mAdapter = new c_my_adapter();
		mListview = (ListView) mDialog.findViewById(R.id.listview);
		init_foot_view();
		// The footer is added before setAdapter, which older platform versions require.
		mListview.addFooterView(footView);
		mAdapter.setListInfo(mListInfoDefault);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// getItemAtPosition goes through the ListView, so the position maps to the adapter
				// entry. Taps on the footer are handled by the footer's own listener.
				c_helper.c_fun.startShareApp(str_share_contents, mContext,
						(ResolveInfo) parent.getItemAtPosition(position));
				mDialog.dismiss();
			}
		});
	}

	private void init_foot_view()
	{
		footView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_apps_foot_view, null);
		footView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The same adapter instance is given the full list, so notifyDataSetChanged is
				// enough to redraw the rows.
				mAdapter.setListInfo(mListInfoMore);
				mAdapter.notifyDataSetChanged();
				// With the footer hidden, the list can be expanded only once per dialog.
				footView.setVisibility(View.GONE);
				footView.findViewById(R.id.text_more).setVisibility(View.GONE);
			}
		});
	}

	private View footView;

	/**
	 * mListInfo may be null (getCount then returns 0). getItem and getView assume the position is
	 * within the list's range.
	 */
	private class c_my_adapter extends BaseAdapter
	{
		private List<ResolveInfo> mListInfo;

		public c_my_adapter()
		{

		}

		public void setListInfo(List<ResolveInfo> list)
		{
			this.mListInfo = list;
		}

		@Override
		public int getCount()
		{
			return mListInfo != null ? mListInfo.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return mListInfo.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ResolveInfo info = mListInfo.get(position);
			c_view_holder mholder;
			// A new row inflates its views and stores their references in a tag. A recycled row
			// reuses that tag, so findViewById runs only once per row view.
			if (convertView == null)
			{
				mholder = new c_view_holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_msg_people_visible,
						parent, false);
				mholder.app_icon = (ImageView) convertView.findViewById(R.id.image_icon);
				mholder.app_name = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(mholder);
			} else
			{
				mholder = (c_view_holder) convertView.getTag();
			}
			fill_view(info, mholder);
			return convertView;
		}

		private void fill_view(ResolveInfo info, c_view_holder mholder)
		{
			// The label and icon are loaded from the PackageManager on every bind, not cached.
			mholder.app_name.setText(info.loadLabel(mContext.getPackageManager()).toString());
			mholder.app_icon.setImageDrawable(info.loadIcon(mContext.getPackageManager()));
		}

		private class c_view_holder
		{
			public ImageView app_icon;
			public TextView app_name;
		}

	}

}
