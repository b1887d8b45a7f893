/*
 * Renders a grid of topics whose selected state lives in the shared ClassMessageGlobalObject id
 * collections rather than in the adapter. Tapping a topic's text toggles its id in both topicIds
 * and topicCurUsedIds, updates the local mCheckState list, tells the registered listener, and
 * redraws so the check mark follows the shared set. Because the state is shared, any other adapter
 * reading topicIds sees the change.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.clazz.message.bean.TopicCommand;

import java.util.ArrayList;
import java.util.List;

public class TopicGridViewAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<TopicCommand> mData;
	
	private ViewHolder mHolder;
	
	
	/**
	 * One flag per topic, index-aligned with mData, seeded from topicIds in the constructor and
	 * updated on each toggle; the check mark itself is drawn from topicIds.
	 */
	private List<Boolean> mCheckState;
	
	private OnCheckStateChangeListener mListener;
	
	/**
	 * Called after each toggle, before this adapter's own redraw, so an owner can refresh views
	 * that depend on the shared selection.
	 */
	public interface OnCheckStateChangeListener{
		public void onChange();
	}
	
	public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener){
		mListener = listener;
	}

	public TopicGridViewAdapter(List<TopicCommand> mData,Context context) {
		super();
		this.mData = mData;
		this.mContext = context;
		
		mCheckState = new ArrayList<>();
		// Builds flags in list order: topics A, B, C with only B's id in topicIds give [false,
		// true, false].
		for (TopicCommand topic : mData) {
			
			if(ClassMessageGlobalObject.topicIds.contains(topic.getId())){
				mCheckState.add(true);
			} else {
				mCheckState.add(false);
			}
			
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TopicCommand getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_topic_grid_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvTopicContent = (TextView) convertView
					.findViewById(R.id.tv_topic_content);

			mHolder.mIvIsChecked = (ImageView) convertView
					.findViewById(R.id.iv_topic_is_checked);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set in both branches since a recycled row may still show another topic's
		// mark.
		if(ClassMessageGlobalObject.topicIds.contains(getItem(position).getId())){
			mHolder.mIvIsChecked.setVisibility(View.VISIBLE);
				}else {
					mHolder.mIvIsChecked.setVisibility(View.GONE);
		}
				

		mHolder.mTvTopicContent.setText(getItem(position).getTitle());

		
		// A new listener is created on each bind and captures this position, so it toggles the
		// topic currently shown in the row.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Membership in topicIds decides the direction; topicCurUsedIds is added to or
				// removed from in the same step so the two collections change together.
				if(!ClassMessageGlobalObject.topicIds.contains(getItem(position).getId())){
					ClassMessageGlobalObject.topicIds.add(getItem(position).getId());
					ClassMessageGlobalObject.topicCurUsedIds.add(getItem(position).getId());
					mCheckState.set(position, true);

				}else {
					ClassMessageGlobalObject.topicIds.remove(getItem(position).getId());
					ClassMessageGlobalObject.topicCurUsedIds.remove(getItem(position).getId());
					mCheckState.set(position, false);
				}
				
				if(mListener != null){
					mListener.onChange();
				}
				notifyDataSetChanged();
			}
		};

		//点击题目文字切换选中状态
		mHolder.mTvTopicContent.setOnClickListener(listener);

		return convertView;
	}

	private class ViewHolder{
		public TextView mTvTopicContent;
		public ImageView mIvIsChecked;
	}
}
