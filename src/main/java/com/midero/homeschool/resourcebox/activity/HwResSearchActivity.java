/*
 * Searches online practice products for a class and opens the chosen one. launch puts a ClassInfo
 * in the bundle under "class_info", init reads it back, and onBookItemClick passes it with the
 * picked book to OnlineHwTransfer. Paging comes from the swipe layout's load-more callback:
 * onLoadMore advances the inherited curIndex before requesting and rolls it back on an error or an
 * empty page. loadMore does the blocking HTTP fetch and the JSON parsing on an io thread and
 * delivers the list on the main thread.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseSearchBookAct;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.OnlineHwTransfer;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class HwResSearchActivity extends BaseSearchBookAct implements CompatSwipeRefreshLayout.OptListener {

    /**
     * Read from the launch bundle in init; getParcelableExtra gives null when the extra is absent.
     */
    private ClassInfo classInfo;

    public static void launch(BaseActivity activity, ClassInfo classInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("class_info", classInfo);
        ActivityUtil.next(activity, HwResSearchActivity.class, bundle, 0, false);
    }

    @Override
    public void init() {
        super.init();
        classInfo = getIntent().getParcelableExtra("class_info");
    }

    @Override
    public void onBookItemClick(OnlineBookBean book) {
        OnlineHwTransfer.openOnlineBook(this, classInfo, book);
    }

    @Override
    public void onLoadMore(CompatSwipeRefreshLayout listView) {
        showLoadingDialog();
        // Advanced before the request so loadMore asks for the next page; e.g. with page 1 shown,
        // curIndex becomes 2 and page 2 is fetched.
        curIndex += 1;
        loadMore(this, curIndex, etSearch.getText().toString(), new SimpleSubscriber<ArrayList<OnlineBookBean>>(this) {
            @Override
            public void onError(Throwable e) {
                // Undoing the increment lets the next pull retry the same page number instead of
                // skipping it.
                curIndex -= 1;
                super.onError(e);
            }

            @Override
            public void onNext(ArrayList<OnlineBookBean> onlineBookBeen) {
                // A null or empty page steps the index back, so later pulls keep asking for that
                // page (e.g. page 3) instead of moving past the end of the results.
                if (onlineBookBeen == null || onlineBookBeen.isEmpty()) {
                    curIndex -= 1;
                }
                closeLoadingDialog();
                bindSearchData(onlineBookBeen);
                checkProductListStatus();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                closeLoadingDialog();
            }
        });
    }

    /**
     * The request is built inside map so everything, including getSync, runs on the io scheduler.
     * The query asks for page index, 20 items per page, the search key and version "2". Each
     * failure path returns null, which reaches onNext as null rather than onError, where it is
     * treated as an empty page.
     */
    public void loadMore(final BaseActivity activity, final int curIndex, final String key, final SimpleSubscriber<ArrayList<OnlineBookBean>> subscriber) {
        Observable.just(curIndex)
                .map(new Func1<Integer, ArrayList<OnlineBookBean>>() {
                    public ArrayList<OnlineBookBean> call(Integer index) {
                        List<KeyValuePair> newParamList = new ArrayList<>();
                        newParamList.add(new KeyValuePair("currentPage", index + ""));
                        newParamList.add(new KeyValuePair("perPage", "20"));
                        newParamList.add(new KeyValuePair("key", key));
                        newParamList.add(new KeyValuePair("version", "2"));

                        // Without a config or its common section there is no API base address, so
                        // the page yields null.
                        ConfigBean config = ConfigBiz.getInstance().getConfig(activity, null);
                        if (config == null || config.common == null) {
                            return null;
                        }
                        HttpRequester httpRequester = HttpRequester.getInstance();
                        // 请求
                        String content = httpRequester.getSync(activity, config.common.getDataBoxApi(), "/app/products/practice", null, newParamList.size() == 0 ? null : newParamList);
                        // An empty response body means no page; findOptMessage is only reached
                        // with content.
                        if (TextUtils.isEmpty(content)) {
                            return null;
                        }
                        HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(content);
                        // 获取json
                        String data = optMessage.getDataStr();
                        // The data part of the reply must be present before it can be parsed.
                        if (TextUtils.isEmpty(data)) {
                            return null;
                        }

                        // Parses the array stored under the "products" key of the data part into
                        // OnlineBookBean items.
                        return GsonHelper.objectArrayFromData("products", data, new TypeToken<ArrayList<OnlineBookBean>>() {
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
