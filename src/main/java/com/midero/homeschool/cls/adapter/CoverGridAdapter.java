/*
 * Recycler adapter for a grid of Cover items with single selection. nowSelectIndex holds the
 * chosen position, starting at -1 for none, and each holder checks its radio button when its
 * position equals it. onItemClick stores the tapped cell's position and rebinds every item, so the
 * old selection is unchecked and the new one checked. Callers can preset or read the choice with
 * setNowSelectIndex and getNowSelectIndex.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.Cover;
import com.makeramen.roundedimageview.RoundedImageView;

public class CoverGridAdapter extends BaseRecyclerViewAdapter<Cover> {
    private BaseActivity mActivity;
    /**
     * -1 means nothing is selected; setNowSelectIndex does not refresh rows, so set it before data
     * is shown or rows keep their old check state until rebound.
     */
    private int nowSelectIndex = -1;

    public CoverGridAdapter(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setNowSelectIndex(int position) {
        this.nowSelectIndex = position;
    }

    public int getNowSelectIndex() {
        return nowSelectIndex;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_item, parent, false);
        return new CoverViewHolder(mActivity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cover cover = mItemList.get(position);
        CoverViewHolder viewHolder = (CoverViewHolder) holder;
        viewHolder.bind(cover);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    class CoverViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<Cover> {


        private BaseActivity activity;
        @BindView(R.id.iv_cover)
        RoundedImageView iv_cover;
        @BindView(R.id.rb_flag)
        RadioButton rb_flag;
        Cover cover;

        @Override
        public void reset() {

        }

        @Override
        public void bind(Cover cover) {
            this.cover = cover;
            // img_id is passed to Glide as an Integer, which Glide loads as an Android resource
            // id.
            Glide.with(mActivity).load(Integer.valueOf(this.cover.getImg_id())).into(iv_cover);
            // Compares the adapter position, so the holder at position 3 is checked only when
            // nowSelectIndex is 3.
            rb_flag.setChecked(getAdapterPosition() == nowSelectIndex);

        }

        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
            // The selection follows the tapped holder's current adapter position.
            nowSelectIndex = getAdapterPosition();
            // Every row is refreshed because the previous selection's position is not kept: with 8
            // covers, positions 0 to 7 all rebind.
            notifyItemRangeChanged(0, mItemList.size());
        }

        public CoverViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }
    }
}
