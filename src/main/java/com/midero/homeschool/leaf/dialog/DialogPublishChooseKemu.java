/*
 * Lets the user pick a homework subject from a fixed list and reports the pick through
 * i_choose_callback. onActivityCreated builds the list first, then the adapter and list view, then
 * the click handler, since the adapter reads the list. A click passes the tapped c_kemu to the
 * callback, if one was set, and dismisses the dialog. The adapter reuses row views through a
 * holder and chooses each row's background from the entry's kind.
 */
package com.midero.homeschool.leaf.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;

import java.util.ArrayList;

public class DialogPublishChooseKemu extends DialogFragment{
	private ListView mListview;
	private c_my_adapter mAdapter;
	private ArrayList<c_kemu> mArrayListKemu;
	private Dialog mDialog;
	private i_choose_callback m_interface_choose;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init_data();
		init_view();
		init_event();
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mDialog = new Dialog(getActivity(), R.style.DialogTheme_fadein_fadeout);
		mDialog.setContentView(R.layout.dialog_publish_choose_kemu);
		return mDialog;
	}
	public void set_choose_callback(i_choose_callback interface_choose)
	{
		m_interface_choose= interface_choose;
	}
	private void init_data()
	{
		// Six subject entries followed by one management entry, which is last, so its position is
		// 6.
		mArrayListKemu = new ArrayList<c_kemu>();
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu, "语文作业"));
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu, "数学作业"));
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu, "英语作业"));
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu, "政治作业"));
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu, "历史作业"));
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu, "体育作业"));
		mArrayListKemu.add(new c_kemu(c_kemu.enum_kemu.kemu_man, "科目管理"));
	}
	private void init_view()
	{
		mAdapter = new c_my_adapter();
		mListview = (ListView)mDialog.findViewById(R.id.listview_kemu);
	}
	private void init_event()
	{
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no callback set, a click only closes the dialog. The management entry is
				// passed to the callback too, so the callback must check mEnum_kemu to tell it
				// apart from a subject.
				if(m_interface_choose!=null)
					m_interface_choose.choose(mArrayListKemu.get(position));
				DialogPublishChooseKemu.this.dismiss();
			}
		});
	}
	private class c_my_adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mArrayListKemu!=null?mArrayListKemu.size():0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			c_kemu mKemu = mArrayListKemu.get(position);
			c_view_holder mHolder ;
			// A new row is inflated only when there is no recycled view; otherwise its holder is
			// read back from the tag, which avoids repeated findViewById calls.
			if(convertView==null)
			{
				mHolder = new c_view_holder();
				View view = (View)LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_choose_kemu, parent, false);
				mHolder.mTextName  =(TextView)view.findViewById(R.id.text_name);
				view.setTag(mHolder);
				convertView = view;
			}
			else
			{
				mHolder = (c_view_holder)convertView.getTag();
			}
			mHolder.mTextName.setText(mKemu.m_str_kemu_name);
			// Subject rows get the middle background and the management row the bottom one,
			// matching its place at the end of the list.
			if(mKemu.mEnum_kemu == c_kemu.enum_kemu.kemu)
			{
				convertView.setBackgroundResource(R.drawable.bg_popup_listmiddle);
			}
			else if(mKemu.mEnum_kemu == c_kemu.enum_kemu.kemu_man)
			{
				convertView.setBackgroundResource(R.drawable.bg_popup_listdown);
			}
			
			return convertView;
		}
		private class c_view_holder{
			public TextView mTextName;
		}
	}
	/**
	 * Holds a display name and whether the entry is a subject or the management action.
	 */
	public static class c_kemu
	{
		public String m_str_kemu_name;
		public enum enum_kemu{
			kemu,
			kemu_man
		}
		public enum_kemu mEnum_kemu;
		public c_kemu(enum_kemu kemu,String str_kemu_name)
		{
			mEnum_kemu = kemu;
			m_str_kemu_name = str_kemu_name;
		}
	}
	public interface i_choose_callback{
		void choose(c_kemu kemu);
	}
	
}
