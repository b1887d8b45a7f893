/*
 * Fetches textbook data from the data-box API for the resource box and keeps a short local history
 * of used books. Each of the six data methods wraps its work in an RxJava 1 Observable whose map
 * runs on the io scheduler and delivers to the given SimpleSubscriber on the Android main thread.
 * The five network methods read ConfigBean from ConfigBiz for the API base and make a blocking
 * HttpRequester.getSync call. A missing config, an empty response or empty data yields null, which
 * RxJava 1 passes to onNext as an ordinary value. Apart from its singleton reference the class
 * keeps no state, so any instance behaves the same.
 */
package com.midero.homeschool.resourcebox.biz;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.resbox.BookUseHistoryChanged;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookDirBean;
import com.midero.homeschool.resourcebox.bean.ProductCategory;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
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

public class HwOnlineBookBiz {
    /**
     * Held weakly, so the instance can be collected when nothing else refers to it; getInstance
     * then builds a new one.
     */
    private static WeakReference<HwOnlineBookBiz> _biz;
    private static final Object _lock = new Object();

    /**
     * Under _lock, returns the referenced instance if it still exists, otherwise creates one and
     * stores a new weak reference to it.
     */
    public static HwOnlineBookBiz getInstance() {
        synchronized (_lock) {
            HwOnlineBookBiz BookBiz = _biz == null ? null : _biz.get();
            if (BookBiz == null) {
                BookBiz = new HwOnlineBookBiz();
                _biz = new WeakReference<>(BookBiz);
            }
            return BookBiz;
        }
    }

    public HwOnlineBookBiz() {
    }

