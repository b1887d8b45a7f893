/*
 * Drives a flattened, indented outline of content entries where each row shows a title, an
 * optional page label, a fold arrow and a three-state check mark. Selection is not stored per row:
 * getCheckState compares the entry's getAllChildTopicId against the shared
 * ClassMessageGlobalObject.topicIds, and tapping the check area adds or removes all of those ids
 * at once. Entries with no child entries that are marked isFoldChild and have topics embed a
 * TopicGridViewAdapter, whose changes are forwarded to this adapter's check listener and redraw.
 * This adapter never changes fold state or the element list itself; title taps are only reported
 * by position.
 */
package com.midero.homeschool.clazz.message.adater;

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
import com.midero.homeschool.clazz.message.bean.ClassMessageGlobalObject;
import com.midero.homeschool.clazz.message.bean.ContentCommand;
import com.midero.homeschool.widget.GridViewForListView;
import com.midero.homeschool.util.common.StringUtil;

import java.util.List;

/**
 * 树形适配器
 */
public class TreeViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ContentCommand> elements;
	/**
	 * Holder of the row being bound; reassigned on every getView call.
	 */
	private ViewHolder holder;
	private OnTitleClickListener mListener;
	private OnCheckStateChangedListener mCheckStateChangedListener;

	/**
	 * Keeps the list by reference; the inflater is created lazily on the first inflation.
	 */
	public TreeViewAdapter(Context context, List<ContentCommand> elements) {
		super();
		this.context = context;
		this.elements = elements;
	}

	/**
	 * 树形文字点击事件
	 */
	public void setOnTitleClickListener(OnTitleClickListener listener) {
		mListener = listener;
	}

	public void setOnCheckStateChangedListener(OnCheckStateChangedListener listener) {
		mCheckStateChangedListener = listener;
	}

	class ViewHolder {
		ImageView IvIsFold;
		TextView TvTitle;
		TextView TvPage;
		GridViewForListView GvTopic;
		LinearLayout mLayoutTree;
		RelativeLayout mLayoutTreeTitle;
		RelativeLayout mLayoutIsCheck;
		ImageView IvIsChecked;
	}

	/**
	 * Receives the row's position in the flattened element list when its title area is tapped.
	 */
	public interface OnTitleClickListener {
		public void onClick(int position);
	}

	public interface OnCheckStateChangedListener {
		public void onChange();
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
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_tree_view_item, null);
			holder.IvIsFold = (ImageView) convertView.findViewById(R.id.iv_tree_is_fold);
			holder.TvTitle = (TextView) convertView.findViewById(R.id.tv_tree_title);
			holder.TvPage = (TextView) convertView.findViewById(R.id.tv_tree_page);
			holder.IvIsChecked = (ImageView) convertView.findViewById(R.id.iv_is_check);
			holder.GvTopic = (GridViewForListView) convertView.findViewById(R.id.gv_topic);
			holder.mLayoutTree = (LinearLayout) convertView.findViewById(R.id.layout_tree);
			holder.mLayoutTreeTitle = (RelativeLayout) convertView.findViewById(R.id.layout_tree_title);
			holder.mLayoutIsCheck = (RelativeLayout) convertView.findViewById(R.id.layout_is_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 取element对象
		final ContentCommand element = elements.get(position);

		// Only entries with topics show a check mark: -1 draws the unchecked icon, 1 the fully
		// checked one and 0 the partial one. Entries without topics hide it as INVISIBLE, which
		// keeps its layout space.
		if (!element.isNotTopics()) {
			holder.IvIsChecked.setVisibility(View.VISIBLE);

			switch (getCheckState(element)) {
				case -1:
					holder.IvIsChecked.setImageResource(R.drawable.icon_uncheck);
					break;
				case 1:
					holder.IvIsChecked.setImageResource(R.drawable.icon_checked_big);
					break;
				case 0:

					holder.IvIsChecked.setImageResource(R.drawable.icon_check);
					break;
			}
		}else {

			holder.IvIsChecked.setVisibility(View.INVISIBLE);
		}

		// initUseState can only set hasUsed to true, so once an entry shares an id with
		// topicUsedIds it stays grayed on every later bind.
		initUseState(element);
		if(element.isHasUsed()){
			holder.TvTitle.setTextColor(context.getResources().getColor(R.color.text_light_gray));
			holder.TvPage.setTextColor(context.getResources().getColor(R.color.text_light_gray));

		} else {
			holder.TvTitle.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.TvPage.setTextColor(context.getResources().getColor(R.color.text_gray));
		}

		holder.mLayoutIsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All-or-nothing toggle: if every child topic id is already selected, all are
				// removed from both shared collections; otherwise the whole child id list is
				// passed to addAll on both.
				if(ClassMessageGlobalObject.topicIds.containsAll(element.getAllChildTopicId())) {
					ClassMessageGlobalObject.topicIds.removeAll(element.getAllChildTopicId());
					ClassMessageGlobalObject.topicCurUsedIds.removeAll(element.getAllChildTopicId());

				}else {
					ClassMessageGlobalObject.topicIds.addAll(element.getAllChildTopicId());
					ClassMessageGlobalObject.topicCurUsedIds.addAll(element.getAllChildTopicId());

				}

				if (mCheckStateChangedListener != null) {
					mCheckStateChangedListener.onChange();
				}
				notifyDataSetChanged();
			}
		});

		// Hidden first so a recycled row never keeps a stale topic grid; only the branch for
		// entries marked isFoldChild that have topics shows it again.
		holder.GvTopic.setVisibility(View.GONE);
		// Entries with child entries show an arrow reflecting isFold: up when folded, down when
		// not.
		if (element.getContentChilds() != null) {
			// 已折叠
			if (element.isFold()) {
				holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_up);
			} else if (!element.isFold()) {
				holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_down);
			}
			holder.IvIsFold.setVisibility(View.VISIBLE);
		} else if (element.isFoldChild()) {

			// 是否有习题
			if (element.getTopics() != null && element.getTopics().size() > 0) {

				// A fresh TopicGridViewAdapter is built on every bind of this row; its toggles
				// notify this adapter so the parent check marks are recalculated.
				holder.GvTopic.setVisibility(View.VISIBLE);
				TopicGridViewAdapter mAdapter = new TopicGridViewAdapter(element.getTopics(), context);
				holder.GvTopic.setAdapter(mAdapter);
				mAdapter.setOnCheckStateChangeListener(new TopicGridViewAdapter.OnCheckStateChangeListener() {
					@Override
					public void onChange() {
						if (mCheckStateChangedListener != null) {
							mCheckStateChangedListener.onChange();
						}
						notifyDataSetChanged();
					}
				});
				holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_up);
				holder.IvIsFold.setVisibility(View.VISIBLE);
			} else {

				holder.GvTopic.setVisibility(View.GONE);
				holder.IvIsFold.setVisibility(View.GONE);
			}

		} else {

			// Entries not marked isFoldChild show a down arrow when they have topics to reveal,
			// and no arrow otherwise.
			if (element.getTopics() != null && element.getTopics().size() > 0) {
				holder.IvIsFold.setImageResource(R.drawable.icon_small_arrow_down);
				holder.IvIsFold.setVisibility(View.VISIBLE);
			} else {
				holder.IvIsFold.setVisibility(View.GONE);
			}

			holder.GvTopic.setVisibility(View.GONE);
		}

		holder.mLayoutTreeTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(position);
				}
			}
		});

		ViewGroup.LayoutParams lp = holder.mLayoutTree.getLayoutParams();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
		// Indents by 30 pixels per level, so level 2 gives a 60-pixel left margin; the cast
		// requires mLayoutTree to sit inside a LinearLayout.
		params.setMargins(element.getLevel() * 30, 0, 0, 0);
		holder.mLayoutTree.setLayoutParams(params);
		holder.TvTitle.setText(element.getTitle());
		String page = "";
		// A null, empty or literal "null" page gives an empty label; otherwise it gets a P prefix,
		// so "12" shows as "P12".
		if (!StringUtil.isNullOrEmpty(element.getPage()) && !element.getPage().equals("null")) {
			page = "P" + element.getPage();
		}
		holder.TvPage.setText(page);
		return convertView;
	}

	/**
	 * Returns 1 when every child topic id is selected, 0 when some are, and -1 when none are. When
	 * topicIds holds at least as many ids as the element, nested loops count matches: 3 selected
	 * ids covering 2 of 3 children give count 2, hence 0. With fewer selected ids it only asks
	 * hasContain, keeping 0 on any match. An element with no child ids counts as fully checked,
	 * since count 0 equals size 0.
	 */
	public int getCheckState(ContentCommand element) {
		int state = 0;
		int firstSelectSize = ClassMessageGlobalObject.topicIds.size();
		int elementSize = element.getAllChildTopicId().size();

		// 如果勾选的大于或者等于当前目录可选择的题目数量
		if (firstSelectSize >= elementSize) {
			int count = 0;
			for (String firstId : ClassMessageGlobalObject.topicIds) {
				for (String id : element.getAllChildTopicId()) {
					if (firstId.equals(id)) {
						count++;
					}
				}
			}

			if (count == elementSize) {
				state = 1;
			} else if (count < elementSize && count > 0) {
				state = 0;
			} else {
				state = -1;
			}

		}else if(!hasContain(element)){
			state = -1;
		}

		return state;

	}

	/**
	 * Returns true at the first child id found in topicIds, and false for an element with no child
	 * ids.
	 */
	public boolean hasContain(ContentCommand element){

		boolean state = false;

		for(String id: element.getAllChildTopicId()){
			for (String firstId:ClassMessageGlobalObject.topicIds){
				if(firstId.equals(id)){

					// 存在包含关系
					state = true;
					return state;
				}
			}
		}

		return state;
	}

	/**
	 * Same scan as hasContain but against topicUsedIds, which may be null or empty and then yields
	 * false.
	 */
	public boolean hasSameId(ContentCommand element){

		boolean state = false;

		if(ClassMessageGlobalObject.topicUsedIds!=null && ClassMessageGlobalObject.topicUsedIds.size()!=0){

			for (String id:ClassMessageGlobalObject.topicUsedIds){
				for(String usedId: element.getAllChildTopicId()){
					if(id.equals(usedId)){
						state = true;
						return state;
					}
				}
			}
		}

		return state;
	}

	public void initUseState(ContentCommand element){

		if(hasSameId(element)){
			element.setHasUsed(true);
		}
	}
}
