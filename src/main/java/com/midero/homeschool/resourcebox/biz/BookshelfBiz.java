/*
 * Fetches the parent's bookshelf, purchased books and home-page book list from the server, and
 * opens product pages. Fetches run off the main thread. GsonHelper parses each response, and the
 * result is handed to the subscriber on the main thread. For the full bookshelf and the home-page
 * list, each book is matched by id against the local reading history from ReadBookHistoryBiz. A
 * match copies the read time and resume URL onto the book, and the list is then sorted so the most
 * recently read books come first. BookshelfComparator is the sort rule that ties these together.
 */
package com.midero.homeschool.resourcebox.biz;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.resourcebox.bean.BookshelfBean;
import com.midero.homeschool.resourcebox.bean.BookshelfBoughtBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 描述：我的书架操作类
 */
public class BookshelfBiz {
    /**
     * Orders books by appUserReadTime, largest first, so the most recently read book leads. For
     * example, times 200 and 100 give -1, putting 200 first. Equal times, or a null on either
     * side, give 0 and leave those two in place.
     */
    public static class BookshelfComparator implements Comparator<OnlineBookBean> {
        @Override
        public int compare(OnlineBookBean lhs, OnlineBookBean rhs) {
            int res = 0;
            if(lhs != null && rhs != null) {
                if(lhs.appUserReadTime > rhs.appUserReadTime) {
                    res = -1;
                } else if(lhs.appUserReadTime != rhs.appUserReadTime) {
                    res = 1;
                }
            }
            return res;
        }
    }

    /**
     * Sorts a flat book list in place by the current user's local reading history, reading the
     * database on the calling thread. The home-page pipeline calls it from an io-thread map.
     */
    public static final void listSort(BaseActivity activity, List<OnlineBookBean> ori){
        List<BookReadHistory> localHistorys = ReadBookHistoryBiz.getInstance().findBookReadHistorySync(activity);
        int historySize = localHistorys == null ? 0 : localHistorys.size();
        OnlineBookBean bookBean;
        BookReadHistory bookReadHistory;
        int oriListSize = ori == null?0:ori.size();

        // With no history or no books the list is left exactly as given, unsorted.
        if(historySize > 0 && oriListSize > 0) {
            for (int y = 0; y < oriListSize; y++) {
                bookBean = ori.get(y);
                if (bookBean != null) {
                    // Only the first history entry with a matching book id is used. Books with no
                    // match keep whatever appUserReadTime they already had.
                    for (int z = 0; z < historySize; z++) {
                        bookReadHistory = localHistorys.get(z);
                        if (bookReadHistory != null && bookBean.id.equals(bookReadHistory.getBookId())) {
                            bookBean.appUserReadTime = bookReadHistory.getReadTime();
                            bookBean.historyUrl = bookReadHistory.getUrl();
                            break;
                        }
                    }
                }
            }
            // Collections.sort is stable, so books with equal read times, such as those never
            // read, keep their server order.
            Collections.sort(ori, new BookshelfComparator());
        }
    }
    /**
     * Same enrichment and sort as getParentBookshelf, but for a bookshelf already in hand, so
     * there is no network call. If bookshelfBean is null, nothing is subscribed and the subscriber
     * is never called.
     */
    public void sortParentBookshelf(final BaseActivity activity, final BookshelfBean bookshelfBean, SimpleSubscriber<BookshelfBean> simpleSubscriber){
        if(bookshelfBean != null) {
            Observable.just(bookshelfBean)
                    .map(new Func1<BookshelfBean, BookshelfBean>() {
                        @Override
                        public BookshelfBean call(BookshelfBean bookshelfBean) {
                            // History must be attached before createSortFunc runs, because the
                            // sort function reads it from localHistorys.
                            bookshelfBean.localHistorys = ReadBookHistoryBiz.getInstance().findBookReadHistorySync(activity);
                            return bookshelfBean;
                        }
                    })
                    .map(createSortFunc())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(simpleSubscriber);
        }
    }