    /**
     * 获取推荐 图书
     */
    public void getResLibRecommendBooks(final BaseActivity activity,
                                        final String grade,
                                        final String subject,
                                        SimpleSubscriber<ArrayList<OnlineBookBean>> subscriber) {
        // The emitted empty string only starts the chain; the map ignores it and uses the captured
        // grade and subject.
        Observable.just("")
                .map(new Func1<String, ArrayList<OnlineBookBean>>() {
                    @Override
                    public ArrayList<OnlineBookBean> call(String s) {
                        List<KeyValuePair> pairList = new ArrayList<>();
                        // An empty or null grade or subject is left out, and if both are left out
                        // the call passes null instead of an empty list.
                        if (!TextUtils.isEmpty(grade)) {
                            pairList.add(new KeyValuePair("grade", grade));
                        }

                        if (!TextUtils.isEmpty(subject)) {
                            pairList.add(new KeyValuePair("subject", subject));
                        }

                        ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);

                        if (configBean != null && configBean.common != null) {
                            String service = HttpRequester.getInstance().getSync(activity,
                                    configBean.common.getDataBoxApi(),
                                    "/app/products/recommend",
                                    null,
                                    pairList.size() == 0 ? null : pairList);
                            if (TextUtils.isEmpty(service)) {
                                return null;
                            }

                            String dataStr = HttpRequester.findOptMessage(service).getDataStr();
                            if (TextUtils.isEmpty(dataStr)) {
                                return null;
                            }

                            // Reads the "products" array from the data string into a list of
                            // OnlineBookBean.
                            return GsonHelper.objectArrayFromData("products", dataStr,
                                    new TypeToken<ArrayList<OnlineBookBean>>() {
                                    });

                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Loads a product's catalogue and adds allTopicIdList, the ids of every quiz found in it,
     * before delivering it.
     */
    public void getCatalog(final BaseActivity activity,
                           final String productId,
                           SimpleSubscriber<OnlineBookDirBean> subscriber) {
        Observable.just(productId)
                .map(new Func1<String, OnlineBookDirBean>() {
                    @Override
                    public OnlineBookDirBean call(String s) {
                        List<KeyValuePair> pairList = new ArrayList<>();
                        // Goes in the third argument, the same slot the other calls here use for
                        // names that appear in braces in the path.
                        pairList.add(new KeyValuePair("productId", productId));

                        ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);

                        if (configBean != null && configBean.common != null) {
                            String service = HttpRequester.getInstance().getSync(activity,
                                    configBean.common.getDataBoxApi(), "/app/products/{productId}/catalogs",
                                    pairList, null);
                            if (TextUtils.isEmpty(service)) {
                                return null;
                            }

                            // Unlike the other requests, this parses the "data" field from the
                            // full response rather than going through findOptMessage.
                            return GsonHelper.objectFromData(OnlineBookDirBean.class, service, "data");
                        }

                        return null;
                    }
                })
                .map(new Func1<OnlineBookDirBean, OnlineBookDirBean>() {
                    @Override
                    public OnlineBookDirBean call(OnlineBookDirBean catalog) {
                        // A failed fetch passes through as null instead of failing in the loop
                        // below.
                        if (catalog == null) {
                            return null;
                        }
                        // 添加全部 topicId
                        catalog.allTopicIdList = new ArrayList<>();

                        final int catalogSize = catalog.sizeDirBeanList();
                        if (catalogSize > 0) {
                            OnlineBookDirBean.DirBean dirBean;

                            for (int i = 0; i < catalogSize; i++) {
                                dirBean = catalog.dirBeanList.get(i);
                                if (dirBean == null) {
                                    continue;
                                }

                                final int contentSize = dirBean.sizeContent();
                                if (contentSize > 0) {
                                    OnlineBookDirBean.ContentBean contentBean;
                                    for (int j = 0; j < contentSize; j++) {
                                        contentBean = dirBean.content.get(j);
                                        // Null directories and contents, non-quiz contents and
                                        // quiz contents without a quiz object are skipped.
                                        if (contentBean != null
                                                && contentBean.isQuiz()
                                                && contentBean.quiz != null) {
                                            catalog.allTopicIdList.add(contentBean.quiz.id);
                                        }
                                    }
                                }
                            }
                        }

                        return catalog;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取书本的题目列表
     */
    public void getTopicList(final BaseActivity activity,
                             final String productId,
                             final String page,
                             SimpleSubscriber<String> subscriber) {

        Observable.just(productId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        List<KeyValuePair> pairList = new ArrayList<>();
                        if (!TextUtils.isEmpty(productId)) {
                            pairList.add(new KeyValuePair("productId", productId));
                        }

                        if (!TextUtils.isEmpty(page)) {
                            pairList.add(new KeyValuePair("page", page));
                        }

                        ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);

                        if (configBean != null && configBean.common != null) {
                            String service = HttpRequester.getInstance().getSync(activity,
                                    configBean.common.getDataBoxApi(),
                                    "/app/products/{productId}/catalogs/{page}",
                                    pairList.size() == 0 ? null : pairList,
                                    null);
                            if (TextUtils.isEmpty(service)) {
                                return null;
                            }

                            String dataStr = HttpRequester.findOptMessage(service).getDataStr();
                            if (TextUtils.isEmpty(dataStr)) {
                                return null;
                            }
                            return dataStr;
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same as getTopicList, but it calls the contents path: productId goes in the path slot, while
     * page, catalogId and categoryType go in the fourth argument.
     */
    public void getTopicList2(final BaseActivity activity,
                              final String productId,
                              final String page,
                              final String catalogId,
                              final int categoryType,
                              SimpleSubscriber<String> subscriber) {

        Observable.just(productId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        List<KeyValuePair> pairList = new ArrayList<>();
                        if (!TextUtils.isEmpty(productId)) {
                            pairList.add(new KeyValuePair("productId", productId));
                        }

                        List<KeyValuePair> pairList2 = new ArrayList<>();
                        if (!TextUtils.isEmpty(page)) {
                            pairList2.add(new KeyValuePair("page", page));
                        }

                        if (!TextUtils.isEmpty(catalogId)) {
                            pairList2.add(new KeyValuePair("catalogId", catalogId));
                        }

                        // Always sent, even when it is 0, as a decimal string, for example 3
                        // becomes "3".
                        pairList2.add(new KeyValuePair("categoryType", categoryType + ""));

                        ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);

                        if (configBean != null && configBean.common != null) {
                            String service = HttpRequester.getInstance().getSync(activity,
                                    configBean.common.getDataBoxApi(),
                                    "/app/products/{productId}/contents",
                                    pairList.size() == 0 ? null : pairList,
                                    pairList2);
                            if (TextUtils.isEmpty(service)) {
                                return null;
                            }

                            String dataStr = HttpRequester.findOptMessage(service).getDataStr();
                            if (TextUtils.isEmpty(dataStr)) {
                                return null;
                            }
                            return dataStr;
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取 产品 分类数据
     */
    public void getProductCategorys(final BaseActivity activity, SimpleSubscriber<List<ProductCategory>> subscriber) {

        Observable.just("")
                .map(new Func1<String, List<ProductCategory>>() {
                    @Override
                    public List<ProductCategory> call(String s) {
                        ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);
                        if (configBean != null && configBean.common != null) {
                            String service = HttpRequester.getInstance().getSync(activity,
                                    configBean.common.getDataBoxApi(),
                                    "/app/config/categories",
                                    null,
                                    null);

                            if (TextUtils.isEmpty(service)) {
                                return null;
                            }
                            String dataStr = HttpRequester.findOptMessage(service).getDataStr();
                            if (TextUtils.isEmpty(dataStr)) {
                                return null;
                            }
                            return GsonHelper.objectArrayFromData("categories",
                                    dataStr,
                                    new TypeToken<ArrayList<ProductCategory>>() {
                                    });
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Moves the book to the most recent place in the history stored under "use_book_history",
     * keeps the last three, then posts BookUseHistoryChanged. The subscriber always receives null.
     */
    public void saveUseHistoryList(final BaseActivity activity,
                                   final OnlineBookBean book,
                                   SimpleSubscriber<ArrayList<OnlineBookBean>> subscriber) {
        Observable.just(book)
                .map(new Func1<OnlineBookBean, ArrayList<OnlineBookBean>>() {
                    @Override
                    public ArrayList<OnlineBookBean> call(OnlineBookBean book) {
                        String preferenceStr = PreferenceUtil.getString(activity, "use_book_history", "");
                        // An empty or unreadable stored value gives null here, which becomes an
                        // empty list.
                        ArrayList<OnlineBookBean> bookList = GsonHelper.objectArrayFromData(preferenceStr,
                                new TypeToken<ArrayList<OnlineBookBean>>() {
                                });
                        if (bookList == null) {
                            bookList = new ArrayList<>();
                        }

                        // Uses equals, so a book already in the list is moved to the end instead
                        // of being duplicated. Example: [A, B, C] plus B becomes [A, C, B].
                        if (bookList.contains(book)) {
                            bookList.remove(book);
                        }

                        bookList.add(book);

                        // 只保留最近使用的 3 本
                        int startInvoke = bookList.size() >= 3 ? bookList.size() - 3 : 0;
                        List<OnlineBookBean> newBookList = bookList.subList(startInvoke, bookList.size());
                        String saveHistoryStr = GsonHelper.toJsonString(newBookList);
                        PreferenceUtil.putString(activity, "use_book_history", saveHistoryStr);

                        // Posted from the io thread that runs this map, after the new list is
                        // saved.
                        EventBusHelper.post(new BookUseHistoryChanged(book));
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
