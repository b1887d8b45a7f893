/*
 * Holds one row of the online book list. bind clears the row with reset, then fills the cover,
 * title and audio and answer marks from the bean. It keeps the bean so taps can hand it to
 * OptListener, which is fixed when the holder is built.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.widget.AdmireImageView;

/**
 * 精品绘本列表视图管理类
 */
public class BookListViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {
    public interface OptListener {
        void onItemClick(View view, OnlineBookBean onlineBookBean);
        boolean onItemLongClick(View view, OnlineBookBean onlineBookBean);
    }

    /**
     * bind sets this and reset clears it, so a tap on an unbound row passes null to the listener.
     */
    protected OnlineBookBean bookBean;

    protected OptListener optListener;  // 操作监听器


    public AdmireImageView bookCover;   // 书籍封面
    public TextView bookName;   // 书籍名称
    public View hasAnswer;  // 包含答案标记
    public View hasAudio;   // 包含音频标记

    /**
     * Inflated with attachToRoot false, so the RecyclerView attaches the row itself while parent
     * still supplies the layout params.
     */
    public static final BookListViewHolder create(ViewGroup parent, OptListener optListener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recomment_for_you_list_item, parent, false);
        return new BookListViewHolder(itemView, optListener);
    }


    public BookListViewHolder(View itemView, OptListener optListener) {
        super(itemView);
        this.optListener = optListener;
        itemView.setBackgroundColor(0xFFFFFFFF);

        bookCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
        bookName = (TextView) itemView.findViewById(R.id.book_name_view);
        hasAudio = itemView.findViewById(R.id.has_audio);
        hasAnswer = itemView.findViewById(R.id.has_answer);
    }

    @Override
    public void reset() {
        bookBean = null;
        bookCover.setImageDrawable(null);
        bookName.setText(null);
        hasAudio.setVisibility(View.GONE);
        hasAnswer.setVisibility(View.GONE);
    }

    @Override
    public void bind(OnlineBookBean onlineBookBean) {
        reset();
        this.bookBean = onlineBookBean;
        hasAudio.setVisibility(onlineBookBean.hasAudio ? View.VISIBLE : View.GONE);
        hasAnswer.setVisibility(onlineBookBean.hasAnalysis ? View.VISIBLE : View.GONE);
        // basicInfo is read without a check here, so it must be non-null.
        bookCover.setImage(onlineBookBean.basicInfo.cover);
        bookName.setText(onlineBookBean.basicInfo.title);
    }

    @Override
    public void onItemClick(View view) {
        if (optListener != null) {
            optListener.onItemClick(view, bookBean);
        }
    }

    @Override
    public boolean onItemLongClick(View view) {
        if (optListener != null) {
            optListener.onItemLongClick(view, bookBean);
        }
        // Returns true whether or not a listener is set and ignores the listener's own result, so
        // the long press is always consumed.
        return true;
    }
}