    /**
     * Builds the step that stamps and sorts products category by category. It mutates and returns
     * the same BookshelfBean. Products are only reordered within their own category, never across
     * categories.
     */
    @NonNull
    protected Func1<BookshelfBean, BookshelfBean> createSortFunc() {
        return new Func1<BookshelfBean, BookshelfBean>() {
            @Override
            public BookshelfBean call(BookshelfBean bookshelfBean) {
                int historySize = bookshelfBean == null || bookshelfBean.localHistorys == null ? 0 : bookshelfBean.localHistorys.size();
                // Without local history the bookshelf passes through unchanged, with no stamping
                // and no sorting.
                if (historySize > 0) {
                    int totalSize = bookshelfBean != null && bookshelfBean.bookshelfData != null ? bookshelfBean.bookshelfData.size() : 0;
                    int tmpSize;
                    BookshelfBean.CategoryData categoryData;
                    OnlineBookBean bookBean;
                    BookReadHistory bookReadHistory;
                    for (int x = 0; x < totalSize; x++) {
                        categoryData = bookshelfBean.bookshelfData.get(x);
                        tmpSize = categoryData != null && categoryData.products != null ? categoryData.products.size() : 0;
                        // Skips null or empty categories, which also keeps Collections.sort from
                        // being handed a null list.
                        if (tmpSize == 0) {
                            continue;
                        }
                        for (int y = 0; y < tmpSize; y++) {
                            bookBean = categoryData.products.get(y);
                            if (bookBean != null) {
                                // This matches the rule in listSort: the first history entry whose
                                // book id equals the product id supplies the read time and resume
                                // URL.
                                for (int z = 0; z < historySize; z++) {
                                    bookReadHistory = bookshelfBean.localHistorys.get(z);
                                    if (bookReadHistory != null && bookBean.id.equals(bookReadHistory.getBookId())) {
                                        bookBean.appUserReadTime = bookReadHistory.getReadTime();
                                        bookBean.historyUrl = bookReadHistory.getUrl();
                                        break;
                                    }
                                }
                            }
                        }
                        Collections.sort(categoryData.products, new BookshelfComparator());
                    }
                }
                return bookshelfBean;
            }
        };
    }

