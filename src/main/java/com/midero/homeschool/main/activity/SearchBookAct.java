/*
 * Runs a book search screen. Text from the search box, or a hot word received as a message, goes
 * to SearchAllBookPresenter. The presenter's bindBookList callback fills a RecyclerView adapter,
 * and the screen then shows either the list or an empty-state stub. The current keyword is kept in
 * the presenter's static keyWord field, which the row holders read to highlight titles and to open
 * a category search from a footer row. Tapping a book row posts a SearchBookSelMessage over the
 * event bus, and this activity's subscriber turns it into a jump to the product detail screen.
 */
package com.midero.homeschool.main.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.eventbus.SearchHotWordMessage;
import com.midero.homeschool.eventbus.resbox.SearchBookSelMessage;
import com.midero.homeschool.main.presenter.SearchAllBookPresenter;
import com.midero.homeschool.main.view.ISearchAllBookView;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookSearchItemBean;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架搜索界面
 */
public class SearchBookAct extends FoundationActivity implements CompatSwipeRefreshLayout.OptListener, ISearchAllBookView {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.et_search)
    public AdmireSearchView etSearch;
    @BindView(R.id.tv_search)
    public TextView tvSearch;
    @BindView(R.id.swipe_list_view)
    public CompatSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    public ViewStubCompat emptyView;

    /**
     * Created in onCreate only after init() has run, so search() does nothing until this is set.
     */
    public SearchAllBookPresenter searchBookPresenter;
    public SearchBookListAdapter mAdapter;
    /**
     * The list view held inside swipeRefreshLayout; it receives mAdapter in init().
     */
    public AdmireListView mBookList;

    public static void launch(BaseActivity act) {
        ActivityUtil.next(act, SearchBookAct.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_search2);
        ButterKnife.bind(this);
        init();
        searchBookPresenter = new SearchAllBookPresenter(this, this);
    }

    protected void init() {
        // Pull-to-refresh is switched off, and onRefresh and onLoadMore have empty bodies, so the
        // listener set next only fills the interface.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOptListener(this);
        mBookList = swipeRefreshLayout.getAdmireListView();
        etSearch.setHint(getString(R.string.search_hint_1_str));
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so one Enter press starts one search instead
                // of one for the down event and one for the up event.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // 键盘搜索
                if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                    startSearch();
                    // Returning true consumes the key, so the search view does not also act on it.
                    return true;
                }
                return false;
            }
        });
        mBookList.setAdapter(mAdapter = new SearchBookListAdapter());
        etSearch.setOptListener(new AdmireSearchView.OptListener() {
            @Override
            public void onCleanSearch() {
                // Clearing the search box empties the adapter and hides both the list and the
                // empty stub, leaving a blank area until the next search.
                resetStatus();
                emptyView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        });
        // A ViewStubCompat inflates its layout the first time it is made visible, which happens in
        // checkProductListStatus; this listener then fills the hint text in the inflated view.
        emptyView.setOnInflateListener(new ViewStubCompat.OnInflateListener() {
            @Override
            public void onInflate(ViewStubCompat stub, View inflated) {
                if (null != inflated) {
                    TextView view = (TextView) inflated.findViewById(R.id.contact_customer_service_view);
                    if (null != view) {
                        SearchAllBookPresenter.bindSearchNotFoundHint(view);
                    }
                }
            }
        });
    }

    public void resetStatus() {
        mAdapter.clearItemList();
    }

    /**
     * Called after each result binding. A missing adapter or zero items shows the empty stub and
     * hides the list, and otherwise the reverse. For example, bindBookList with an empty list
     * gives a getItemCount of 0, so the stub appears.
     */
    public void checkProductListStatus() {
        if (null == mAdapter || mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The binding class wires both ids to this method through a debouncing click listener, and the
     * switch picks the action by view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                goBack();
            }
            break;
            case R.id.tv_search: {
                startSearch();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Used by the search button and by the keyboard; it clears the old rows first so they
     * disappear before the new query is sent.
     */
    protected void startSearch() {
        resetStatus();
        search();
    }

    /**
     * Runs when a hot word is picked elsewhere: it writes the word into the box and searches, but
     * unlike startSearch it does not clear the adapter first. ThreadMode.MAIN keeps the view
     * updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchHotWordMessage(SearchHotWordMessage msg) {
        etSearch.clearFocus();
        etSearch.setText(msg.wordStr);
        search();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFloatMediaView();
    }

    /**
     * The onlyPlay flag is ignored; when the floating player exists, only its close control is
     * hidden.
     */
    @Override
    protected void hideFloatMediaView(boolean onlyPlay) {
        if (floatingDragger == null) {
            return;
        }
        floatingDragger.hideClose();
    }

    /**
     * After the layout pass, the search box takes focus and the soft keyboard opens, so the user
     * can type at once.
     */
    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        etSearch.requestFocus();
        ScreenUtil.input_method_show(this, etSearch);
    }

    /**
     * Receives the message posted by BookViewHolder.onItemClick, which routes a tap in the static
     * holder back to this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchBookSelMessage(SearchBookSelMessage msg) {
        onBookItemClick(msg.bookBean);
    }

    /**
     * String concatenation turns categoryType into text for the detail call.
     */
    public void onBookItemClick(OnlineBookBean item) {
        // 进入书详情界面
        DiscoveryBiz.getInstance().toProductDetail(this, item.id, item.categoryType + "");
    }

    @Override
    public void onRefresh(CompatSwipeRefreshLayout rootView) {

    }

    @Override
    public void onLoadMore(CompatSwipeRefreshLayout rootView) {

    }

    /**
     * Stores the box text in the presenter's static keyWord before querying. Book rows read it to
     * highlight titles, and footer rows pass it to the category search screen, so it must be set
     * before results are bound.
     */
    public void search() {
        if (null != searchBookPresenter) {
            SearchAllBookPresenter.keyWord = etSearch.getText().toString();
            searchBookPresenter.searchAllCategory(this, SearchAllBookPresenter.keyWord);
        }
    }

    /**
     * Presenter callback with the result rows: the rows are handed to the adapter, and the list or
     * empty-stub visibility is then recomputed.
     */
    @Override
    public void bindBookList(ArrayList<OnlineBookSearchItemBean> list) {
        mAdapter.setItemList(list);
        checkProductListStatus();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSessionTokenMessage(MediaSessionTokenMessage msg) {
        floatingDragger.connectSession(msg.sessionToken);
    }

    /**
     * Holds a flat list of mixed rows. Each OnlineBookSearchItemBean carries its own view type, so
     * category headings, footers, the contact hint and books share one RecyclerView.
     */
    public static class SearchBookListAdapter extends BaseRecyclerViewAdapter<OnlineBookSearchItemBean> {

        public static final String FOOT_KEY_STR = "_foot_bar_view";

        public static final int TYPE_FOOT = 1;
        public static final int TYPE_ITEM = 2;

        public SearchBookListAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the row's type field as is; onCreateViewHolder turns any value other than 1,
            // 4 or 8 into a book row.
            return mItemList.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (TYPE_FOOT == viewType) {
                // Type 1 inflates the category title layout, whose root is itself a TextView,
                // hence the cast.
                TextView rootView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_search_book_category_title, parent, false);
                return new CategoryTitleHolder(rootView);
            } else if (4 == viewType) {
                return new CategoryFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_search_book_category_footer, parent, false));
            } else if (8 == viewType) {
                return new ContactCustomerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_search_book_contact_customer, parent, false));
            } else {
                return new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_search_book, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OnlineBookSearchItemBean bean = mItemList.get(position);
            // These branches mirror onCreateViewHolder, so each cast matches the holder created
            // for that type.
            if (TYPE_FOOT == getItemViewType(position)) {
                ((CategoryTitleHolder) holder).bind(bean);
            } else if (4 == getItemViewType(position)) {
                ((CategoryFooterHolder) holder).bind(bean);
            } else if (8 == getItemViewType(position)) {
                ((ContactCustomerHolder) holder).bind(bean);
            } else {
                // Book rows bind the nested onlineBookBean instead of the wrapper item.
                OnlineBookSearchItemBean item = mItemList.get(position);
                ((BookViewHolder) holder).bind(item.onlineBookBean);
            }
        }
    }

    /**
     * Row that shows the not-found hint; the bound item is ignored and the presenter fills in the
     * text.
     */
    public static class ContactCustomerHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookSearchItemBean> {

        TextView view;

        public ContactCustomerHolder(View itemView) {
            super(itemView);
            view = (TextView) itemView.findViewById(R.id.txt_view);
        }

        @Override
        public void bind(OnlineBookSearchItemBean item) {
            SearchAllBookPresenter.bindSearchNotFoundHint(view);
        }

        @Override
        public void reset() {

        }
    }

    /**
     * Heading row that shows a category name; reset clears the text.
     */
    public static class CategoryTitleHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookSearchItemBean> {

        TextView nameView;

        public CategoryTitleHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }

        @Override
        public void reset() {
            nameView.setText(null);
        }

        @Override
        public void bind(OnlineBookSearchItemBean item) {
            nameView.setText(item.categoryName);
        }
    }

    /**
     * Footer row that shows a count of further results in a category and opens that category's
     * search when tapped.
     */
    public static class CategoryFooterHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookSearchItemBean> {

        TextView footerInfoView;
        /**
         * Kept from bind so that onItemClick knows which category was tapped.
         */
        OnlineBookSearchItemBean bean;
        Resources res;

        public CategoryFooterHolder(View itemView) {
            super(itemView);
            res = itemView.getContext().getResources();
            footerInfoView = (TextView) itemView.findViewById(R.id.footer_info_view);
        }

        @Override
        public void reset() {
            footerInfoView.setText(null);
        }

        @Override
        public void bind(OnlineBookSearchItemBean item) {
            reset();
            bean = item;
            StringBuilder builder = new StringBuilder();
            // The count fills the resource's format argument. The span then colours the characters
            // from index 2 onward, as many as the count has digits. For a count of 35, "35" has
            // length 2, so characters 2 and 3 are coloured.
            builder.append(res.getString(R.string.search_more_count_hint_1_str, item.count));
            SpannableString spannableString = new SpannableString(builder);
            spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.bg_color_primary)), 2, 2 + ("" + item.count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            footerInfoView.setText(spannableString);
        }

        @Override
        public void onItemClick(View view) {
            // The context is cast to BaseActivity, so this row must sit inside one. The stored
            // keyword and the bean's category id and name go to the category search screen.
            AssortSearchBookActivity.launch((BaseActivity) view.getContext(), SearchAllBookPresenter.keyWord, bean.categoryId, bean.categoryName);
        }
    }

    /**
     * Book row with cover, highlighted title and a status view that appears when the book's online
     * value is not 2.
     */
    public static class BookViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {

        public View bookStatusView;
        public AdmireImageView bookCover;
        public TextView bookName;
        private OnlineBookBean bookBean;
        /**
         * Primary colour used to highlight the keyword inside the title.
         */
        private int lightColor;

        public BookViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(Color.WHITE);
            bookCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
            bookName = (TextView) itemView.findViewById(R.id.book_name_view);
            bookStatusView = itemView.findViewById(R.id.book_status_view);
            lightColor = itemView.getResources().getColor(R.color.bg_color_primary);
        }

        @Override
        public void reset() {
            bookBean = null;
            bookCover.setImageDrawable(null);
            bookName.setText(null);
            bookStatusView.setVisibility(View.GONE);
            bookCover.setAlpha(1.0f);
            bookName.setAlpha(1.0f);
            itemView.setEnabled(true);
        }

        @Override
        public void bind(OnlineBookBean item) {
            reset();
            bookBean = item;
            bookCover.setImage(item.basicInfo.cover);
            bookName.setText(SearchAllBookPresenter.generateKeyLightStr(item.basicInfo.title, SearchAllBookPresenter.keyWord, lightColor));
            // Any online value other than 2 shows the status view, halves the alpha of the cover
            // and title, and disables the row view. The next bind undoes all of this through
            // reset.
            if (2 != item.online) {
                bookStatusView.setVisibility(View.VISIBLE);
                bookCover.setAlpha(0.5f);
                bookName.setAlpha(0.5f);
                itemView.setEnabled(false);
            }
        }

        @Override
        public void onItemClick(View view) {
            // Posts the bound book; SearchBookAct.onSearchBookSelMessage receives it and opens the
            // detail screen.
            EventBusHelper.post(new SearchBookSelMessage(bookBean));
        }
    }
}
