/*
 * Shows the outcome of a publish action as a list in which each entry has a recipient name and a
 * result type, and entries sit under a heading for their type. The list of results and a tip
 * string both come from the launching intent. The views, the header row holding the tip and the
 * close handler are set up only when both values are present. The right-hand title button closes
 * the screen, while the back arrow is hidden and its area is made non-clickable.
 */
package com.midero.homeschool.leaf.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.data_publish_result;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.model.PublicParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ActivityPublishResult extends FragmentActivityBase {
	private LinearLayout mBtnBack;
	private TextView mTvDone;
	private TextView mTvTitle;
	private ImageView mImgBackArrows;
	private ListView mListView;
	
	private c_dapter mAdapter;
	
	/**
	 * Results in display order. getView compares each entry with the one before it, so entries of
	 * the same type must be next to each other to share one heading.
	 */
	private ArrayList<data_publish_result> mBeanPublishResult;
	
	private TextView mTvResultTips;
	private String  m_strResultTips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_result);
		// If either intent value is missing, the layout is shown but no list, header or button
		// handler is set up.
		if (init_data()) {
			init_view();
			init_event();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private boolean init_data() {
		// The intent payload is cast unchecked to a list of results; a null payload makes
		// init_data return false.
		mBeanPublishResult =(ArrayList<data_publish_result>) IntentUtil.getData(getIntent());
		m_strResultTips=getIntent().getStringExtra(PublicParams.PUBLISH_RESULT_TIPS);
		return mBeanPublishResult != null && m_strResultTips != null;
	}
	private void init_view() {
		mTvTitle = (TextView) findViewById(R.id.tab_setting_titile);
		mTvTitle.setText(getString(R.string.publish_result_title));

		mTvDone = (TextView) findViewById(R.id.text_right);
		mTvDone.setText(getString(R.string.finish));
		mTvDone.setVisibility(View.VISIBLE);
		
		// With the arrow hidden and the back area made non-clickable, the right-hand title button
		// is what closes this screen.
		mImgBackArrows = (ImageView) findViewById(R.id.back_arraow);
		mImgBackArrows.setVisibility(View.GONE);
		
		mBtnBack = (LinearLayout) findViewById(R.id.back_layout);
		mBtnBack.setClickable(false);
		
		mListView = (ListView) findViewById(R.id.listview);
		// The header is added before setAdapter on the following lines, because older ListView
		// versions reject addHeaderView once an adapter is set.
		init_listview_head();
		
		mAdapter = new c_dapter();
		mListView.setAdapter(mAdapter);
	}
	private void init_listview_head() {
		// Passing the list as parent with attachToRoot false gives the header ListView layout
		// params without attaching it; addHeaderView attaches it.
		final View view_head=LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_head_publish_success, mListView,false);	
		mTvResultTips=(TextView)view_head.findViewById(R.id.publish_result_tips);
		mTvResultTips.setText(m_strResultTips);
		mListView.addHeaderView(view_head);
	}
	private void init_event() {
		findViewById(R.id.text_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
	private class c_dapter extends BaseAdapter {
		private ImageLoader mImageLoader;
		private DisplayImageOptions options;
		public c_dapter() {
			mImageLoader=ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).
					showImageForEmptyUri(R.drawable.ic_con_user).showImageOnFail(R.drawable.ic_con_user).showImageOnLoading(R.drawable.ic_con_user).
					build();
			
		}
		@Override
		public int getCount() {
			return mBeanPublishResult!=null?mBeanPublishResult.size():0;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			// Position i counts from the first result, since ListView wraps this adapter and its
			// header is not counted here.
			final data_publish_result data=mBeanPublishResult.get(i);
			c_view_holder mholder = null;
			if (convertView == null) {
				mholder = new c_view_holder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listview_item_msg_read_status,parent, false);
				mholder.user_name=(TextView)convertView.findViewById(R.id.user_name);
				mholder.text_titile=(TextView)convertView.findViewById(R.id.text_titile);
				mholder.text_titile_ex=(TextView)convertView.findViewById(R.id.text_titile_ex);
				convertView.setTag(mholder);
			} else {
				mholder = (c_view_holder) convertView.getTag();
			}
			
			mholder.user_name.setText(mBeanPublishResult.get(i).name);
			
			data_publish_result.c_enum_pulish_reslut Enum=data.type;
			// The heading is made visible first because a recycled row may have had it hidden by
			// the grouping check below.
			mholder.text_titile.setVisibility(View.VISIBLE);
			if(Enum==data_publish_result.c_enum_pulish_reslut.UlianNotify){
				mholder.text_titile_ex.setVisibility(View.GONE);
				mholder.text_titile.setText(getString(R.string.publish_msg_result_UlianNotify));
			}else if(Enum==data_publish_result.c_enum_pulish_reslut.SMSNotify){
				// Both SMS result types show an extra tip line under the heading; the UlianNotify
				// type hides it.
				mholder.text_titile_ex.setVisibility(View.VISIBLE);
				mholder.text_titile_ex.setText(getString(R.string.SMSNotify_TIPS));
				mholder.text_titile.setText(getString(R.string.publish_msg_result_SMSNotify));
			}else if(Enum==data_publish_result.c_enum_pulish_reslut.SMSNotNotify){
				mholder.text_titile_ex.setVisibility(View.VISIBLE);
				mholder.text_titile_ex.setText(getString(R.string.SMSNotNotify_TIPS));
				mholder.text_titile.setText(getString(R.string.publish_msg_result_SMSNotNotify));
			}
			// Only the first row of each run of the same type keeps its heading. Example: types
			// UlianNotify, UlianNotify, SMSNotify give row 0 the Ulian heading, row 1 neither
			// heading nor tip, and row 2 the SMS heading plus the SMS tip.
			if(i>0&&mBeanPublishResult.get(i-1).type.equals(data.type))
			{
				mholder.text_titile.setVisibility(View.GONE);
				mholder.text_titile_ex.setVisibility(View.GONE);
			}
			return convertView;
		}
		private class c_view_holder {
			public TextView user_name;
			public TextView text_titile;
			public ImageView image_icon;
			public TextView text_titile_ex;
		}
	}
}
