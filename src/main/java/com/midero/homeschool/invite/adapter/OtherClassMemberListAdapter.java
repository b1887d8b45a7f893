/*
 * Shows class members in an expandable list grouped by the key AssortClassMemberPinyinList assigns
 * each member, with an invite button or a status label per member. setData stores the members and
 * rebuilds the grouping, after which group and child queries read from the assort object rather
 * than the raw list. Tapping an invite button records that child's group and child position and
 * passes the member's user id to the listener; the caller later calls setInviteMember, which marks
 * the member at the recorded positions as invited and redraws.
 */
package com.midero.homeschool.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.common.biz.LanguageComparator_CN;
import com.midero.homeschool.invite.bean.ClassMember;
import com.midero.homeschool.invite.business.AssortClassMemberPinyinList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OtherClassMemberListAdapter extends BaseExpandableListAdapter {
	private ClassMember mCreator;
	private OnInviteClickListener mListener;
	private int mCurrentInviteGroupPosition;
	private int mCurrentInviteChildPosition;
	private Context mContext;
	private ChildViewHolder mChildHolder;
	private ParentViewHolder mParentHolder;
	private List<ClassMember> mMembers;
	/**
	 * Holds the grouped members; sort replaces it with a fresh instance, so a reference obtained
	 * earlier from getAssort keeps pointing to the old grouping.
	 */
	private AssortClassMemberPinyinList assort = new AssortClassMemberPinyinList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	public OtherClassMemberListAdapter(Context context){
		mContext = context;
	}

	public ClassMember getCreator(){
		return mCreator;
	}
	
	/**
	 * members must be non-null, since sort iterates it directly; the list is kept, but display
	 * order comes from the grouping built in sort.
	 */
	public void setData(List<ClassMember> members){
		mMembers = members;
		sort();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the grouping in three steps: add every member, sort the group keys with the
	 * Chinese-aware comparator, then sort each group's members by display name with the same
	 * comparator, so both headers and rows follow that collation.
	 */
	private void sort() {
		assort = new AssortClassMemberPinyinList();
		for (ClassMember user : mMembers) {
			assort.getHashList().add(user);
		}
		assort.getHashList().sortKeyComparator(cnSort);
		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), new Comparator<ClassMember>() {
				@Override
				public int compare(ClassMember lhs, ClassMember rhs) {
					return cnSort.compare(lhs.getDisplayName(), rhs.getDisplayName());
				}
			});
		}
	}

	public void setOnInviteClickListener(OnInviteClickListener listener) {
		mListener = listener;
	}

	/**
	 * Returns the display names of group i in their sorted order, read from the current grouping.
	 */
	public List<String> getSortStringList(int i) {
		List<String> strs = new ArrayList<String>();
		for (ClassMember member : assort.getHashList().getValueListIndex(i)) {
			strs.add(member.getDisplayName());
		}
		return strs;
	}

	/**
	 * Acts on the positions saved by the most recent invite click; setData does not clear them, so
	 * after new data they may point at a different member. The updated member is written back at
	 * the saved child position.
	 */
	public void setInviteMember() {
		ClassMember member = getChild(mCurrentInviteGroupPosition,
				mCurrentInviteChildPosition);
		// 2: invitation sent
		member.setState(2);
		assort.getHashList().setValue(member, mCurrentInviteChildPosition);
		notifyDataSetChanged();
	}

	@Override
	public ClassMember getChild(int groupPosition, int childPosition) {
		return (ClassMember) assort.getHashList().getValueIndex(groupPosition,
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_othermember_list_child_item, null);
			mChildHolder = new ChildViewHolder();
			mChildHolder.mTvMemberName = (TextView) convertView
					.findViewById(R.id.tv_member_name);
			mChildHolder.mIvInviteMember = (ImageView) convertView
					.findViewById(R.id.iv_invite_member);
			mChildHolder.mTvMemberState = (TextView) convertView
					.findViewById(R.id.tv_member_state);
			convertView.setTag(mChildHolder);
		} else {
			mChildHolder = (ChildViewHolder) convertView.getTag();
		}
		final ClassMember member = (ClassMember) assort.getHashList()
				.getValueIndex(groupPosition, childPosition);
		mChildHolder.mTvMemberName.setText(member.getDisplayName());
		// state 1: can be invited, 0: already in the class, 2: invited
		if (member.getState() == 1) {
			mChildHolder.mIvInviteMember.setVisibility(View.VISIBLE);
			mChildHolder.mTvMemberState.setVisibility(View.GONE);
		} else if (member.getState() == 0) {
			mChildHolder.mIvInviteMember.setVisibility(View.GONE);
			mChildHolder.mTvMemberState.setVisibility(View.VISIBLE);
			mChildHolder.mTvMemberState.setText(mContext
					.getString(R.string.already_in));
		} else if (member.getState() == 2) {
			mChildHolder.mIvInviteMember.setVisibility(View.GONE);
			mChildHolder.mTvMemberState.setVisibility(View.VISIBLE);
			mChildHolder.mTvMemberState.setText(mContext
					.getString(R.string.invited));
		}
		// The listener is set on every bind so the captured positions and member match the row
		// this recycled view now shows.
		mChildHolder.mIvInviteMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Positions are saved before notifying, so setInviteMember can locate this
					// member once the listener's work is done.
					mCurrentInviteChildPosition = childPosition;
					mCurrentInviteGroupPosition = groupPosition;
					mListener.onClick(member.getUserId());

				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_member_list_group_item, null);
			convertView.setClickable(true);
			mParentHolder = new ParentViewHolder();
			mParentHolder.mTvSortName = (TextView) convertView
					.findViewById(R.id.tv_sort_name);
			convertView.setTag(mParentHolder);
		} else {
			mParentHolder = (ParentViewHolder) convertView.getTag();
		}
		// The header label is taken from the group's first member via getFirstChar.
		mParentHolder.mTvSortName.setText(assort.getFirstChar((ClassMember) assort
				.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	
	public class ChildViewHolder {
		public TextView mTvMemberName;
		public ImageView mIvInviteMember;
		public TextView mTvMemberState;
	}

	public class ParentViewHolder {
		public TextView mTvSortName;
	}

	public interface OnInviteClickListener {
		void onClick(String userId);
	}

	public AssortClassMemberPinyinList getAssort() {
		return assort;
	}
}
