/*
 * Deprecated book search screen built on BaseSearchBookAct. It pages through products matching the
 * search box text. onLoadMore advances curIndex and calls loadMore, which builds the request on an
 * IO thread and delivers the parsed list, or null, on the main thread. The subscriber then binds
 * the results and rolls curIndex back when a page fails or comes back empty.
 */
package com.midero.homeschool.main.activity;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseSearchBookAct;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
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

/**
 * Description: 搜索资源页面（已废弃）
 */
@Deprecated
public class SearchActivity extends BaseSearchBookAct {
    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, SearchActivity.class, false);
    }

    /**
     * A tapped book opens its product detail page by id.
     */
    @Override
    public void onBookItemClick(OnlineBookBean book) {
        DiscoveryBiz.getInstance().toProductDetail(this, book.id);
    }


    @Override
    public void onLoadMore(CompatSwipeRefreshLayout refreshLayout) {
        showLoadingDialog();
        // The page index is advanced before the request. onError and an empty or null page roll it
        // back, so the next load retries the same page: from 3, a request for page 4 that returns
        // nothing leaves curIndex at 3 again.
        curIndex++;
        loadMore(this, curIndex, etSearch.getText().toString(), new SimpleSubscriber<ArrayList<OnlineBookBean>>(this) {
            @Override
            public void onError(Throwable e) {
                SearchActivity.this.curIndex--;
                super.onError(e);
            }

            @Override
            public void onNext(ArrayList<OnlineBookBean> onlineBookBeanArrayList) {
                if (onlineBookBeanArrayList == null || onlineBookBeanArrayList.isEmpty()) {
                    SearchActivity.this.curIndex--;
                }
                SearchActivity.this.closeLoadingDialog();
                // The list is bound even when it is null or empty, and the product list status
                // check then runs on whatever was bound.
                SearchActivity.this.bindSearchData(onlineBookBeanArrayList);
                SearchActivity.this.checkProductListStatus();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The loading dialog is also closed on completion, in addition to the close in
                // onNext.
                SearchActivity.this.closeLoadingDialog();
            }
        });
    }

    /**
     * Builds currentPage, perPage 20 and the search key as query parameters, then makes a
     * synchronous GET to the data box API's "/app/v2/products" path. It returns null when there is
     * no config, no response or no data string. Because the work runs on Schedulers.io, the
     * blocking call stays off the main thread. The subscriber receives the result on the main
     * thread.
     */
    public void loadMore(final BaseActivity activity, final int curPageIndex, final String key, SimpleSubscriber<ArrayList<OnlineBookBean>> subscriber) {
        Observable.just(curPageIndex).map(new Func1<Integer, ArrayList<OnlineBookBean>>() {
            @Override
            public ArrayList<OnlineBookBean> call(Integer curPage) {
                List<KeyValuePair> params = new ArrayList<>();
                params.add(new KeyValuePair("currentPage", curPage + ""));
                params.add(new KeyValuePair("perPage", 20 + ""));
                params.add(new KeyValuePair("key", key));
                ConfigBean config = ConfigBiz.getInstance().getConfig(activity, null);
                if (config != null && config.common != null) {
                    String response = HttpRequester.getInstance().getSync(activity, config.common.getDataBoxApi(), "/app/v2/products", null, params.size() == 0 ? null : params);
                    if (TextUtils.isEmpty(response)) {
                        return null;
                    }
                    String dataStr = HttpRequester.findOptMessage(response).getDataStr();
                    if (TextUtils.isEmpty(dataStr)) {
                        return null;
                    }
                    // The product list is read from the "products" array inside the response's
                    // data string.
                    return GsonHelper.objectArrayFromData("products", dataStr, new TypeToken<ArrayList<OnlineBookBean>>() {
                    });
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
