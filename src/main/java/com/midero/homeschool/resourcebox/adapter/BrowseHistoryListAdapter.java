/*
 * Lists browse-history books with the shared BookListViewHolder row, on a white background and
 * with the audio and answer indicators always hidden. The listener given to setOptListener is
 * handed to each holder as it is created.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

public class BrowseHistoryListAdapter extends BaseRecyclerViewAdapter<OnlineBookBean> {

    /**
     * Captured when holders are created, so it must be set before the list first lays out; a later
     * call only reaches holders created afterwards.
     */
    private BookListViewHolder.OptListener optListener;
    public void setOptListener(BookListViewHolder.OptListener optListener) {
        this.optListener = optListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recomment_for_you_list_item, parent, false);
        root.setBackgroundColor(Color.WHITE);
        return new HistoryViewHolder(root, optListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.bind(mItemList.get(position));
    }


    public static class HistoryViewHolder extends BookListViewHolder {
        public HistoryViewHolder(View itemView, OptListener optListener) {
            super(itemView, optListener);
        }

        @Override
        public void bind(OnlineBookBean bookBean) {
            super.bind(bookBean);

            // Hidden after super.bind, so these icons stay hidden on history rows whatever the
            // base holder set.
            hasAudio.setVisibility(View.GONE);
            hasAnswer.setVisibility(View.GONE);
        }
    }
}
