/*
 * Holds one row of the collected-books list. bind resets the row, then shows the date the book was
 * collected, its cover and title, and one inflated tag per sales point in a FlexboxLayout. Clicks
 * pass the wrapped OnlineBookBean to OptListener, not the collection item.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.CollectionBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.widget.AdmireImageView;

import java.text.SimpleDateFormat;

/**
 * 收藏的书籍列表视图管理类
 */
public class CollectionBookListViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<CollectionBookBean> {
    public interface OptListener {
        void onItemClick(View view, OnlineBookBean onlineBookBean);
        boolean onItemLongClick(View view, OnlineBookBean onlineBookBean);
    }

    protected CollectionBookBean itemBean;

    protected OptListener optListener;  // 操作监听器

    public AdmireImageView bookCover;   // 书籍封面
    public TextView bookName;   // 书籍名称
    public TextView collectionTimeView;//加入收藏的时间
    /**
     * dateFormat creates this on first use, then reuses it for every bind of this holder.
     */
    private SimpleDateFormat dateFormat;
    public FlexboxLayout flexboxLayout;

    public CollectionBookListViewHolder(View itemView, OptListener optListener) {
        super(itemView);
        this.optListener = optListener;
        itemView.setBackgroundColor(0xFFFFFFFF);

        bookCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
        bookName = (TextView) itemView.findViewById(R.id.book_name_view);
        collectionTimeView = (TextView) itemView.findViewById(R.id.collection_time_view);
        flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.sale_point_layout);
    }

    public static final CollectionBookListViewHolder create(ViewGroup parent, OptListener optListener){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_collection_book_list_item, parent, false);
        return new CollectionBookListViewHolder(itemView, optListener);
    }

    @Override
    public void reset() {
        itemBean = null;
        bookCover.setImageDrawable(null);
        bookName.setText(null);
        collectionTimeView.setText(null);
        // bind adds tag views, so without this a recycled row would pile up tags from earlier
        // books.
        flexboxLayout.removeAllViews();
    }

    /**
     * The format call reads the long as milliseconds since the epoch and writes it in the default
     * time zone.
     */
    private String dateFormat(long date){
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        }
        return dateFormat.format(date);
    }

    @Override
    public void bind(CollectionBookBean collectionBookBean) {
        reset();
        this.itemBean = collectionBookBean;
        collectionTimeView.setText(dateFormat(collectionBookBean.joinTime));
        OnlineBookBean onlineBookBean = collectionBookBean.bookBean;
        bookCover.setImage(onlineBookBean.basicInfo.cover);
        bookName.setText(onlineBookBean.basicInfo.title);
        // A null or empty list adds no tags, so the layout stays empty after reset.
        if(onlineBookBean.salesPoints != null && onlineBookBean.salesPoints.size()>0){
            for(OnlineBookBean.SalesPoints SalesPoints : onlineBookBean.salesPoints){
                // Inflating against flexboxLayout with attachToRoot false gives the tag Flexbox
                // layout params, and addView then attaches it.
                TextView view = (TextView) LayoutInflater.from(flexboxLayout.getContext()).inflate(R.layout.view_sales_point,flexboxLayout,false);
                view.setText(SalesPoints.name);
                flexboxLayout.addView(view);
            }
        }
    }

    @Override
    public void onItemClick(View view) {
        if (optListener != null) {
            // itemBean is read without a check, so a click must come after bind.
            optListener.onItemClick(view, itemBean.bookBean);
        }
    }

    @Override
    public boolean onItemLongClick(View view) {
        if (optListener != null) {
            optListener.onItemLongClick(view, itemBean.bookBean);
        }
        // Always consumes the long press, whatever the listener returns.
        return true;
    }
}
