/*
 * Renders a flat list of ContentCommand nodes as an indented tree whose rows carry a three-state
 * check icon. Each row's state comes from comparing the node's recursive leaf topic ids with the
 * shared set HomeworkGlobalObject.topicIds. Tapping the check area adds or removes all of those
 * ids, then tells the OnCheckStateChangedListener and redraws every row. Tapping the title only
 * passes the row position to OnTitleClickListener, so the caller must expand or collapse the list
 * and set the fold flags the arrows read. Leaf rows with foldChild set show their topics in an
 * inner grid whose changes are relayed the same way.
 */
package com.midero.homeschool.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.homework.bean.ContentCommand;
import com.midero.homeschool.homework.bean.HomeworkGlobalObject;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.widget.GridViewForListView;

import java.util.List;

public class TreeViewAdapter extends BaseAdapter {

	public interface OnTitleClickListener{
		void onClick(int id);
	}
	public interface OnCheckStateChangedListener{
		void onChange();
	}
	private Context context;
	private List<ContentCommand> elements;
	/**
	 * Holder of the row being bound right now; it is reassigned on every getView call, so the
	 * click listeners capture element and position instead of this field.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private OnTitleClickListener mListener;
	private OnCheckStateChangedListener mCheckStateChangedListener;

	/**
	 * The list is stored by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public TreeViewAdapter(Context context, List<ContentCommand> elements) {
		super();
		this.context = context;
		this.elements = elements;
	}

	public void setOnTitleClickListener(OnTitleClickListener l) {
		this.mListener = l;
	}
	
	public void setOnCheckStateChangedListener(OnCheckStateChangedListener l) {
		this.mCheckStateChangedListener = l;
	}
	
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row looks up its views once and keeps them in a ViewHolder stored as the view's
		// tag; a recycled row reads that tag back.
		if (convertView == null) {
			if(inflater == null){
				inflater = LayoutInflater.from(context);
			}
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_tree_view_item, null);
			holder.IvIsFold = (ImageView) convertView
					.findViewById(R.id.iv_tree_is_fold);
			holder.TvTitle = (TextView) convertView
					.findViewById(R.id.tv_tree_title);
			holder.TvPage = (TextView) convertView.findViewById(R.id.tv_tree_page);
			holder.IvIsChecked = (ImageView) convertView
					.findViewById(R.id.iv_is_check);
			holder.GvTopic = (GridViewForListView) convertView
					.findViewById(R.id.gv_topic);
			holder.mLayoutTree = (LinearLayout) convertView.findViewById(R.id.layout_tree);
			holder.mLayoutTreeTitle = (RelativeLayout) convertView.findViewById(R.id.layout_tree_title);
			holder.mLayoutIsCheck = (RelativeLayout) convertView.findViewById(R.id.layout_is_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContentCommand element = elements.get(position);
		
		// Rows whose subtree has no topics hide the icon with INVISIBLE rather than GONE, so it
		// still takes up its space.
		if(!element.isNotTopics()){
			holder.IvIsChecked.setVisibility(View.VISIBLE);
			// Example: ids [a,b] with topicIds {a} give CHECK_STATE_NOT_ALL and the partly checked
			// icon; with {a,b,c} they give CHECK_STATE_ALL.
			switch (getCheckState(element)) {
			case ContentCommand.CHECK_STATE_ALL:
				holder.IvIsChecked.setImageResource(R.drawable.icon_checked_big);
				break;
			case ContentCommand.CHECK_STATE_NONE:
				holder.IvIsChecked
						.setImageResource(R.drawable.icon_uncheck);
				break;
			case ContentCommand.CHECK_STATE_NOT_ALL:
				holder.IvIsChecked.setImageResource(R.drawable.icon_check);
				break;

			default:
				break;
			}
		}else{
			holder.IvIsChecked.setVisibility(View.INVISIBLE);
		}
		
		// hasUsed is only ever set to true, so once a row is greyed it stays grey for as long as
		// this element object is used.
		initUseState(element);
		
		if(element.isHasUsed()){
			holder.TvTitle.setTextColor(context.getResources().getColor(R.color.text_light_gray));
			holder.TvPage.setTextColor(context.getResources().getColor(R.color.text_light_gray));
		}else{
			holder.TvTitle.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.TvPage.setTextColor(context.getResources().getColor(R.color.text_gray));
		}
		// If every id is already selected, all are removed from both sets; otherwise all are
		// added, so a partly checked node becomes fully checked. Example: ids [a,b] with topicIds
		// {a} give {a,b}. A node with no ids passes containsAll and nothing changes.
		holder.mLayoutIsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HomeworkGlobalObject.topicIds.containsAll(element.getAllChildTopicId())) {
					HomeworkGlobalObject.topicIds
							.removeAll(element
									.getAllChildTopicId());
					HomeworkGlobalObject.topicCurUsedIds.removeAll(element.getAllChildTopicId());
				} else {
					HomeworkGlobalObject.topicIds.addAll(
							element.getAllChildTopicId());
					HomeworkGlobalObject.topicCurUsedIds.addAll(element.getAllChildTopicId());
					
				}
				if(TreeViewAdapter.this.mCheckStateChangedListener!=null){
					mCheckStateChangedListener.onChange();
				}
				// Redrawing every row lets ancestor and descendant rows recompute their icons from
				// the changed set.
				notifyDataSetChanged();
			}
		});
		
		// Branch rows never show the topic grid; their arrow points up when fold is set and down
		// otherwise.
		if (element.getContentChilds() != null) {
			holder.GvTopic.setVisibility(View.GONE);
					if (element.isFold()) {
						holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_up);
					} else if(!element.isFold()){
						holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_down);
					}
					
					holder.IvIsFold.setVisibility(View.VISIBLE);
		} else {
			// A leaf shows its topic grid only when foldChild is set and topics is non-empty; a
			// fresh TopicGridViewAdapter is attached on every bind.
			if (element.isFoldChild()) {
				if(element.getTopics() != null && element.getTopics().size()>0){
					holder.GvTopic.setVisibility(View.VISIBLE);
					TopicGridViewAdapter mAdapter = new TopicGridViewAdapter(element.getTopics(), context);
					holder.GvTopic.setAdapter(mAdapter);
					mAdapter.setOnCheckStateChangeListener(new TopicGridViewAdapter.OnCheckStateChangeListener() {
						@Override
						public void onChange() {
							if(TreeViewAdapter.this.mCheckStateChangedListener!=null){
								mCheckStateChangedListener.onChange();
							}
							notifyDataSetChanged();
						}
					});
					holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_up);
					holder.IvIsFold.setVisibility(View.VISIBLE);
				}else{
					holder.GvTopic.setVisibility(View.GONE);
					holder.IvIsFold.setVisibility(View.GONE);
				}
			} else {
				if(element.getTopics() != null && element.getTopics().size()>0){
					holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_down);
					holder.IvIsFold.setVisibility(View.VISIBLE);
				}else{
					holder.IvIsFold.setVisibility(View.GONE);
				}
				holder.GvTopic.setVisibility(View.GONE);
			}
		}
		
		holder.mLayoutTreeTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mListener!=null){
					mListener.onClick(position);
				}
			}
		});
		// setMargins takes pixels, so each level indents by 30 pixels; level 2 gives a 60 pixel
		// left margin.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mLayoutTree.getLayoutParams();
		params.setMargins(element.getLevel() * 30, 0, 0,
				0);
		holder.mLayoutTree.setLayoutParams(params);
		holder.TvTitle.setText(element.getTitle());
		StringBuilder sb = new StringBuilder();
		// The label becomes "P" plus the page, so "12" gives "P12". A missing page or the text
		// "null" leaves it empty, which also clears the text of a recycled row.
		if(!StringUtil.isNullOrEmpty(element.getPage()) && !element.getPage().equals("null")){
			sb.append("P");
			sb.append(element.getPage());
			
		}
		holder.TvPage.setText(sb.toString());
		return convertView;
	}

	/**
	 * When topicIds is at least as large as the id list, flag counts matching pairs: equal to two
	 * gives ALL, between zero and two gives NOT_ALL, zero gives NONE. A smaller set cannot hold
	 * every id, so only overlap is tested. Example: topicIds {a,x} with ids [a,b] gives flag 1,
	 * NOT_ALL. A node with no ids gets ALL, since flag and two are both 0.
	 */
	public static int getCheckState(ContentCommand element) {
		int state = ContentCommand.CHECK_STATE_NONE;
		int one = HomeworkGlobalObject.topicIds.size();
		int two = element.getAllChildTopicId().size();
		int flag = 0;
		if (one >= two) {
			for (String id1 : HomeworkGlobalObject.topicIds) {
				for (String id2 : element.getAllChildTopicId()) {
					if (id1.equals(id2)) {
						flag++;
					}
				}
			}
			if (flag == two) {
				state = ContentCommand.CHECK_STATE_ALL;
			} else if (flag < two && flag>0){
				state = ContentCommand.CHECK_STATE_NOT_ALL;
			}else{
				state = ContentCommand.CHECK_STATE_NONE;
			}
		} else {
			boolean isContain = hasContain(element);
			if (isContain) {
				state = ContentCommand.CHECK_STATE_NOT_ALL;
			} else {
				state = ContentCommand.CHECK_STATE_NONE;
			}
		}
		return state;
	}

