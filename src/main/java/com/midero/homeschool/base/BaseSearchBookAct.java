/*
 * Abstract search screen for online books. It binds a search bar, a swipe list and an empty-state
 * stub, and leaves two things to subclasses: running the query through onLoadMore and handling a
 * chosen book through onBookItemClick. A search starts from the search button or a hot-word event;
 * both reset the list and then call onLoadMore. onLoadMore is empty here, so results appear only
 * when a subclass overrides it and passes them to bindSearchData. A tapped row goes out as a
 * SearchBookSelMessage on the event bus and comes back in through onSearchBookSelMessage. The
 * nested adapter mixes book rows with one footer row, which it recognises by a sentinel id.
 */
package com.midero.homeschool.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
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
import com.midero.homeschool.eventbus.SearchHotWordMessage;
import com.midero.homeschool.eventbus.resbox.SearchBookSelMessage;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireSearchView;
import com.midero.homeschool.widget.AdmireTextView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索界面
 */
@Deprecated
public abstract class  BaseSearchBookAct extends FoundationActivity implements CompatSwipeRefreshLayout.OptListener {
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
     * Taken from the swipe layout in init rather than bound by annotation, so it is null until
     * init runs.
     */
    public AdmireListView mBookList;
    /**
     * Created in init; resetStatus, bindSearchData and checkProductListStatus all read it, so none
     * of them may run before init.
     */
    public SearchBookListAdapter mAdapter;
    /**
     * Paging position, set back to 0 on every new search by resetStatus; this class never reads or
     * advances it.
     */
    public int curIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before init, because init dereferences the bound views.
        ButterKnife.bind(this);
        init();
    }


    protected void init() {
        // Pull-to-refresh is switched off, and the activity registers itself for the layout's
        // onLoadMore and onRefresh callbacks.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOptListener(this);
        mBookList = swipeRefreshLayout.getAdmireListView();
        mBookList.addItemDecoration(
                new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f)
                        .enableSpanLine().spanEnablePlace(2));
        mBookList.setAdapter(mAdapter = new SearchBookListAdapter());

        // Clearing the search box empties the list and hides both the list and the empty view,
        // returning the screen to its blank state.
        etSearch.setOptListener(new AdmireSearchView.OptListener() {
            @Override
            public void onCleanSearch() {
                resetStatus();
                emptyView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        });

        // The hint text is built only when the stub inflates, which happens the first time
        // checkProductListStatus makes it visible.
        emptyView.setOnInflateListener(new ViewStubCompat.OnInflateListener() {
            @Override
            public void onInflate(ViewStubCompat stub, View inflated) {
                if (null != inflated) {
                    TextView desView = (TextView) inflated.findViewById(R.id.des_view);
                    if (null != desView) {
                        StringBuilder desStr = new StringBuilder();
                        desStr.append("1\u3001试试更换关键词，如语文，如一年级，可以搜索到更多内容哦；\n" +
                                "2\u3001如果没有你要找的学习资料，可以联系客服登记，点击 联系客服；");
                        SpannableString spannStr = new SpannableString(desStr);
                        // The span runs from length-6 to length-1, so it covers the five
                        // characters just before the final full-width semicolon (a space and the
                        // last four characters). Only that trailing text opens the customer
                        // service centre.
                        spannStr.setSpan(
                                new AdmireTextView.CustomClickableSpan(getResources().getColor(R.color.bg_color_primary),
                                        new AdmireTextView.CustomClickableSpan.OptListener() {
                                            @Override
                                            public void onClick(View view) {
                                                QiyuCSBiz.toCustomerServiceCentre(view.getContext(), "", "搜索", "商品搜索");
                                            }
                                        }),
                                desStr.length() - 6, desStr.length() - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        desView.setText(spannStr);
                        // Without LinkMovementMethod the span would be drawn, but taps on it would
                        // never reach its click listener.
                        desView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        });

    }

    /**
     * Starts a fresh search: the paging index goes back to 0 and every row, footer included, is
     * removed.
     */
    public void resetStatus() {
        curIndex = 0;
        mAdapter.clearItemList();
    }

    /**
     * Shows the list when the adapter holds any row and the empty view otherwise; a null adapter
     * counts as empty. The footer counts as a row, but bindSearchData only adds it to a non-empty
     * list.
     */
    public void checkProductListStatus() {
        if (null != mAdapter && 0 != mAdapter.getItemCount()) {
            emptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty page is appended. A null or empty page means no more results, so the method
     * leaves exactly one footer at the end. Example: ten books plus a footer make eleven rows; an
     * empty page finds the footer at index 10, removes it, and appends a new one because ten rows
     * remain, leaving eleven rows. If the list is empty, nothing is added.
     */
    protected void bindSearchData(ArrayList<OnlineBookBean> bookBeanList) {
        if (bookBeanList != null && bookBeanList.size() > 0) {
            mAdapter.addItemList(bookBeanList);
        } else {
            int lastIndex = mAdapter.getItemCount() - 1;
            // The footer check runs only when there are at least two rows; a lone row at index 0
            // is not inspected.
            if (lastIndex > 0) {
                OnlineBookBean tmpBookBean = mAdapter.getItemList().get(lastIndex);
                if (SearchBookListAdapter.FOOT_KEY_STR.equals(tmpBookBean.id)) {
                    mAdapter.getItemList().remove(tmpBookBean);
                    mAdapter.notifyItemRemoved(lastIndex);
                }
            }
            if (0 != mAdapter.getItemCount()) {
                OnlineBookBean onlineBookBean = new OnlineBookBean();
                onlineBookBean.id = SearchBookListAdapter.FOOT_KEY_STR;
                mAdapter.addItem(onlineBookBean);
            }
        }
    }

    /**
     * The search button runs the same reset-then-onLoadMore sequence as a hot-word pick.
     */
    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_search:
                resetStatus();
                onLoadMore(swipeRefreshLayout);
                break;
        }
    }

    /**
     * Fills the box with the chosen hot word and starts a new search. It runs on the main thread,
     * so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchHotWordMessage(SearchHotWordMessage msg) {
        etSearch.clearFocus();
        etSearch.setText(msg.wordStr);
        resetStatus();
        onLoadMore(swipeRefreshLayout);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Once the first layout pass finishes, the search field takes focus and the soft keyboard is
     * shown.
     */
    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        etSearch.requestFocus();
        ScreenUtil.input_method_show(this, etSearch);
    }

    /**
     * Receives the message posted by BookViewHolder.onItemClick and hands the book to the subclass
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchBookSelMessage(SearchBookSelMessage msg) {
        onBookItemClick(msg.bookBean);
    }

    /**
     * Empty here, so pressing search only clears the list until a subclass overrides this.
     */
    @Override
    public void onLoadMore(CompatSwipeRefreshLayout swipeLayout) {

    }

    @Override
    public void onRefresh(CompatSwipeRefreshLayout swipeLayout) {

    }

    public abstract void onBookItemClick(OnlineBookBean bookBean);

    /**
     * Row holder for one book: shows the cover, title and audio and analysis markers, and posts
     * the bound book on tap.
     */
    public static class BookViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {

        private OnlineBookBean bookBean;                    /* 当前课程 */


        public AdmireImageView bookCover;                    /* 课程封面 */
        public TextView bookName;                           /* 课程名称 */
        public View hasAudio;
        public View hasAnswer;


        /**
         * Child views are looked up once per holder, and every row gets a white background.
         */
        public BookViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(Color.WHITE);
            bookCover = (AdmireImageView)itemView.findViewById(R.id.book_cover_view);
            bookName = (TextView)itemView.findViewById(R.id.book_name_view);
            hasAudio = itemView.findViewById(R.id.has_audio);
            hasAnswer = itemView.findViewById(R.id.has_answer);
        }

        /**
         * Clears every displayed value so that a recycled holder shows nothing stale.
         */
        @Override
        public void reset() {
            bookBean = null;
            bookCover.setImageDrawable(null);
            bookName.setText(null);
            hasAudio.setVisibility(View.GONE);
            hasAnswer.setVisibility(View.GONE);
        }

        /**
         * Resets first so a recycled row drops its old state, then fills the row from the bean.
         * basicInfo must be non-null, or this throws a NullPointerException.
         */
        @Override
        public void bind(OnlineBookBean onlineBookBean) {
            reset();
            bookBean = onlineBookBean;
            hasAudio.setVisibility(onlineBookBean.hasAudio ? View.VISIBLE : View.GONE);
            hasAnswer.setVisibility(onlineBookBean.hasAnalysis ? View.VISIBLE : View.GONE);
            bookCover.setImage(onlineBookBean.basicInfo.cover);
            bookName.setText(onlineBookBean.basicInfo.title);
        }

        /**
         * Posts whichever book was bound last; before any bind, or after reset, the message
         * carries null.
         */
        @Override
        public void onItemClick(View v) {
            EventBusHelper.post(new SearchBookSelMessage(bookBean));
        }

    }

    /**
     * Adapter for search results: a row whose id equals FOOT_KEY_STR is drawn as the no-more
     * footer, and every other row as a book.
     */
    public static class SearchBookListAdapter extends BaseRecyclerViewAdapter<OnlineBookBean> {
        public static final int TYPE_FOOT = 1;
        public static final int TYPE_ITEM = 2;

        public static final String FOOT_KEY_STR = "_foot_bar_view";

        @Override
        public int getItemViewType(int position) {
            if (FOOT_KEY_STR.equals(mItemList.get(position).id)) {
                return TYPE_FOOT;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer uses the list widget's no-more holder; the parent's context must be a
            // BaseActivity or the cast fails.
            if (TYPE_FOOT == viewType) {
                return AdmireListView.NoMoreViewHolder.create((BaseActivity) parent.getContext(), parent);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_recomment_for_you_list_item, parent, false);
                return new BookViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer needs no data, so binding is skipped for it; any other holder is cast to
            // BookViewHolder.
            if (TYPE_FOOT != getItemViewType(position)) {
                ((BookViewHolder)holder).bind(mItemList.get(position));
            }
        }
    }
}