    /**
     * Loads the full bookshelf from v5/parent_bookshelf, attaches local history, and sorts each
     * category. The empty string only starts the chain, and the map's parameter is unused. The
     * subscriber receives null if the response is empty.
     */
    public void getParentBookshelf(final BaseActivity activity, SimpleSubscriber<BookshelfBean> simpleSubscriber){
        Observable.just("")
                .map(new Func1<String, BookshelfBean>() {
                    @Override
                    public BookshelfBean call(String productId) {
                        String result = HttpRequester.getInstance().getSync(activity, "v5/parent_bookshelf", null, null);
                        BookshelfBean bookshelfBean = !TextUtils.isEmpty(result)?GsonHelper.<BookshelfBean>objectFromData(BookshelfBean.class, result):null;
                        return bookshelfBean;
                    }
                })
                .map(new Func1<BookshelfBean, BookshelfBean>() {
                    @Override
                    public BookshelfBean call(BookshelfBean bookshelfBean) {
                        // A null bookshelf skips the database read. createSortFunc then sees zero
                        // history and passes the null through.
                        if (bookshelfBean != null) {
                            bookshelfBean.localHistorys = ReadBookHistoryBiz.getInstance().findBookReadHistorySync(activity);
                        }
                        return bookshelfBean;
                    }
                })
                .map(createSortFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    /**
     * Loads purchased books from v5/parent_bookshelf/buy. Unlike the bookshelf calls, the result
     * is not matched against reading history or sorted.
     */
    public void getBoughtBooks(final BaseActivity activity, SimpleSubscriber<BookshelfBoughtBean> simpleSubscriber){
        Observable.just("")
                .map(new Func1<String, BookshelfBoughtBean>() {
                    @Override
                    public BookshelfBoughtBean call(String bookId) {
                        String result = HttpRequester.getInstance().getSync(activity, "v5/parent_bookshelf/buy", null, null);
                        BookshelfBoughtBean value = !TextUtils.isEmpty(result)?GsonHelper.<BookshelfBoughtBean>objectFromData(BookshelfBoughtBean.class, result):null;
                        return value;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    /**
     * Loads the home-page book list, reading history on the io thread as well.
     */
    public void getHomePageBookshelf(final BaseActivity activity, SimpleSubscriber<ArrayList<OnlineBookBean>> simpleSubscriber){

        Observable.just("")
                .map(new Func1<String, ArrayList<OnlineBookBean>>() {
                    @Override
                    public ArrayList<OnlineBookBean> call(String productId) {
                        ArrayList<OnlineBookBean> value = null;
                        String result = HttpRequester.getInstance().getSync(activity, "v5/parent_bookshelf/index", null, null);
                        if(!TextUtils.isEmpty(result)){
                            // The response is unwrapped first: the "products" array is read from
                            // the message's data string, not from the raw result. An empty data
                            // string yields null.
                            HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
                            String dataStr = optMessage.getDataStr();
                            if(!TextUtils.isEmpty(dataStr)){
                                value = GsonHelper.objectArrayFromData("products", dataStr, new TypeToken<ArrayList<OnlineBookBean>>(){});
                            }
                        }
                        return value;
                    }
                })
                .map(new Func1<ArrayList<OnlineBookBean>, ArrayList<OnlineBookBean>>() {
                    @Override
                    public ArrayList<OnlineBookBean> call(ArrayList<OnlineBookBean> onlineBookBeens) {
                        if(onlineBookBeens != null && onlineBookBeens.size() > 0) {
                            listSort(activity, onlineBookBeens);
                        }
                        return onlineBookBeens;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    /**
     * Sends a DELETE to v5/parent_bookshelf with book_id as a parameter. The raw result is parsed
     * directly into a ResponseBean for the subscriber.
     */
    public void delBookFromBookshelf(final BaseActivity activity, String bookId, SimpleSubscriber<ResponseBean> simpleSubscriber){
        Observable.just(bookId)
                .map(new Func1<String, ResponseBean>() {
                    @Override
                    public ResponseBean call(String bookId) {
                        final ArrayList<KeyValuePair<String, String>> params = new ArrayList<>();
                        params.add(new KeyValuePair<String, String>("book_id", bookId));
                        String httpResult = HttpRequester.getInstance().deleteSync(activity, "v5/parent_bookshelf", null, params);
                        return GsonHelper.objectFromData(ResponseBean.class, httpResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }

    /**
     * _lock guards the check-and-create in getInstance, so concurrent callers do not each build a
     * separate instance.
     */
    private static final Object _lock = new Object();
    private static WeakReference<BookshelfBiz> _biz;

    /**
     * Returns the shared instance while something still holds it strongly. Once it has been
     * garbage-collected, the next call creates a new one. The class keeps no instance fields, so
     * nothing is lost by recreating it.
     */
    public static BookshelfBiz getInstance(){
        BookshelfBiz ret;
        synchronized (_lock){
            ret = _biz == null ? null : _biz.get();
            if(ret == null){
                ret = new BookshelfBiz();
                _biz = new WeakReference<BookshelfBiz>(ret);
            }
        }
        return ret;
    }

    public void toProductDetail(BaseActivity activity, String productId) {
        toProductDetail(activity, productId, null);
    }

    /**
     * A non-empty historyUrl, taken from reading history, reopens the book where the reader left
     * off. Otherwise the product page URL is built. For example, productId 42 gives the H5 base
     * URL followed by /static/find/product?productId=42.
     */
    public void toProductDetail(BaseActivity activity, String productId, String historyUrl) {
        if(TextUtils.isEmpty(historyUrl)) {
            String url = ApiConst.getSmartFactoryH5Url(activity) + String.format("/static/find/product?productId=%s", productId);
            ResMallWebActivity.launch(activity, url);
        } else {
            ResMallWebActivity.launch(activity, historyUrl);
        }
    }
}