	/**
	 * Stops at the first id shared with topicIds; an empty id list or an empty set gives false.
	 */
	public static boolean hasContain(ContentCommand element) {
		boolean isContain = false;
		for (String topicId1 : element.getAllChildTopicId()) {
			for (String topicId2 : HomeworkGlobalObject.topicIds) {
				if (topicId2.equals(topicId1)) {
					isContain = true;
					break;
				}
			}
			if (isContain) {
				break;
			}
		}
		return isContain;
	}

	/**
	 * Same early-exit overlap test as hasContain, but against topicUsedIds; a null or empty set
	 * gives false.
	 */
	public boolean hasSameId(ContentCommand element) {
		boolean isHasSame = false;
		if (HomeworkGlobalObject.topicUsedIds != null&&HomeworkGlobalObject.topicUsedIds.size()!=0) {
			for (String id1 : HomeworkGlobalObject.topicUsedIds) {
				for (String id2 : element.getAllChildTopicId()) {
					if (id1.equals(id2)) {
						isHasSame = true;
						break;
					}
				}
				if (isHasSame) {
					break;
				}
			}
		}
		return isHasSame;
	}
	
	public void initUseState(ContentCommand element) {
		boolean isHasSame = hasSameId(element);
		if(isHasSame){
			element.setHasUsed(true);
		}
	}
	
	class ViewHolder {
		ImageView IvIsFold;
		TextView TvTitle;
		TextView TvPage;
		ImageView IvIsChecked;
		GridViewForListView GvTopic;
		LinearLayout mLayoutTree;
		RelativeLayout mLayoutTreeTitle;
		RelativeLayout mLayoutIsCheck;
	}

}
