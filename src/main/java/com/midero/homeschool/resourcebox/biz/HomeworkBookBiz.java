/*
 * Loads a book's homework directory: the copy cached in the local database is returned at once,
 * while a background request fetches the server's package for that book. When the request sends
 * currentVersion, it is the cached copy's version. A parsed response is written back to the
 * database, then delivered to the subscriber on the main thread. Both the singleton and its
 * weak-reference lifetime work as in DiscoveryBiz.
 */
package com.midero.homeschool.resourcebox.biz;

import android.text.TextUtils;

import com.midero.db.SysDbProvider;
import com.midero.db.storer.bean.MiddBookDirectory;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

@Deprecated
public class HomeworkBookBiz {
    private static WeakReference<HomeworkBookBiz> _biz = null;
    private static final Object _lock = new Object();

	public static HomeworkBookBiz getInstance() {
		synchronized (_lock) {
			HomeworkBookBiz book = _biz == null ? null : _biz.get();
			if (book == null) {
                book = new HomeworkBookBiz();
				_biz = new WeakReference<>(book);
			}
			return book;
		}
	}

    /**
     * 作业目录
     * 本地读取数据库数据，返回后再网络请求
     */
    public BookDirectoryBean getBookDirectory(final BaseActivity activity, final String bookId, SimpleSubscriber<BookDirectoryBean> simpleSubscriber) {
		// An empty bookId returns null without querying the database or the network, so the
		// subscriber is never called.
		if(TextUtils.isEmpty(bookId))
			return null;
        // The database read runs on the caller's thread, before the observable is subscribed.
        MiddBookDirectory mbd = (MiddBookDirectory) SysDbProvider.getInstance().getBookDirectory(activity).find(bookId);
        BookDirectoryBean dbean = null;
        if (mbd != null)
            dbean = BookDirectoryBean.from(mbd);
        Observable.just(dbean).map(new Func1<BookDirectoryBean, String>() {
            @Override
            public String call(BookDirectoryBean bean) {
                List<KeyValuePair> pairs = new ArrayList<>();
                pairs.add(new KeyValuePair("bookId", bookId));
				// currentVersion is sent only when a cached copy exists; otherwise the request
				// carries just the bookId.
				if(bean != null)
                	pairs.add(new KeyValuePair("currentVersion", "" + bean.version));
                return HttpRequester.getInstance().getSync(activity,
						ApiConst.getResourceBoxApiUrl(activity),
                        "/rest/v1/book/package/{bookId}",
                        pairs, null);
            }
        }).map(new Func1<String, BookDirectoryBean>() {
            @Override
            public BookDirectoryBean call(String s) {
                if (TextUtils.isEmpty(s))
                    return null;
                // The raw response string is stored with the parsed bookId and version, so the
                // next call's find(bookId) can rebuild it through BookDirectoryBean.from.
                BookDirectoryBean dd = BookDirectoryBean.from(s);
                if (dd != null) {
                    MiddBookDirectory middBookDirectory = new MiddBookDirectory();
                    middBookDirectory.bookId = dd.bookId;
                    middBookDirectory.bookVersion = dd.version;
                    middBookDirectory.data = s;
                    SysDbProvider.getInstance().getBookDirectory(activity).update(middBookDirectory);
                }
                return dd;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
        // The cached copy, or null, is returned before the network result arrives; the fresh
        // directory reaches the caller only through the subscriber.
        return dbean;
    }

}
