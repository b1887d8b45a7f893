/*
 * The row type comes from each item's id, so a foot row is any OnlineBookBean whose id equals
 * FOOT_TAG, placed in the list by the caller like a book. Book rows take their cover and
 * highlighted title from basicInfo using the current keyword, while foot rows only fill a hint
 * text. Each BookHolder resets before it binds, because a recycled holder still carries the alpha,
 * status badge and enabled state of the book it showed before.
 */
package com.midero.homeschool.main.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.main.presenter.SearchAllBookPresenter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.widget.AdmireImageView;

/**
 * J5's book results of one category (AssortSearchBookActivity, PastProductListActivity, on the
 * support library's list): each book with the search keyword lit in its title; a book that is not
 * online is dimmed and can't be opened. The item whose id is FOOT_TAG is the "not found? ask us"
 * row at the end.
 */
public class AssortBookListAdapter extends BaseRecyclerViewAdapter<OnlineBookBean> {

    public static final String FOOT_TAG = "_foot_bar_view";
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;
    /** OnlineBookBean.online of a book that is on sale */
    private static final int ONLINE = 2;

    private final BaseActivity activity;
    /**
     * The keyword is kept non-null because setKeyWord turns null into "".
     */
    private String keyWord = "";

    public AssortBookListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Only rows bound after this call use the new keyword. Rows already on screen keep their old
     * highlight until they are bound again.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord == null ? "" : keyWord;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with a null id is a book row, because the equals call is made on FOOT_TAG.
        return FOOT_TAG.equals(mItemList.get(position).id) ? TYPE_FOOT : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOT) {
            return new FootHolder(inflater.inflate(R.layout.view_item_search_book_contact_customer, parent, false));
        }
        return new BookHolder(inflater.inflate(R.layout.view_item_search_book, parent, false));
    }

    /**
     * The cast holds for every holder this adapter creates, since both holder types extend
     * BaseViewHolder of OnlineBookBean.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder<OnlineBookBean>) holder).bind(mItemList.get(position));
    }

    class BookHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {
        private final AdmireImageView bookCover;
        private final TextView bookName;
        private final View bookStatusView;
        private final int lightColor;
        /**
         * This is the book bound last, and it is null after reset. onItemClick reads it so a click
         * acts on the row's current item.
         */
        private OnlineBookBean book;

        BookHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(Color.WHITE);
            bookCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
            bookName = (TextView) itemView.findViewById(R.id.book_name_view);
            bookStatusView = itemView.findViewById(R.id.book_status_view);
            // The highlight colour is read once per holder, not on every bind.
            lightColor = itemView.getResources().getColor(R.color.bg_color_primary);
        }

        @Override
        public void bind(OnlineBookBean item) {
            // Reset clears the cover, title, badge, alpha and enabled state left over from the
            // previous item.
            reset();
            book = item;
            // Without basicInfo, the cover and title stay empty from the reset.
            if (item.basicInfo != null) {
                bookCover.setImage(item.basicInfo.cover);
                bookName.setText(SearchAllBookPresenter.generateKeyLightStr(item.basicInfo.title, keyWord, lightColor));
            }
            // Any online value other than 2, such as 0 or 1, shows the status badge and draws the
            // cover and title at half opacity.
            if (ONLINE != item.online) {
                bookStatusView.setVisibility(View.VISIBLE);
                bookCover.setAlpha(0.5f);
                bookName.setAlpha(0.5f);
                itemView.setEnabled(false);
            }
        }

        @Override
        public void reset() {
            book = null;
            bookCover.setImageDrawable(null);
            bookName.setText(null);
            bookStatusView.setVisibility(View.GONE);
            bookCover.setAlpha(1.0f);
            bookName.setAlpha(1.0f);
            itemView.setEnabled(true);
        }

        @Override
        public void onItemClick(View view) {
            // The online state is checked again here, apart from the disabled item view, so an
            // off-sale book never opens.
            if (book != null && ONLINE == book.online) {
                // The string concatenation passes categoryType in its string form.
                DiscoveryBiz.getInstance().toProductDetail(activity, book.id, book.categoryType + "");
            }
        }
    }

    /**
     * Being static, this holder has no access to the keyword or the activity.
     */
    static class FootHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {
        private final TextView hintView;

        FootHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.txt_view);
        }

        @Override
        public void bind(OnlineBookBean item) {
            SearchAllBookPresenter.bindSearchNotFoundHint(hintView);
        }

        @Override
        public void reset() {
        }
    }
}
