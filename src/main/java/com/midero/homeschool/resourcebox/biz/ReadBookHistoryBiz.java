/*
 * Records and reads back the user's book reading history in the per-user cache database. Books
 * arrive either as JSON from an H5 page or as an OnlineBookBean. Both routes pass through the same
 * converter, which stamps the current time, and are then inserted through the history storer for
 * the current user id. The async methods both run and deliver on the io scheduler, not the main
 * thread. findBookReadHistorySync is the synchronous read that BookshelfBiz uses to order
 * bookshelves by read time.
 */
package com.midero.homeschool.resourcebox.biz;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.BookReadHistory;
import com.midero.db.storer.cache.BookReadHistoryImpl;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：阅读历史操作类
 */
public class ReadBookHistoryBiz {

    /**
     * jsonData must be an object holding "product", the book as JSON, and "url", the page to
     * resume. An empty jsonData subscribes nothing, so the subscriber is never called.
     */
    public void saveBookReadHistoryFromH5(final BaseActivity activity, final String jsonData, SimpleSubscriber<Boolean> simpleSubscriber){
        if(!TextUtils.isEmpty(jsonData)) {
            Observable.just(jsonData)
                    .map(new Func1<String, OnlineBookBean>() {
                        @Override
                        public OnlineBookBean call(String dataStr) {
                            OnlineBookBean bean = null;
                            try {
                                JSONObject obj = new JSONObject(dataStr);
                                // optString returns an empty string for a missing key rather than
                                // throwing.
                                bean = GsonHelper.objectFromData(OnlineBookBean.class, obj.optString("product"));
                                bean.historyUrl = obj.optString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return bean;
                        }
                    })
                    .map(createOnlineBookToHistoryBookFunc())
                    .map(new Func1<BookReadHistory, Boolean>() {
                        @Override
                        public Boolean call(BookReadHistory bean) {
                            boolean result = false;
                            if (bean != null) {
                                String userId = UserBiz.getInstance().getUserId(activity);
                                BookReadHistoryImpl historyImpl = (BookReadHistoryImpl) UserCacheDbProvider.getInstance(userId).getBookReadHistoryStorer(activity);
                                // insert returning a positive value counts as success and emits
                                // true. Anything else, or a null history, emits false.
                                result = historyImpl.insert(bean) > 0;
                            }
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(simpleSubscriber);
        }
    }

    /**
     * Saves history for a book already in hand, using the same conversion and insert as the H5
     * path.
     */
    public void saveBookReadHistory(final BaseActivity activity, OnlineBookBean onlineBookBean, SimpleSubscriber<Boolean> simpleSubscriber){
        Observable.just(onlineBookBean)
                .map(createOnlineBookToHistoryBookFunc())
                .map(new Func1<BookReadHistory, Boolean>() {
                    @Override
                    public Boolean call(BookReadHistory bean) {
                        String userId = UserBiz.getInstance().getUserId(activity);
                        BookReadHistoryImpl historyImpl = (BookReadHistoryImpl)UserCacheDbProvider.getInstance(userId).getBookReadHistoryStorer(activity);
                        return historyImpl.insert(bean) > 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(simpleSubscriber);
    }

    /**
     * Maps a book to a history row, stamping readTime with the current time in milliseconds. That
     * is the value BookshelfComparator sorts on, so the most recently saved book sorts first. A
     * null book gives null.
     */
    @NonNull
    protected Func1<OnlineBookBean, BookReadHistory> createOnlineBookToHistoryBookFunc() {
        return new Func1<OnlineBookBean, BookReadHistory>() {
            @Override
            public BookReadHistory call(OnlineBookBean bean) {
                BookReadHistory history = null;
                if(bean != null) {
                    history = new BookReadHistory();
                    history.setBookId(bean.id);
                    history.setReadTime(System.currentTimeMillis());
                    // The whole book is kept as its toString() text, alongside the id and resume
                    // URL.
                    history.setData(bean.toString());
                    history.setUrl(bean.historyUrl);
                }
                return history;
            }
        };
    }

    /**
     * Runs on the calling thread. The storer is looked up by the current user's id, so each user
     * sees only their own history.
     */
    public List<BookReadHistory> findBookReadHistorySync(BaseActivity activity){
        String userId = UserBiz.getInstance().getUserId(activity);
        BookReadHistoryImpl historyImpl = (BookReadHistoryImpl)UserCacheDbProvider.getInstance(userId).getBookReadHistoryStorer(activity);
        List<BookReadHistory> list = historyImpl.findList();
        return list;
    }

    /**
     * Same lookup as above, but the limit is passed through to findList.
     */
    public List<BookReadHistory> findBookReadHistorySync(BaseActivity activity, int limited){
        String userId = UserBiz.getInstance().getUserId(activity);
        BookReadHistoryImpl historyImpl = (BookReadHistoryImpl)UserCacheDbProvider.getInstance(userId).getBookReadHistoryStorer(activity);
        List<BookReadHistory> list = historyImpl.findList(limited);
        return list;
    }
    /**
     * Asynchronous form of findBookReadHistorySync. The list is delivered on an io thread, not the
     * main thread.
     */
    public void findBookReadHistory(final BaseActivity activity, SimpleSubscriber<List<BookReadHistory>> simpleSubscriber){
        Observable.just("")
                .map(new Func1<String, List<BookReadHistory>>() {
                    @Override
                    public List<BookReadHistory> call(String uid) {
                        return findBookReadHistorySync(activity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(simpleSubscriber);
    }

    /**
     * Clears every history entry for the current user, then always emits true.
     */
    public void cleanReadHistory(final BaseActivity activity, SimpleSubscriber<Boolean> simpleSubscriber){
        Observable.just("")
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String bean) {
                        String userId = UserBiz.getInstance().getUserId(activity);
                        BookReadHistoryImpl historyImpl = (BookReadHistoryImpl)UserCacheDbProvider.getInstance(userId).getBookReadHistoryStorer(activity);
                        historyImpl.clearAll();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(simpleSubscriber);
    }

    /**
     * _lock makes the check-and-create in getInstance atomic across threads.
     */
    private static final Object _lock = new Object();
    private static WeakReference<ReadBookHistoryBiz> _biz;

    /**
     * Weak-reference singleton with the same rule as BookshelfBiz. The instance is shared while
     * strongly held, and recreated after collection. The class has no instance state to lose.
     */
    public static ReadBookHistoryBiz getInstance(){
        ReadBookHistoryBiz ret;
        synchronized (_lock){
            ret = _biz == null ? null : _biz.get();
            if(ret == null){
                ret = new ReadBookHistoryBiz();
                _biz = new WeakReference<ReadBookHistoryBiz>(ret);
            }
        }
        return ret;
    }
}
