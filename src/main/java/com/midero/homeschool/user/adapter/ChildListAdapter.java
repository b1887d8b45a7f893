/*
 * Shows a list of StudentInfo as plain TextViews built in code, one child's primitiveName per row,
 * with no layout file. setItemList stores the list but does not notify the adapter, so the caller
 * has to trigger a refresh after setting a new list.
 */
package com.midero.homeschool.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The children on the parent's personal info screen, one name per row.
 */
public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.ChildHolder> {
    private final BaseActivity activity;
    private List<StudentInfo> itemList = new ArrayList<>();

    public ChildListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setItemList(List<StudentInfo> itemList) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never meet a null. A
        // non-null list is kept by reference, not copied, so later changes by the caller show at
        // the next bind.
        this.itemList = itemList == null ? new ArrayList<StudentInfo>() : itemList;
    }

    @Override
    public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        // 12 dp converted to pixels, applied to all four sides.
        int padding = ScreenUtil.dpToPx(activity, 12);
        view.setPadding(padding, padding, padding, padding);
        // Each row spans the parent's full width and grows in height to fit the name.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildHolder holder, int position) {
        holder.name.setText(itemList.get(position).primitiveName);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ChildHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ChildHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
