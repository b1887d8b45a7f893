/*
 * Groups class members for an expandable list by the first letter of their pinyin name. setData
 * passes each member to an AssortClassMemberPinyinList, sorts the group keys with a Chinese-aware
 * comparator, then sorts each group's members by name with the same comparator. Every group and
 * child accessor reads from that assort structure, so the positions given to getChild and to the
 * listeners index the sorted groups, not the list passed in. Group headers show the first letter
 * of each group's first member. Child rows show the creator label for the member whose id matches
 * the logged-in user.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassMember;
import com.midero.homeschool.clazz.business.AssortClassMemberPinyinList;
import com.midero.homeschool.common.biz.LanguageComparator_CN;
import com.midero.homeschool.login.business.LoginBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class ClassMemberListAdapter extends BaseExpandableListAdapter {

    private List<ClassMember> mMembers;
    private ClassMember mCreator;
    /**
     * Starts as an empty instance so the group accessors work before setData; sort replaces it on
     * each call.
     */
    private AssortClassMemberPinyinList assort = new AssortClassMemberPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();

    private ChildViewHolder mChildHolder;
    private ParentViewHolder mParentHolder;
    private Context mContext;
    private OnChildItemLongClickListener mLongClickListener;
    private OnChildItemClickListener mClickListener;

    public ClassMemberListAdapter(Context context) {
        mContext = context;
    }

    public ClassMember getCreator() {
        return mCreator;
    }

    /**
     * members must be non-null because sort iterates over it.
     */
    public void setData(List<ClassMember> members) {
        mMembers = members;
        sort();
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh grouping on each call, so calling setData twice does not merge the earlier
     * members into the new data.
     */
    private void sort() {
        assort = new AssortClassMemberPinyinList(); // 将集合按名字转换成对应的拼音首字母
        for (ClassMember member : mMembers) {
            assort.getHashList().add(member);
        }
        assort.getHashList().sortKeyComparator(cnSort); // 将集合按拼音首字母排序

        // The group count is read once; sorting the members inside a group does not change it.
        int length = assort.getHashList().size();// 将根据拼音首字母排序后的分组，再按名字的拼音排序
        for (int i = 0; i < length; i++) {
            // Sorts, in place, the list that getValueListIndex returns, so later getValueIndex
            // calls see members in name order.
            Collections.sort(assort.getHashList().getValueListIndex(i), new Comparator<ClassMember>() {
                @Override
                public int compare(ClassMember lhs, ClassMember rhs) {
                    return cnSort.compare(lhs.getName(), rhs.getName());
                }
            });
        }
    }

    public void setOnChildItemLongClickListener(OnChildItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Returns the names of one group in the same sorted order the rows use.
     */
    public List<String> getSortStringList(int mGroupPosition) {
        List<String> strs = new ArrayList<String>();
        for (ClassMember member : assort.getHashList().getValueListIndex(mGroupPosition)) {
            strs.add(member.getName());
        }
        return strs;
    }

    /**
     * Removes m from the grouped lists and from mMembers, then redraws. Positions captured by
     * listeners before the removal can now refer to other members.
     */
    public void removeItem(ClassMember m) {
        assort.getHashList().remove(m);
        mMembers.remove(m);
        notifyDataSetChanged();
    }

    @Override
    public ClassMember getChild(int groupPosition, int childPosition) {
        return (ClassMember) assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int group, final int child, boolean isLastChild,
                             View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_member_list_child_item, null);
            // The holder is built only when a row is inflated, and is then reused through the
            // view's tag.
            mChildHolder = new ChildViewHolder();
            mChildHolder.mTvMemberName = (TextView) contentView.findViewById(R.id.tv_member_name);
            mChildHolder.mLayoutMember = (LinearLayout) contentView.findViewById(R.id.layout_class_member);
            mChildHolder.mTvCreator = (TextView) contentView.findViewById(R.id.tv_creator);
            mChildHolder.mViewDivider = contentView.findViewById(R.id.view_top_divider);
            contentView.setTag(mChildHolder);
        } else {
            mChildHolder = (ChildViewHolder) contentView.getTag();
        }
        // Only the first child of each group shows the top divider.
        if (child == 0) {
            mChildHolder.mViewDivider.setVisibility(View.VISIBLE);
        } else {
            mChildHolder.mViewDivider.setVisibility(View.GONE);
        }
        ClassMember member = (ClassMember) assort.getHashList().getValueIndex(group, child);
        mChildHolder.mTvMemberName.setText(member.getName());
        // Set on every bind, capturing the final group and child, so recycled rows report their
        // current positions. Returning true consumes the long press even without a listener, so no
        // click follows it.
        mChildHolder.mLayoutMember.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onClick(group, child);
                }
                return true;
            }
        });
        mChildHolder.mLayoutMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(group, child);
                }
            }
        });
        // Shows the creator label on the row whose id equals the logged-in user's id; member ids
        // must be non-null and a user must be logged in.
        if (member.getId().equals(LoginBusiness.getInstance().getLoginUser().userId)) {
            mChildHolder.mTvCreator.setVisibility(View.VISIBLE);
        } else {
            mChildHolder.mTvCreator.setVisibility(View.GONE);
        }
        return contentView;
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
                             View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_member_list_group_item, null);
            // A clickable header consumes taps itself, so a tap on a group header does not toggle
            // that group.
            contentView.setClickable(true);
            mParentHolder = new ParentViewHolder();
            mParentHolder.mTvSortName = (TextView) contentView.findViewById(R.id.tv_sort_name);
            contentView.setTag(mParentHolder);
        } else {
            mParentHolder = (ParentViewHolder) contentView.getTag();
        }
        // Takes the letter from the group's first member, so every group must hold at least one
        // member.
        mParentHolder.mTvSortName.setText(assort.getFirstChar((ClassMember) assort.getHashList().getValueIndex(groupPosition, 0)));
        return contentView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever the data changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public AssortClassMemberPinyinList getAssort() {
        return assort;
    }


    public interface OnChildItemLongClickListener {
        public void onClick(int group, int child);
    }

    public interface OnChildItemClickListener {
        public void onClick(int group, int child);
    }

    public class ChildViewHolder {
        public TextView mTvMemberName;
        public LinearLayout mLayoutMember;
        public TextView mTvCreator;
        public View mViewDivider;
    }

    public class ParentViewHolder {
        public TextView mTvSortName;
    }

}
