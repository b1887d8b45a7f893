package com.midero.homeschool.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.List;

/**
 * Expandable list in which each group is a Child and its children are that Child's ClassItem
 * entries.
 */
public class ChildClassListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<Child> mChildClassInfos;
	private ParentViewHolder mParentHolder;
	private ChildViewHolder mChildHolder;

	private OnParentItemClickListener mParentClickListener;
	private OnChildItemClickListener mChildClickListener;

	public ChildClassListAdapter(Context context, List<Child> classInfos) {
		mChildClassInfos = classInfos;
		mContext = context;
	}

	public void setOnParentItemClickListener(OnParentItemClickListener listener) {
		mParentClickListener = listener;
	}

	public void setOnChildItemClickListener(OnChildItemClickListener listener) {
		mChildClickListener = listener;
	}

	public void setData(List<Child> classInfos) {
		mChildClassInfos = classInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// mChildClassInfos must be non-null, and each Child must have a non-null items list.
		return mChildClassInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildClassInfos.get(groupPosition).items.size();
	}

	@Override
	public Child getGroup(int groupPosition) {
		return mChildClassInfos.get(groupPosition);
	}

	@Override
	public ClassItem getChild(int groupPosition, int childPosition) {
		return mChildClassInfos.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds() returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_child_class_item_parent, null);
			mParentHolder = new ParentViewHolder();
			mParentHolder.mChildName = (TextView) convertView.findViewById(R.id.tv_child_name);
			mParentHolder.mLayoutParentItem = (LinearLayout) convertView.findViewById(R.id.layout_parent_item);
			mParentHolder.mUnReadCount = (TextView) convertView.findViewById(R.id.tv_unread_count);
			mParentHolder.mTvHasNewCommentMsg = (TextView) convertView.findViewById(R.id.tv_has_new_comment);
			mParentHolder.mIvIsFold = (ImageView) convertView.findViewById(R.id.iv_is_child_fold);
			mParentHolder.mLayoutIsFold = (RelativeLayout) convertView.findViewById(R.id.layout_is_child_fold);
			convertView.setTag(mParentHolder);
		} else {
			mParentHolder = (ParentViewHolder) convertView.getTag();
		}
		final Child childInfo = getGroup(groupPosition);
		// Recycled rows may still show the badge, so it is hidden before the counts are evaluated.
		mParentHolder.mTvHasNewCommentMsg.setVisibility(View.GONE);
		int newCommentMsg = 0;
		// Adds the stored new-comment counts of all the child's classes. A class with no stored
		// count adds 0.
		for (ClassItem classInfo : childInfo.items) {
			newCommentMsg = newCommentMsg
					+ PreferenceUtil.getInteger(mContext,
					"new_my_comments_count" + classInfo.classInfo.classId, 0);
		}
		if (newCommentMsg == 0) {
			mParentHolder.mTvHasNewCommentMsg.setVisibility(View.GONE);
		} else {
			mParentHolder.mTvHasNewCommentMsg.setVisibility(View.VISIBLE);
		}
		int unReadCount = 0;
		for (ClassItem classInfo : childInfo.items) {
			unReadCount = unReadCount + classInfo.latestMessage.unReadMessageCount;
		}
		// Unread messages outrank the comment badge: if any exist, the comment badge is hidden.
		// Example: 12 unread shows "N", 7 shows "7".
		if (unReadCount == 0) {
			mParentHolder.mUnReadCount.setVisibility(View.GONE);
		} else {
			mParentHolder.mUnReadCount.setVisibility(View.VISIBLE);
			mParentHolder.mTvHasNewCommentMsg.setVisibility(View.GONE);
			if (unReadCount > 9) {
				mParentHolder.mUnReadCount.setText("N");
			} else {
				mParentHolder.mUnReadCount.setText(String.valueOf(unReadCount));
			}
		}
		if (isExpanded) {
			mParentHolder.mIvIsFold.setImageResource(R.drawable.ic_arrow_up_s);
		} else {
			mParentHolder.mIvIsFold.setImageResource(R.drawable.ic_arrow_down_s);
		}
		mParentHolder.mChildName.setText(childInfo.name + mContext.getResources().getString(R.string.s_class));
		// A whole-row click reports false, so the listener can tell it apart from a fold-button
		// click.
		mParentHolder.mLayoutParentItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mParentClickListener != null) {
					mParentClickListener.onClick(groupPosition, false);
				}
			}
		});
		// A fold-button click reports true.
		mParentHolder.mLayoutIsFold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mParentClickListener != null) {
					if (isExpanded) {
						mParentHolder.mIvIsFold.setImageResource(R.drawable.ic_arrow_up_s);
					} else {
						mParentHolder.mIvIsFold.setImageResource(R.drawable.ic_arrow_down_s);
					}
					mParentClickListener.onClick(groupPosition, true);
				}

			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_child_class_item_child, null);
			mChildHolder = new ChildViewHolder();
			mChildHolder.mTvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
			mChildHolder.mLayoutChildItem = (RelativeLayout) convertView.findViewById(R.id.layout_child_item);
			mChildHolder.mLastMsgTime = (TextView) convertView.findViewById(R.id.tv_last_msg_time);
			mChildHolder.mLastMsgContent = (TextView) convertView.findViewById(R.id.tv_last_msg_content);
			convertView.setTag(mChildHolder);
		} else {
			mChildHolder = (ChildViewHolder) convertView.getTag();
		}
		ClassItem classInfo = getChild(groupPosition, childPosition);
		if (classInfo != null) {
			mChildHolder.mTvClassName.setText(classInfo.classInfo.className);
			mChildHolder.mLastMsgContent.setText(classInfo.latestMessage.messageContent);
		String time = DateUtil.getTopTime(classInfo.latestMessage.messageTime,false);
			// Messages from today show their time of day instead of the date label.
			if(time.equals("今天")){
				time = DateUtil.getSingleMessageTime(classInfo.latestMessage.messageTime);
				mChildHolder.mLastMsgTime.setText(time);
			}else{
				mChildHolder.mLastMsgTime.setText(time);
			}
			mChildHolder.mLayoutChildItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mChildClickListener != null) {
						mChildClickListener.onClick(groupPosition, childPosition);
					}
				}
			});
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable. Clicks come only through the row listener set in
		// getChildView.
		return false;
	}

	public class ParentViewHolder {
		public TextView mChildName, mUnReadCount, mTvHasNewCommentMsg;
		public LinearLayout mLayoutParentItem;
		public ImageView mIvIsFold;
		public RelativeLayout mLayoutIsFold;
	}

	private class ChildViewHolder {
		public TextView mTvClassName, mLastMsgContent, mLastMsgTime;
		public RelativeLayout mLayoutChildItem;
	}

	public interface OnParentItemClickListener {
		public void onClick(int groupPosition, boolean isFoldBtnClick);
	}

	public interface OnChildItemClickListener {
		public void onClick(int groupPosition, int childPosition);
	}
}
