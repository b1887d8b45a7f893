/*
 * Lists schools and returns the tapped one, together with the current city, to the calling
 * activity. The adapter keeps two lists: the search results in mItemList and a separate hot-school
 * list. mHasHotSchool picks which of the two the count and binding read. Rows reuse the
 * post-receiver layout with the head image and check box hidden.
 */
package com.midero.homeschool.cls.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.activity.SchoolListActivity;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Schools found for the city (or the hot schools while hasHotSchool is set). Tapping one returns
 * it, with the city, to the caller with result code 2001.
 */
public class SchoolListAdapter extends BaseRecyclerViewAdapter<School> {
    private final BaseActivity mActivity;
    /**
     * Never null, because the setter replaces null with an empty list, so shown().size() cannot
     * fail while hot schools are shown.
     */
    private List<School> mHotSchoolList = new ArrayList<>();
    private boolean mHasHotSchool;

    public SchoolListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setHotSchoolList(List<School> hotSchoolList) {
        mHotSchoolList = hotSchoolList == null ? new ArrayList<School>() : hotSchoolList;
    }

    /**
     * Neither setter notifies the adapter, so a switch of lists shows only after the adapter is
     * next notified.
     */
    public void setHasHotSchool(boolean hasHotSchool) {
        mHasHotSchool = hasHotSchool;
    }

    /**
     * getItemCount and onBindViewHolder both read through here, so the count and the bound rows
     * always come from the same list.
     */
    private List<School> shown() {
        return mHasHotSchool ? mHotSchoolList : mItemList;
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, parent, false);
        view.findViewById(R.id.flag_view).setVisibility(View.GONE);
        view.findViewById(R.id.check_view).setVisibility(View.GONE);
        return new SchoolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SchoolViewHolder) holder).bind(shown().get(position));
    }

    class SchoolViewHolder extends BaseViewHolder<School> {
        private final TextView name;
        private School school;

        SchoolViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_name_left);
        }

        @Override
        public void bind(School data) {
            school = data;
            // A null entry binds as a blank row, and tapping it does nothing.
            name.setText(data == null ? null : data.getSchool_name());
        }

        @Override
        public void reset() {
            school = null;
            name.setText(null);
        }

        @Override
        public void onItemClick(View v) {
            if (school == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(IntentKey.SCHOOL, school);
            // The city is read from SchoolListActivity's static getter at tap time, not taken from
            // the school.
            bundle.putParcelable(IntentKey.CITY, SchoolListActivity.getCity());
            // Ends the screen with result code 2001 and a bundle holding the School and the City
            // as Parcelables.
            ActivityUtil.goBackWithResult(mActivity, 2001, bundle);
        }
    }
}
