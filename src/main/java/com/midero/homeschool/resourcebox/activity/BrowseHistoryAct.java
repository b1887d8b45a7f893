/*
 * Lists the stored book reading history and lets the user open an entry or clear all of it.
 * initData reads the history on an io thread, turns each record's data into an OnlineBookBean
 * carrying the record's URL, and posts each bean through mHandler to be appended to the adapter.
 * Its main-thread subscriber then enables the head bar's clear button or shows the empty view.
 * cleanAllHistory empties the list and shows the empty view at once, then asks ReadBookHistoryBiz
 * to delete the stored history without using its result.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.AppRunnable;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.adapter.BookListViewHolder;
import com.midero.homeschool.resourcebox.adapter.BrowseHistoryListAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.BookshelfBiz;
import com.midero.homeschool.resourcebox.biz.ReadBookHistoryBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.Headbar;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BrowseHistoryAct extends BaseActivity implements BookListViewHolder.OptListener {

    @BindView(R.id.history_list_view)
    AdmireListView historyListView;
    @BindView(R.id.sub_empty_view)
    ViewStubCompat emptyView;

    private BrowseHistoryListAdapter browseHistoryListAdapter;
    private Headbar headbar;

    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, BrowseHistoryAct.class, false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_history);
        ButterKnife.bind(this);
        setTitle(getString(R.string.browse_history_str));
        init();
        initData();
    }

    private void init() {
        headbar = getHeadbar();
        // The clear button starts disabled and is enabled only once initData finds at least one
        // history record.
        headbar.setRightBtnEnable(false);
        headbar.setRightBtnVisibility(View.VISIBLE);
        headbar.setRightBtnText(getString(R.string.clean_all_label_str));
        // Clicks on define_btn_ok in the head bar trigger clearing all history.
        headbar.setClickListener(new int[]{
                R.id.define_btn_ok
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.define_btn_ok:
                        // 清空所有
                        cleanAllHistory();
                        break;
                }
            }
        });
        // The adapter is created and assigned inline; the listener set next is what routes taps to
        // onItemClick.
        historyListView.setAdapter(browseHistoryListAdapter = new BrowseHistoryListAdapter());
        browseHistoryListAdapter.setOptListener(this);
        historyListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine().spanEnablePlace(2));
    }

    private void initData() {
        // The empty string only starts the chain and is ignored; both map steps run on the io
        // scheduler chosen by subscribeOn below.
        Observable.just("").map(new Func1<String, List<BookReadHistory>>() {
            @Override
            public List<BookReadHistory> call(String s) {
                return ReadBookHistoryBiz.getInstance().findBookReadHistorySync(BrowseHistoryAct.this);
            }
        }).map(new Func1<List<BookReadHistory>, List<BookReadHistory>>() {
            @Override
            public List<BookReadHistory> call(List<BookReadHistory> bookReadHistories) {
                if (bookReadHistories != null) {
                    for (BookReadHistory history : bookReadHistories) {
                        // Each record's stored data is decoded into a book bean, and the record's
                        // URL is attached so opening it later can pass historyUrl.
                        OnlineBookBean bookBean = GsonHelper.objectFromData(OnlineBookBean.class, history.getData());
                        bookBean.historyUrl = history.getUrl();
                        // This step runs off the main thread, so adapter additions are posted to
                        // mHandler; when mHandler is null the books are read but never shown.
                        if (mHandler != null) {
                            // Each runnable holds its own bean, so every posted task appends
                            // exactly the book it was created for.
                            mHandler.post(new AppRunnable<OnlineBookBean>(bookBean) {
                                @Override
                                public void run() {
                                    if(browseHistoryListAdapter != null){
                                        browseHistoryListAdapter.addItem(data);
                                    }
                                }
                            });
                        }
                    }
                }
                // The raw list is passed on so the subscriber only judges whether any history
                // exists.
                return bookReadHistories;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<BookReadHistory>>(this) {
            @Override
            public void onNext(List<BookReadHistory> result) {
                // A null or empty list shows the empty view and leaves the clear button disabled.
                if (result != null && result.size() > 0) {
                    headbar.setRightBtnEnable(true);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The screen is cleared before deletion finishes, and onNext ignores the Boolean, so the UI
     * stays empty even if deletion reports false.
     */
    protected void cleanAllHistory() {
        headbar.setRightBtnEnable(false);
        browseHistoryListAdapter.clearItemList();
        emptyView.setVisibility(View.VISIBLE);
        ReadBookHistoryBiz.getInstance().cleanReadHistory(this, new SimpleSubscriber<Boolean>(this) {
            @Override
            public void onNext(Boolean result) {

            }
        });
    }

    @Override
    public void onItemClick(View view, OnlineBookBean bean) {
        // Opens the book's detail the same way the bookshelf does, passing the saved historyUrl.
        BookshelfBiz.getInstance().toProductDetail(this, bean.id, bean.historyUrl);
    }

    @Override
    public boolean onItemLongClick(View view, OnlineBookBean bean) {
        // Returning false leaves the long-press unhandled, so history entries have no long-press
        // action.
        return false;
    }
}
