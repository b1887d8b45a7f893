/*
 * Lists the books in the user's bookrack, showing a local per-user cache first and then refreshing
 * that cache from ResBoxBiz. On each resume, initData runs a background chain that displays the
 * cached books, fetches the bookrack, replaces the cached rows with the fetched books, and
 * displays the cache again. refreshList is the only code that fills the list, and it reads only
 * the cache, never the fetched result, parsing each row's stored JSON back into a Book. A tap on a
 * book arrives as a BookListItemClickMessage and opens that book's directory; the header's right
 * button opens the web bookstore.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.storer.bean.cache.MiddUserBookrackCache;
import com.midero.db.storer.cache.UserBookrackImpl;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.resbox.BookListItemClickMessage;
import com.midero.homeschool.resourcebox.adapter.MyBookrackListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class MyBookrackActivity extends FoundationActivity {

    private MyBookrackListAdapter mMyBookrackListAdapter;
    @BindView(R.id.list)
    AdmireListView mListView;

    public static void launch(BaseActivity activity) {
        Bundle bundle = new Bundle();
        ActivityUtil.next(activity, MyBookrackActivity.class, bundle, 0, false);
    }

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_my_bookrack);
        ButterKnife.bind(this);
        setTitle(getString(R.string.my_bookrack_label_str));
        init();
    }

    /**
     * The headbar may be absent, in which case no store button is set up. The button's URL is the
     * resource box H5 base from ApiConst followed by the bookstore index page.
     */
    private void init() {
        Headbar headbar = getHeadbar();
        if (headbar != null) {
            headbar.setRightBtnVisibility(View.VISIBLE);
            headbar.setRightBtnText(getString(R.string.res_box));
            headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder resourceBoxUrl = new StringBuilder(ApiConst.getResourceBoxH5Url(MyBookrackActivity.this))
                            .append("/book-store/view/book-store-index.html");
                    ResBoxWebActivity.launch(MyBookrackActivity.this, resourceBoxUrl.toString(), null);
                }
            });
        }
        mListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5F).enableSpanLine());
        mMyBookrackListAdapter = new MyBookrackListAdapter(this);
        mListView.setAdapter(mMyBookrackListAdapter);
    }

    /**
     * The first map only triggers refreshList, so the cached list can appear while the fetch in
     * the second map is still running. Both maps and onNext run on io threads, which is why
     * refreshList posts to mHandler before it does anything.
     */
    private void initData() {
        String userId = UserBiz.getInstance().getUserId(this);
        Observable.just(userId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String userId) {
                        refreshList();
                        return userId;
                    }
                })
                .map(new Func1<String, ArrayList<Book>>() {
                    @Override
                    public ArrayList<Book> call(String userId) {
                        // Null books are skipped. A null or empty result still clears the cache
                        // below, so the following refreshList hides the list.
                        ArrayList<Book> books = (ArrayList<Book>) ResBoxBiz.getInstance().getBookRack(MyBookrackActivity.this);
                        int bookListCount = books == null ? 0 : books.size();
                        ArrayList<MiddUserBookrackCache> bookRackCacheArrayList = new ArrayList<MiddUserBookrackCache>(bookListCount);
                        for (int i = 0; i < bookListCount; i++) {
                            Book book = books.get(i);
                            if	(book	!= null)	{
                                bookRackCacheArrayList.add(book.toMiddUserBookrackCache());
                            }
                        }
                        // Clearing before inserting makes the cache hold exactly the fetched books
                        // rather than a merge with older rows.
                        UserBookrackImpl usbi = (UserBookrackImpl) UserCacheDbProvider.getInstance(userId).getUserBookrackCacheStorer(MyBookrackActivity.this);
                        if	(usbi	!=	null){
                            usbi.clearAll();
                            if (bookRackCacheArrayList.size()>0) {
                                usbi.insert(bookRackCacheArrayList);
                            }
                        }
                        return books;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<ArrayList<Book>>(this) {
                    @Override
                    public void onNext(ArrayList<Book> books) {
                        refreshList();
                    }
                });
    }

    /**
     * Posts to mHandler so it can be called from an io thread. The cache read and JSON parsing
     * then run on io, and the result is applied to the views on the main thread.
     */
    private void refreshList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String userId = UserBiz.getInstance().getUserId(MyBookrackActivity.this);

                Observable.just(userId)
                        .map(new Func1<String, ArrayList<Book>>() {
                            @Override
                            public ArrayList<Book> call(String s) {
                                UserBookrackImpl usbi = (UserBookrackImpl) UserCacheDbProvider.getInstance(s).getUserBookrackCacheStorer(MyBookrackActivity.this);
                                ArrayList<Book> books = new ArrayList<Book>();
                                if	(usbi	!=	null)	{
                                    List<MiddUserBookrackCache> books0 = usbi.findList();
                                    Book book;
                                    int listSize = books0 == null ? 0 : books0.size();
                                    for (int i = 0; i < listSize; i++) {
                                        MiddUserBookrackCache bookRackCache = books0.get(i);
                                        // Rows that are null, fail isValid, or whose data yields a
                                        // null Book are dropped, so the list only shows books that
                                        // could be rebuilt.
                                        if	(bookRackCache	!=	null&&bookRackCache.isValid()){
                                            book = GsonHelper.objectFromData(Book.class	,bookRackCache.data);
                                            if	(book	!=	null)	{
                                                books.add(book
                                                );
                                            }
                                        }
                                    }
                                }
                                return books;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<ArrayList<Book>>(MyBookrackActivity.this) {
                            @Override
                            public void onNext(ArrayList<Book> books) {
                                // An empty result clears the adapter and hides the list view
                                // instead of showing an empty list.
                                if (books != null && books.size() != 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    mMyBookrackListAdapter.setItemList(books);
                                } else {
                                    mMyBookrackListAdapter.clearItemList();
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Runs the full cache-then-fetch reload every time the screen comes back, not only on first
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Runs on the main thread and opens HwBookDirListActivity for the tapped book; that launch
     * also clears the shared homework selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onBookListItemClickMessage(BookListItemClickMessage bookListItemClickMessage) {
        HwBookDirListActivity.launch(this, bookListItemClickMessage.book);
    }
}
