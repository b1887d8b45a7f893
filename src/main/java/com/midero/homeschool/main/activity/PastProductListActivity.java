/*
 * Lists past products for a search key and category, loading one page of 20 at a time. launch
 * packs the key, category id and category name into extras; onCreate reads them, sets up the list,
 * then startSearch resets paging and requests the first page. loadMore fetches each page off the
 * main thread and delivers it to onLoadMore's subscriber, which appends results, adds an
 * end-of-list footer when a page comes back empty, and switches between the list and the empty
 * stub. curIndex is the shared page counter: it is advanced before each request and rolled back
 * when the request fails or returns nothing.
 */
package com.midero.homeschool.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.adapter.AssortBookListAdapter;
import com.midero.homeschool.main.presenter.SearchAllBookPresenter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class PastProductListActivity extends FoundationActivity
        implements CompatSwipeRefreshLayout.OptListener{
    @BindView(R.id.swipe_list_view)
    public CompatSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    public ViewStubCompat emptyView;
    /**
     * Search keyword from the search_key extra, sent as the keywords parameter and handed to the
     * adapter with each result.
     */
    private String key;
    /**
     * Category id from the category_id extra. loadMore's worker reads it as the categoryId
     * parameter, and it stays null if the extra was absent.
     */
    private String categoryId;
    public AssortBookListAdapter mAdapter;
    private AdmireListView mBookList;
    /**
     * Last page number requested, with 0 meaning nothing loaded yet. onLoadMore raises it before
     * fetching, so the first request asks for page 1. A failed or empty page lowers it again, so
     * the next load retries the same page number.
     */
    public int curIndex = 0;


    /**
     * The extras must use these keys because init reads them by name; category only feeds the
     * title.
     */
    public static void launch(BaseActivity activity,String key,String categoryId,String category) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", key);
        bundle.putString("category_id", categoryId);
        bundle.putString("category", category);
        ActivityUtil.next(activity, PastProductListActivity.class,
                bundle, -1, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_past_product_list);
        ButterKnife.bind(this);
        init();
        startSearch();
    }

    protected void init(){
        Intent intent = getIntent();
        // Each extra is optional; a missing key or category id leaves its field null.
        if(intent.hasExtra("search_key")) {
            key = intent.getStringExtra("search_key");
        }
        if(intent.hasExtra("category_id")) {
            categoryId = intent.getStringExtra("category_id");
        }
        if(intent.hasExtra("category")) {
            // The title is the category name prefixed with a fixed label.
            setTitle("往期" + intent.getStringExtra("category"));
        }
        // The layout is disabled and onRefresh is empty. Pages arrive only through onLoadMore,
        // which startSearch calls directly and the OptListener registered next calls later.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOptListener(this);
        mBookList = swipeRefreshLayout.getAdmireListView();
        mBookList.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f)
                .enableSpanLine().spanEnablePlace(2));
        mBookList.setAdapter(mAdapter = new AssortBookListAdapter(this));
        // The stub inflates the first time checkProductListStatus makes it visible. At that point
        // its contact text view, if present, gets the not-found hint from SearchAllBookPresenter.
        emptyView.setOnInflateListener(new ViewStubCompat.OnInflateListener() {
            @Override
            public void onInflate(ViewStubCompat vc, View view) {
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.contact_customer_service_view);
                    if (textView != null) {
                        SearchAllBookPresenter.bindSearchNotFoundHint(textView);
                    }
                }
            }
        });
    }
    /**
     * Sets the page counter back so the next onLoadMore requests page 1, and empties the adapter.
     */
    public void resetStatus(){
        curIndex = 0;
        mAdapter.clearItemList();
    }
    /**
     * Shows the empty stub instead of the list when the adapter is missing or has no items.
     * bindSearchData adds the footer only to a list that already has items.
     */
    public void checkProductListStatus() {
        if(mAdapter == null || mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Appends a non-empty page; a null or empty page marks the end of results. For example, with
     * 20 books and no footer, size is 19 and the last item is a book, so nothing is removed and a
     * footer is appended, making 21 items. A further empty page finds the footer at index 20,
     * removes it and appends a new one, so only one footer stays at the end. With an empty
     * adapter, size is -1 and no footer is added, which leaves the empty view to show.
     */
    protected void bindSearchData(ArrayList<OnlineBookBean> arr) {
        if(arr != null && arr.size() > 0) {
            mAdapter.addItemList(arr);
        } else {
            // No more results: move the footer bar to the end of the list
            int size = mAdapter.getItemCount() -1;
            if(size > 0) {
                OnlineBookBean bean = mAdapter.getItemList().get(size);
                // The footer is recognized only by this sentinel id, which must match the id set
                // on the bean created below.
                if("_foot_bar_view".equals(bean.id)) {
                    mAdapter.getItemList().remove(bean);
                    mAdapter.notifyItemRemoved(size);
                }
            }
            if(mAdapter.getItemCount() != 0) {
                OnlineBookBean bean = new OnlineBookBean();
                bean.id = "_foot_bar_view";
                mAdapter.addItem(bean);
            }
        }
    }
    protected void startSearch() {
        resetStatus();
        onLoadMore(swipeRefreshLayout);
    }
    @Override
    protected void onStart() {
        super.onStart();
        showFloatMediaView();
    }

    @Override
    protected void hideFloatMediaView(boolean preserve) {
        if(floatingDragger == null) {
            return;
        }
        floatingDragger.hideClose();
    }
    @Override
    public void onLoadMore(CompatSwipeRefreshLayout swipe) {
        showLoadingDialog();
        curIndex++;
        loadMore(this,curIndex, key, new SimpleSubscriber<ArrayList<OnlineBookBean>>(this) {
            @Override
            public void onError(Throwable e) {
                // Undoes the increment so the failed page is requested again next time; the base
                // subscriber then handles the error.
                curIndex--;
                super.onError(e);
            }

            @Override
            public void onNext(ArrayList<OnlineBookBean> bookBeans) {
                // loadMore yields null when the config, response or data is missing, and that null
                // is treated like an empty page.
                if (bookBeans == null || bookBeans.isEmpty()) {
                    curIndex--;
                }
                closeLoadingDialog();
                mAdapter.setKeyWord(key);
                bindSearchData(bookBeans);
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
     * Builds the query on an IO thread and delivers the parsed list, or null, to the subscriber on
     * the main thread. The key comes from the argument, while the category id is read from the
     * field inside the worker.
     */
    public void loadMore(final BaseActivity activity, int page, final String key, SimpleSubscriber<ArrayList<OnlineBookBean>> subscriber) {
        Observable.just(page).map(new Func1<Integer, ArrayList<OnlineBookBean>>() {
            @Override
            public ArrayList<OnlineBookBean> call(Integer integer) {
                List<KeyValuePair> args = new ArrayList<>();
                // Sends the page number, a fixed page size of 20, the category id, the keyword and
                // overdue set to yes.
                args.add(new KeyValuePair("currentPage", "" + integer));
                args.add(new KeyValuePair("perPage", "20"));
                args.add(new KeyValuePair("categoryId",categoryId));
                args.add(new KeyValuePair("keywords", key));
                args.add(new KeyValuePair("overdue","yes"));
                User user = UserBiz.getInstance().getLoginUser(activity);
                if (user != null) {
                    // Preference filters are added only for a logged-in user: grade when it is
                    // non-zero, and subject from the first entry of subjectType. An empty or
                    // missing value is left out.
                    String grade = (user.grade != 0) ? ("" + user.grade) : null;
                    String subject = (user.subjectType != null && user.subjectType.size() > 0) ?  user.subjectType.get(0): null;
                    if (!TextUtils.isEmpty(grade)) {
                        args.add(new KeyValuePair("[preference]grade", grade));
                    }
                    if (!TextUtils.isEmpty(subject)) {
                        args.add(new KeyValuePair("[preference]subject", subject));
                    }
                }
                // Without a config carrying common settings, no request is made and null is
                // returned.
                ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);
                if (configBean != null && configBean.common != null) {
                    String response = HttpRequester.getInstance().getSync(activity, configBean.common.getDataBoxApi(), "/app/v2/products/simple", null,
                            args.size() == 0 ? null : args);
                    if (!TextUtils.isEmpty(response)) {
                        // The products array is pulled from the data section of the response; an
                        // empty response or data string falls through to null.
                        String data = HttpRequester.findOptMessage(response).getDataStr();
                        if (!TextUtils.isEmpty(data)) {
                            return GsonHelper.objectArrayFromData("products", data,
                                    new TypeToken<ArrayList<OnlineBookBean>>() {
                                    });
                        }
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    @Override
    public void onRefresh(CompatSwipeRefreshLayout swipe) {
    }

    /**
     * EventBus delivers the token on the main thread, and the floating media view connects to that
     * session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMediaSessionTokenMessage(MediaSessionTokenMessage msg) {
        floatingDragger.connectSession(msg.sessionToken);
    }

}
