/*
 * Shows the parent's bookshelf as a three-column grid of books, with one tab per category and an
 * entry into bought books. loadData fetches the shelf once, keeps it in bookshelfCache and adds a
 * tab per category whose tag holds that category's data; selecting or reselecting a tab makes
 * refreshAdapter refill the grid from that tag. onResume hands the cache to sortParentBookshelf
 * and then reselects the current tab so the grid is redrawn. A long-press opens a bottom sheet for
 * removing a book; a successful delete prunes bookshelfCache and the adapter in delProductCache
 * and posts a BookshelfDeleteMessage on the event bus.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.resbox.BookshelfDeleteMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.resourcebox.adapter.BookGridAdapter;
import com.midero.homeschool.resourcebox.adapter.BookGridViewHolder;
import com.midero.homeschool.resourcebox.bean.BookshelfBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.BookshelfBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;

/**
 * Implements OptListener so the grid adapter reports item taps and long-presses back to this
 * activity.
 */
public class BookshelfAct extends FoundationActivity implements BookGridViewHolder.OptListener {

    @BindView(R.id.bought_number_view)
    TextView boughtNumberView;
    @BindView(R.id.category_sel_view)
    TabLayout categorySelView;
    @BindView(R.id.product_list_view)
    RecyclerView productListView;
    @BindView(R.id.bought_area_layout_view)
    View boughtAreaLayoutView;
    private BookGridAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    @BindView(R.id.ll_empty)
    View llEmpty;
    /**
     * Latest shelf data from loadData or from the resume sort; null until the first load returns,
     * and delProductCache edits its category lists in place.
     */
    private BookshelfBean bookshelfCache;

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, BookshelfAct.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf);
        // Binding must follow setContentView so the @BindView fields find their views, and it must
        // precede init, which uses them.
        ButterKnife.bind(this);
        setTitle(getString(R.string.book_rack));
        init();
    }

    private void init() {
        // Three columns; the item decoration added below is given the same span count of 3.
        gridLayoutManager = new GridLayoutManager(this, 3);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // re-measuring itself on updates.
        productListView.setHasFixedSize(true);
        productListView.setItemAnimator(new NoFalshItemAnimator());
        productListView.setLayoutManager(gridLayoutManager);
        mAdapter = new BookGridAdapter();
        productListView.setAdapter(mAdapter);
        // Without this listener, taps and long-presses on books would not reach onItemClick and
        // onItemLongClick.
        mAdapter.setOptListener(this);
        productListView.addItemDecoration(new BaseRecyclerView.SimpleGridItemDecoration(this,
                ScreenUtil.dpToPx(this, 8), 3));
        // The help button belongs to the head bar and may not exist there, so it is shown and
        // wired only when found.
        View helpBtnView = getHeadbar().findView(R.id.define_btn_help);
        if (helpBtnView != null) {
            helpBtnView.setVisibility(View.VISIBLE);
            helpBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 帮助
                    HelpActivity.launch(BookshelfAct.this, HelpEnum.BOOKSHELF);
                }
            });
        }
        // Both selection and reselection refill the grid; reselection matters because onResume
        // calls select() on the tab that is already selected.
        categorySelView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshAdapter(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                refreshAdapter(tab);
            }
        });
        // Loading starts only after the tab listener is attached, so selecting the first tab when
        // data arrives fills the grid.
        loadData();
    }

    /**
     * Clears the grid and refills it from the CategoryData stored as the tab's tag, skipping null
     * books; a tab without such a tag leaves the grid untouched. Example: products [A, null, B]
     * put A and B in the grid.
     */
    protected void refreshAdapter(TabLayout.Tab tab) {
        if (tab.getTag() != null && tab.getTag() instanceof BookshelfBean.CategoryData) {
            BookshelfBean.CategoryData categoryData = (BookshelfBean.CategoryData) tab.getTag();
            int len = categoryData == null ? 0 : (categoryData.products == null ? 0 : categoryData.products.size());
            // Clearing happens before the length check, so a category with no products shows an
            // empty grid.
            mAdapter.clearItemList();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    OnlineBookBean bookBean = categoryData.products.get(i);
                    if (bookBean != null) {
                        mAdapter.addItem(bookBean);
                    }
                }
            }
        }
    }

    /**
     * Shows a loading dialog and fetches the shelf; a null result only shows the empty view and
     * adds no tabs.
     */
    private void loadData() {
        showLoadingDialog();
        BookshelfBiz.getInstance().getParentBookshelf(this, new SimpleSubscriber<BookshelfBean>(this) {
            @Override
            public void onNext(BookshelfBean bookshelfBean) {
                closeLoadingDialog();
                if (bookshelfBean == null) {
                    llEmpty.setVisibility(View.VISIBLE);
                } else {
                    bookshelfCache = bookshelfBean;
                    // The empty view depends on parentBookshelfCount alone, and the bought area is
                    // shown only when buyBookCount is above 0; for buyBookCount 5 the label reads
                    // "(5)".
                    llEmpty.setVisibility(bookshelfBean.parentBookshelfCount == 0 ? View.VISIBLE : View.GONE);
                    boughtAreaLayoutView.setVisibility(bookshelfBean.buyBookCount > 0 ? View.VISIBLE : View.GONE);
                    boughtNumberView.setText("("+bookshelfBean.buyBookCount+")");
                    int len = bookshelfBean.bookshelfData == null ? 0 : bookshelfBean.bookshelfData.size();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            BookshelfBean.CategoryData categoryData = bookshelfBean.bookshelfData.get(i);
                            // Each tab carries its CategoryData as its tag so refreshAdapter can
                            // rebuild the grid without another request; a null category gives an
                            // empty label.
                            TabLayout.Tab tab = categorySelView.newTab();
                            tab.setText(categoryData.category == null ? "" : categoryData.category.name);
                            tab.setTag(categoryData);
                            categorySelView.addTab(tab);
                        }
                        // Selecting the first tab runs refreshAdapter for it through the listener,
                        // whether TabLayout reports a selection or a reselection.
                        categorySelView.getTabAt(0).select();
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when bookshelfCache may still be null because
        // loadData has not returned; the result replaces the cache.
        BookshelfBiz.getInstance().sortParentBookshelf(this, bookshelfCache, new SimpleSubscriber<BookshelfBean>(this) {
            @Override
            public void onNext(BookshelfBean bookshelfBean) {
                bookshelfCache = bookshelfBean;
                // unbind sets this field to null, so a result arriving after that stops here
                // instead of touching views.
                if (categorySelView ==null){
                    return;
                }
                // With no tabs the position is -1 and getTabAt returns null, so nothing is
                // selected; otherwise select() on the current tab triggers onTabReselected and a
                // grid refresh.
                int position = categorySelView.getSelectedTabPosition();
                TabLayout.Tab tab = categorySelView.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /**
     * The bound click listener debounces taps on the bought area before this opens BoughtBookAct.
     */
    @OnClick(R.id.bought_area_layout_view)
    public void onBoughtViewClicked() {
        BoughtBookAct.launch(this);
    }

    @Override
    public void onItemClick(View view, OnlineBookBean bean) {
        // Opens the book's detail using its id together with its historyUrl.
        BookshelfBiz.getInstance().toProductDetail(this, bean.id, bean.historyUrl);
    }

    @Override
    public boolean onItemLongClick(View view, OnlineBookBean bean) {
        showOptDialog(bean);
        // Returning true marks the long-press as handled.
        return true;
    }

    /**
     * Builds a bottom sheet with a title entry naming the book, which only closes the sheet, a
     * remove entry carrying the bean, and a cancel button; every entry dismisses the sheet first.
     */
    public void showOptDialog(OnlineBookBean bean) {
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem<Object> titleItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        titleItem.text = String.format(getString(R.string.remove_book_from_bookshelf_hint_str),bean.basicInfo.title);
        titleItem.textSize=16;
        titleItem.textColor = getResources().getColor(R.color.black);
        dialog.addItem(titleItem);
        BottomSheetDialog.MenuItem<OnlineBookBean> removeItem = new BottomSheetDialog.MenuItem<OnlineBookBean>() {
            @Override
            public void onClick(OnlineBookBean data) {
                dialog.dismiss();
                showLoadingDialog();
                // The request uses the tapped book's id, but pruning and the broadcast use
                // result.bookId from the response; the loading dialog closes whether or not the
                // request succeeded.
                BookshelfBiz.getInstance().delBookFromBookshelf(BookshelfAct.this, data.id, new SimpleSubscriber<ResponseBean>(BookshelfAct.this) {
                    @Override
                    public void onNext(ResponseBean result) {
                        closeLoadingDialog();
                        if(result != null && result.reqSuccess()){
                            delProductCache(result.bookId);
                            // 广播书籍删除消息
                            EventBusHelper.post(new BookshelfDeleteMessage(result.bookId));
                        }
                    }
                });

                // The removal event is reported as soon as the request is sent, without waiting
                // for its outcome.
                UmengEventConst.umengEvent(BookshelfAct.this, "P_bookrack_remove");
            }
        };
        removeItem.text = getString(R.string.remove);
        // Setting data to the bean is what gives onClick the book to delete.
        removeItem.data = bean;
        removeItem.textColor = getResources().getColor(R.color.bg_color_tertiary);
        dialog.addItem(removeItem);
        BottomSheetDialog.MenuItem<Object> bottomBtn = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        bottomBtn.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(bottomBtn);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Walks every category in the cache, removes each book whose id equals bookId from both the
     * category list and the adapter, and counts the non-null books that remain. Example:
     * categories [A, B] and [A, C] with bookId A lose both A entries, count ends at 2 and the
     * empty view stays hidden.
     */
    private void delProductCache(String bookId) {
        if (bookshelfCache != null) {
            int len = bookshelfCache.bookshelfData == null ? 0 : bookshelfCache.bookshelfData.size();
            int count = 0;
            for (int i = 0; i < len; i++) {
                BookshelfBean.CategoryData categoryData = bookshelfCache.bookshelfData.get(i);
                if (categoryData != null) {
                    for (int j = 0; j < (categoryData.products == null ? 0 : categoryData.products.size()); j++) {
                        OnlineBookBean tmpBean = categoryData.products.get(j);
                        if (tmpBean != null) {
                            if (bookId.equals(tmpBean.id)) {
                                categoryData.products.remove(tmpBean);
                                mAdapter.delItem(tmpBean);
                                // After remove() the next book moves down to index j, so stepping
                                // back keeps it from being skipped; the loop bound re-reads the
                                // list size on each pass.
                                j--;
                            } else {
                                count++;
                            }
                        }
                    }
                }
            }
            // 所有adapter数据为0，则移除tab
            if (mAdapter.getItemCount() == 0) {
                // Only a tab after the first is removed; an emptied first tab at position 0 stays,
                // and -1 means no tab is selected.
                int position = categorySelView.getSelectedTabPosition();
                if (position > 0) {
                    categorySelView.removeTabAt(position);
                }
            }
            // count covers the remaining books of every category, not just the visible tab, so the
            // empty view appears only when no book is left anywhere.
            llEmpty.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
