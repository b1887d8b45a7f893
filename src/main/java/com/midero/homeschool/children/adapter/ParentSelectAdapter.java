/*
 * Lists Parent entries with a single-choice radio button: tapping a row makes it the selected row
 * and redraws every row, so only that one shows checked. The selection is the adapter position
 * kept in nowSelectIndex, which callers read through getNowSelectIndex. The holder is an inner
 * class so it can change that index and notify the adapter directly.
 */
package com.midero.homeschool.children.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.Parent;
import com.midero.homeschool.util.common.StringUtil;

public class ParentSelectAdapter extends BaseRecyclerViewAdapter<Parent> {

    private Context mActivity;
    /**
     * -1 means no row is selected yet. It is a position, not tied to a particular Parent, and
     * nothing here moves it when the list changes.
     */
    private int nowSelectIndex = -1;

    public ParentSelectAdapter(Context activity) {
        mActivity = activity;
    }

    public int getNowSelectIndex() {
        return nowSelectIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParentViewHolder(mActivity,LayoutInflater.from(parent.getContext()).inflate(R.layout.person_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mItemList.size() == 0)
            return;
        // A position past the end binds the last item instead of throwing; with 3 items, position
        // 5 shows item 2.
        Parent info = mItemList.get(position >= mItemList.size() ? mItemList.size() - 1 : position);
        ((ParentViewHolder) holder).bind(info);
    }

    @Override
    public int getItemCount() {
        // An unset list counts as empty.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ParentViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Parent> {
        @BindView(R.id.check_view)
        RadioButton cb_flag;

        @BindView(R.id.flag_view)
        HeadImgView flag_view;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_info)
        TextView tv_info;

        private Context activity;

        @Override
        public void reset() {
        }

        @Override
        public void bind(Parent parent) {
            if (!StringUtil.isNullOrEmpty(parent.user_name)) {
                // Head image shows the name without its first character, unless it is a single character
                if (parent.user_name.length() == 1) {
                    flag_view.setText(parent.user_name);
                } else {
                    flag_view.setText(parent.user_name.substring(1));
                }
            }
            tv_name.setText(parent.user_name);
            tv_info.setText(parent.identity_name);
            // Each rebound row compares its own position to the selection, which is how the
            // previous choice becomes unchecked.
            cb_flag.setChecked(getAdapterPosition() == nowSelectIndex);
        }


        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
            nowSelectIndex = getAdapterPosition();
            // Redraws all rows from 0 to the list size, since the previously checked row is not
            // tracked separately.
            notifyItemRangeChanged(0, mItemList.size());
        }

        public ParentViewHolder(Context activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }
    }
}
