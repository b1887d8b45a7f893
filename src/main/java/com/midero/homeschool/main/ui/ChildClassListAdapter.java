/*
 * Feeds an expandable list with one group per ChildClassInfo and, under it, one row per ClassItem
 * of its class message list. getGroupView adds up the unread counts and new-comment counts of all
 * the group's classes and draws them with helpers shared from TeacherClassListAdapter.
 * getChildView draws a class name and its last message through the same helper. Taps on a group or
 * child row go by position to listeners that are optional and may be set after construction.
 * setData swaps the list and redraws.
 */
package com.midero.homeschool.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.comment.business.CommentBusiness;

import java.util.List;

/**
 * The parent's children on the main screen, each with the classes it is in: the child's row sums
 * the unread messages and new comments of its classes, a class row shows its last message.
 */
public class ChildClassListAdapter extends BaseExpandableListAdapter {

	public interface OnParentItemClickListener {
		void onClick(int groupPosition);
	}

	public interface OnChildItemClickListener {
		void onClick(int groupPosition, int childPosition);
	}

	private final Context mContext;

	/**
	 * getGroupCount treats a null list as empty.
	 */
	private List<ChildClassInfo> mChildren;

	private OnParentItemClickListener mParentClickListener;

	private OnChildItemClickListener mChildClickListener;

	public ChildClassListAdapter(Context context, List<ChildClassInfo> children) {
		mContext = context;
		mChildren = children;
	}

	public void setData(List<ChildClassInfo> children) {
		mChildren = children;
		notifyDataSetChanged();
	}

	public void setOnParentItemClickListener(OnParentItemClickListener listener) {
		mParentClickListener = listener;
	}

	public void setOnChildItemClickListener(OnChildItemClickListener listener) {
		mChildClickListener = listener;
	}

	@Override
	public int getGroupCount() {
		return mChildren == null ? 0 : mChildren.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child positions are indexes into the group's class message list, which getChild reads
		// the same way.
		return getGroup(groupPosition).getClassMessageList().size();
	}

	@Override
	public ChildClassInfo getGroup(int groupPosition) {
		return mChildren.get(groupPosition);
	}

	@Override
	public ClassItem getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getClassMessageList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and child ids repeat from one group to the next, so ids are
		// reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_child_class_item_parent, null);
		}
		ChildClassInfo child = getGroup(groupPosition);
		int unread = 0;
		int newComments = 0;
		// Example: classes with unread 3 and 5 and new comments 0 and 2 give unread 8 and a
		// visible comment badge, which showUnreadCount then hides because unread is not zero.
		for (ClassItem item : child.getClassMessageList()) {
			// A class without a message state adds nothing to the unread count.
			unread += item.classMsgState == null ? 0 : item.classMsgState.unread_count;
			newComments += CommentBusiness.getNewCommentMsgCount(item.classInfo.getClassId());
		}
		((TextView) ViewHolder.get(convertView, R.id.tv_child_name))
				.setText(child.getChildName() + mContext.getString(R.string.s_class));
		TextView newComment = ViewHolder.get(convertView, R.id.tv_has_new_comment);
		// This is set before showUnreadCount because that call may hide the badge again; reversing
		// the order would undo that rule.
		newComment.setVisibility(newComments == 0 ? View.GONE : View.VISIBLE);
		TeacherClassListAdapter.showUnreadCount((TextView) ViewHolder.get(convertView, R.id.tv_unread_count), newComment, unread);
		((ImageView) ViewHolder.get(convertView, R.id.iv_is_child_fold))
				.setImageResource(isExpanded ? R.drawable.ic_arrow_up_s : R.drawable.ic_arrow_down_s);
		// The listener is set again on each bind because rows are reused, so a recycled row
		// reports its current groupPosition.
		ViewHolder.get(convertView, R.id.layout_parent_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at tap time, so a listener set after binding still gets the
				// tap.
				if (mParentClickListener != null) {
					mParentClickListener.onClick(groupPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_child_class_item_child, null);
		}
		ClassItem item = getChild(groupPosition, childPosition);
		((TextView) ViewHolder.get(convertView, R.id.tv_class_name)).setText(item.classInfo.getClassName());
		// The child layout must hold tv_last_msg_content and tv_last_msg_time, which
		// showLastMessage looks up.
		TeacherClassListAdapter.showLastMessage(mContext, convertView, item.classMsgState);
		ViewHolder.get(convertView, R.id.layout_child_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChildClickListener != null) {
					mChildClickListener.onClick(groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; taps reach the app only through the click listener on
		// layout_child_item.
		return false;
	}
}
