/*
 * Shows topics in a grid and toggles their selection when tapped. Selection lives in the shared
 * collections HomeworkGlobalObject.topicIds and topicCurUsedIds, so it outlives this adapter and
 * is read fresh each time a cell binds. After every toggle the change listener is told and the
 * grid is refreshed.
 */
package com.midero.homeschool.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.homework.bean.HomeworkGlobalObject;
import com.midero.homeschool.clazz.message.bean.TopicCommand;

import java.util.ArrayList;
import java.util.List;

public class TopicGridViewAdapter extends BaseAdapter{
	private ViewHolder mHolder;
	private List<Boolean> mCheckState;
	private List<TopicCommand> mData;
	private Context mContext;

	private OnCheckStateChangeListener mListener;
	/**
	 * data must be non-null. mCheckState starts with one entry per topic, true where the topic's
	 * id is already in topicIds, and keeps the same indexes as data.
	 */
	public TopicGridViewAdapter(List<TopicCommand> data, Context context){
		mData = data;
		mContext = context;
		mCheckState = new ArrayList<Boolean>();
		for (TopicCommand topic : data) {
			if(HomeworkGlobalObject.topicIds.contains(topic.getId())){
				mCheckState.add(true);
			}else{
				mCheckState.add(false);
			}
		}
	}

	public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener){
		mListener = listener;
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_topic_grid_item, null);
			mHolder = new ViewHolder();
			mHolder.mTvTopicContent = (TextView) convertView.findViewById(R.id.tv_topic_content);
			mHolder.mIvIsChecked = (ImageView) convertView.findViewById(R.id.iv_topic_is_checked);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The check mark follows topicIds rather than mCheckState, so selections changed elsewhere
		// show after a refresh.
		if(HomeworkGlobalObject.topicIds.contains(getItem(position).getId())){
			mHolder.mIvIsChecked.setVisibility(View.VISIBLE);
		} else {
			mHolder.mIvIsChecked.setVisibility(View.GONE);
		}
		
		mHolder.mTvTopicContent.setText(getItem(position).getTitle());

		// A new listener is set on each bind so that it captures this call's position. A tap adds
		// the id to both shared collections when it is absent, or removes it from both when
		// present, and updates mCheckState to match.
		mHolder.mTvTopicContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HomeworkGlobalObject.topicIds.contains(getItem(position).getId())){
					HomeworkGlobalObject.topicIds.add(getItem(position).getId());
					HomeworkGlobalObject.topicCurUsedIds.add(getItem(position).getId());
					mCheckState.set(position, true);
				}else{
					HomeworkGlobalObject.topicIds.remove(getItem(position).getId());
					HomeworkGlobalObject.topicCurUsedIds.remove(getItem(position).getId());
					mCheckState.set(position, false);

				}
				// The listener runs after the shared collections hold the new state and before the
				// grid redraws.
				if(mListener != null){
					mListener.onChange();
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private class ViewHolder{
		public TextView mTvTopicContent;
		public ImageView mIvIsChecked;
	}

	public interface OnCheckStateChangeListener{
		public void onChange();
	}
}
