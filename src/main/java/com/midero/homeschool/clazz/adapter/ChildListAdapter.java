/*
 * Backs a selectable list of children. Each row shows a child's name, styled by its
 * joinClassStatus, and a selection mark driven by a parallel list of Booleans kept index-aligned
 * with the adapter's group. setDataList resets every flag to false, and the two setChooseStatus
 * overloads toggle or set a single flag. getChosenChildrenIds collects the ids at the selected
 * positions. addNewChhild inserts at the front of both lists so that the indexes stay aligned.
 */
package com.midero.homeschool.clazz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;

import java.util.ArrayList;
import java.util.List;

public class ChildListAdapter extends BaseGroupAdapter<Child> {

    /**
     * Holds one flag per row, at the same index as the child in the group; getView and
     * getChosenChildrenIds both depend on that alignment.
     */
    private List<Boolean> mChooseStatus;

    //第几个是选中的
    public ChildListAdapter(Context context) {
        super.init(context);
        mChooseStatus = new ArrayList<Boolean>();
    }


    public void setDataList(Group<Child> dataList) {
        this.setGroup(dataList);
        // Builds a fresh flag list sized to the new data so every row starts unselected; dataList
        // must be non-null because its size is read.
        mChooseStatus = new ArrayList<Boolean>();
        for (int i = 0; i < dataList.size(); i++) {
            mChooseStatus.add(false);
        }
    }

    public void setChooseStatus(int pos) {
        // Flips the flag at pos; pos must lie within the flag list.
        mChooseStatus.set(pos, !mChooseStatus.get(pos));
        notifyDataSetChanged();
    }

    public void setChooseStatus(int pos, boolean isChecked) {
        mChooseStatus.set(pos, isChecked);
        notifyDataSetChanged();
    }


    /**
     * Both lists grow at index 0, so existing rows shift down by one. Every earlier selection is
     * then cleared: adding a child while the child at index 0 is selected leaves nothing selected.
     */
    public void addNewChhild(Child child) {
        getGroup().add(0, child);
        mChooseStatus.add(0, false);
        // When the new entry is the only one, its flag is already false, so the reset is skipped.
        if (mChooseStatus.size() > 1) {
            setAllUnSelected();
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; addNewChhild calls notifyDataSetChanged afterwards.
     */
    public void setAllUnSelected() {
        for (int i = 0; i < mChooseStatus.size(); i++) {
            mChooseStatus.set(i, false);
        }
    }


    public List<String> getChosenChildrenIds() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < mChooseStatus.size(); i++) {
            if (mChooseStatus.get(i)) {
                ids.add(getItem(i).id);
            }
        }
        return ids;
    }

    /**
     * Returns the position of the single child whose joinClassStatus is 2, or -1 when there is
     * none or more than one. For example, statuses [4, 2, 6] give 1, and [2, 2] give -1.
     */
    public int hasSingleChildNotJoinClass() {
        int index = -1;
        int count = 0;
        // Starts at -1 so the increment at the top of each pass yields the current position.
        int i=-1;
        for (Child child : (Group<Child>) getGroup()) {
            i++;
            if (child.joinClassStatus == 2) {
                count++;
                index = i;
            }
        }
        return count == 1 ? index : -1;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_child_list_item, null);
        }
        TextView mTvChildName = ViewHolder.get(contentView, R.id.tv_child_name);
        ImageView mIvIsChoose = ViewHolder.get(contentView, R.id.iv_is_choose);
        RelativeLayout mLayoutItem = ViewHolder.get(contentView, R.id.layout_item);
        Child childinfo = getItem(position);
        // Only statuses 2, 4 and 6 set the name. Status 2 shows the plain name in gray; 4 and 6
        // add a bracketed has_join or waiting_for_verify label in the lighter gray.
        if (childinfo.joinClassStatus == 2) {
            mTvChildName.setText(childinfo.name);
            mTvChildName.setTextColor(getContext().getResources().getColor(R.color.text_gray));
        } else if (childinfo.joinClassStatus == 4) {
            mTvChildName.setText(childinfo.name + " <" + getContext().getString(R.string.has_join) + ">");
            mTvChildName.setTextColor(getContext().getResources().getColor(R.color.text_light_gray));
        } else if (childinfo.joinClassStatus == 6) {
            mTvChildName.setText(childinfo.name + " <" + getContext().getString(R.string.waiting_for_verify) + ">");
            mTvChildName.setTextColor(getContext().getResources().getColor(R.color.text_light_gray));
        }
        // A selected row shows the check image on a light blue background. INVISIBLE rather than
        // GONE keeps the image's space in the row.
        if (mChooseStatus.get(position) == true) {
            mIvIsChoose.setVisibility(View.VISIBLE);
            mLayoutItem.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue));
        } else {
            mIvIsChoose.setVisibility(View.INVISIBLE);
            mLayoutItem.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        return contentView;
    }
}
