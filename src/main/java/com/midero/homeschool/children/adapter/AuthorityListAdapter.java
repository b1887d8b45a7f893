/*
 * Shows a list of Authority items in a RecyclerView, one authority_item_layout row per item with
 * its name, formatted usage deadline and an icon loaded through Glide. Each row's holder is
 * created with the adapter's activity, which Glide uses for the image load. ButterKnife fills the
 * holder's view fields in its constructor.
 */
package com.midero.homeschool.children.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.bean.Authority;
import com.midero.homeschool.util.common.DateUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class AuthorityListAdapter extends BaseRecyclerViewAdapter<Authority> {

    private BaseActivity mActivity;
    public AuthorityListAdapter(BaseActivity activity){
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AuthorityViewHolder.create(mActivity,parent);
    }

    /**
     * Binds the item at this position from the shared item list; the holder also keeps it in its
     * authority field.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AuthorityViewHolder)holder).bind(mItemList.get(position));
    }


    static class AuthorityViewHolder extends BaseViewHolder<Authority>{

        Authority authority;

        @BindView(R.id.flag_view)
        RoundedImageView flag_view;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_deadline)
        TextView tv_deadline;

        private BaseActivity activity;

        /**
         * Inflates against the parent so its layout parameters apply, but with attachToRoot false
         * because the RecyclerView adds the row itself.
         */
        public static AuthorityViewHolder create(BaseActivity activity,ViewGroup parent){
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.authority_item_layout, parent, false);
            return new AuthorityViewHolder(activity,itemView);
        }

        @Override
        public void bind(Authority authority) {
            this.authority = authority;
            tv_name.setText(authority.goods_name);
            tv_deadline.setText(DateUtil.FormatByTime(authority.usage_deadline ));
            // Glide.with(activity) ties the image request to that activity's lifecycle.
            Glide.with(activity).load(authority.icon_url).into(flag_view);
        }

        /**
         * Nothing to clear, since bind overwrites every shown field.
         */
        @Override
        public void reset() {}


        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
        }

        public AuthorityViewHolder(BaseActivity activity,View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this,itemView);
        }
    }
}
