/*
 * Category product search: the search key, category id and category name arrive as intent extras,
 * and results load page by page into AssortBookListAdapter. A search runs startSearch, then
 * resetStatus, onLoadMore and loadMore. loadMore calls the products API off the main thread, sets
 * matchWords and overdueCount as it parses, and hands the page to the main thread. onNext then
 * updates the past-issues row, appends the page or a footer row through bindSearchData, and picks
 * the empty view or the list in checkProductListStatus. curIndex tracks the last page that
 * returned results.
 */
package com.midero.homeschool.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.eventbus.SearchHotWordMessage;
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
import com.midero.homeschool.widget.AdmireSearchView;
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

/**
 * 分类查询
 * <p/>
 */
public class AssortSearchBookActivity extends FoundationActivity implements CompatSwipeRefreshLayout.OptListener {

    /**
     * A stub, inflated the first time it is made visible; the inflate listener set in init then
     * binds the not-found hint.
     */
    @BindView(R.id.empty_view)
    public ViewStubCompat emptyView;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.et_search)
    public AdmireSearchView etSearch;
    @BindView(R.id.tv_search)
    public TextView tvSearch;
    @BindView(R.id.swipe_list_view)
    public CompatSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last page loaded with results. 0 means none yet; onLoadMore increments before each request,
     * so the first page asked for is 1.
     */
    public int curIndex = 0;
    public AssortBookListAdapter mAdapter;
    @BindView(R.id.tv_category)
    public TextView tvCategory;
    @BindView(R.id.tv_past_title)
    TextView tvPastTitle;
    private AdmireListView mBookList;
    private String categoryId;
    private String category;
    @BindView(R.id.ll_past)
    LinearLayout llPast;
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Both are cleared before each request and set on the background thread while the response is
     * parsed; overdueCount drives the past-issues row.
     */
    private ArrayList<String> matchWords;
    private int overdueCount;

    /**
     * 重要：启动当前界面的唯一正确方式，所有需要启动界面的地方都只能使用此方法来启动
     *
     * @param mContext
     */
    public static void launch(BaseActivity mContext, String searchKey, String categoryId, String category) {
        // Keys read back in init; any of them may be null.
        Bundle bundle = new Bundle();
        bundle.putString("search_key", searchKey);
        bundle.putString("category_id", categoryId);
        bundle.putString("category", category);
        ActivityUtil.next(mContext, AssortSearchBookActivity.class, bundle, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_sort_search_book);
        ButterKnife.bind(this);
        init();
        startSearch();
    }


    protected void init() {
        Intent intent = getIntent();
        // Each extra is optional; without category_id the request sends a null categoryId.
        if (intent.hasExtra("search_key")) {
            etSearch.setText(intent.getStringExtra("search_key"));
        }
        if (intent.hasExtra("category_id")) {
            categoryId = intent.getStringExtra("category_id");
        }

        if (intent.hasExtra("category")) {
            tvCategory.setVisibility(View.VISIBLE);
            category = intent.getStringExtra("category");
            // The category name labels both the current list and the past-issues row.
            tvCategory.setText("当期" + category);
            tvPastTitle.setText("往期" + category);
        }
        // Pull-to-refresh is off and onRefresh is empty, so pages load only through onLoadMore.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOptListener(this);
        mBookList = swipeRefreshLayout.getAdmireListView();
        mBookList.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine().spanEnablePlace(2));
        etSearch.setHint(getString(R.string.search_hint_2_str));
        // Places the cursor after any prefilled search key.
        etSearch.setSelection(etSearch.getText().toString().length());
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down starts a search, so the key-up from the same press does not search
                // a second time; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                        startSearch();
                        return true;
                    }
                }
                return false;
            }
        });
        mBookList.setAdapter(mAdapter = new AssortBookListAdapter(this));
        etSearch.setOptListener(new AdmireSearchView.OptListener() {
            @Override
            public void onCleanSearch() {
                // Clearing the text resets paging and hides every result view, the empty view
                // included.
                resetStatus();
                emptyView.setVisibility(View.GONE);
                tvCategory.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                llPast.setVisibility(View.GONE);
            }
        });
        emptyView.setOnInflateListener(new ViewStubCompat.OnInflateListener() {
            @Override
            public void onInflate(ViewStubCompat viewStubCompat, View view) {
                if (view != null) {
                    TextView tvHintMsg = (TextView) view.findViewById(R.id.contact_customer_service_view);
                    if (tvHintMsg != null) {
                        SearchAllBookPresenter.bindSearchNotFoundHint(tvHintMsg);
                    }
                }
            }
        });
    }

    /**
     * Page 0 makes the next onLoadMore ask for page 1.
     */
    public void resetStatus() {
        curIndex = 0;
        mAdapter.clearItemList();
    }

    /**
     * 检测商品列表状态
     */
    public void checkProductListStatus() {
        // An empty adapter shows the empty view; the footer row is never added to an empty list,
        // so it cannot hide this state.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            tvCategory.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            tvCategory.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    //绑定并展示书籍内容
    protected void bindSearchData(ArrayList<OnlineBookBean> booksList) {
        // A non-empty page is appended; a null or empty page means no more results, so the footer
        // row is moved to the end.
        if (booksList != null && booksList.size() > 0) {
            mAdapter.addItemList(booksList);
        } else {
            int listSize = mAdapter.getItemCount();
            //处理footbar数据
            int footbarPostion = listSize - 1;
            if (footbarPostion > 0) {
                OnlineBookBean pointFootbarData = (OnlineBookBean) mAdapter.getItemList().get(footbarPostion);
                // The footer is a fake item marked by this id; removing the old one first keeps
                // repeated empty pages from stacking footers.
                if ("_foot_bar_view".equals(pointFootbarData.id)) {
                    mAdapter.getItemList().remove(pointFootbarData);
                    mAdapter.notifyItemRemoved(footbarPostion);
                }
            }
            // Only lists with rows get a footer, so a search with no hits leaves the adapter empty
            // for checkProductListStatus.
            if (mAdapter.getItemCount() != 0) {
                OnlineBookBean footbarData = new OnlineBookBean();
                footbarData.id = "_foot_bar_view";
                mAdapter.addItem(footbarData);
            }
        }
    }

    /**
     * 处理界面点击事件的唯一有效方法，所有事件点击都只能由此方法来完成
     *
     * @param view
     */

    @OnClick({R.id.iv_back, R.id.rl_past, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                startSearch();
                break;
            case R.id.rl_past:
                // Passes the keyword saved in onNext with the last result, which may differ from
                // text typed since.
                PastProductListActivity.launch(this, mAdapter.getKeyWord(), categoryId, category);
                break;
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    protected void startSearch() {
        resetStatus();
        onLoadMore(swipeRefreshLayout);
    }


    /**
     * A hot-word message replaces the search text and starts over from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchHotWordMessage(SearchHotWordMessage searchHotWordMessage) {
        etSearch.clearFocus();
        etSearch.setText(searchHotWordMessage.wordStr);
        resetStatus();
        onLoadMore(swipeRefreshLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFloatMediaView();
    }


    @Override
    protected void hideFloatMediaView(boolean hide) {
        // The hide argument is not read; when a dragger exists, its close control is hidden.
        if (floatingDragger == null) return;
        floatingDragger.hideClose();
    }

    @Override
    public void onRefresh(CompatSwipeRefreshLayout compatSwipeRefreshLayout) {

    }

    @Override
    public void onLoadMore(CompatSwipeRefreshLayout compatSwipeRefreshLayout) {
        showLoadingDialog();
        // The page is advanced before the request, and stepped back if the request fails or
        // returns nothing.
        curIndex++;
        // Callbacks step back only if no later load has moved curIndex. Example: curIndex goes
        // from 2 to 3, and page 3 comes back empty while curIndex is still 3, so it returns to 2
        // and the next load asks for 3 again.
        final int requestedPage = curIndex;
        // Cleared here so a failed or empty response leaves a count of 0 and onNext hides the
        // past-issues row.
        matchWords = null;
        overdueCount = 0;
        loadMore(this, curIndex, etSearch.getText().toString(), new SimpleSubscriber<ArrayList<OnlineBookBean>>(this) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (curIndex == requestedPage) curIndex--;
                super.onError(e);
            }

            @Override
            public void onNext(ArrayList<OnlineBookBean> datas) {
                // Closed here as well as in onCompleted, so the list updates with the dialog
                // already gone.
                closeLoadingDialog();
                if ((datas == null || datas.isEmpty()) && curIndex == requestedPage) curIndex--;
                // The keyword is saved even for an empty page; the past-issues screen and the
                // adapter use it.
                mAdapter.setKeyWord(etSearch.getText().toString());
                tvCount.setText(String.format(getString(R.string.past_count_str), overdueCount));
                llPast.setVisibility(overdueCount <= 0 ? View.GONE : View.VISIBLE);
                bindSearchData(datas);
                checkProductListStatus();
            }
        });
    }

    /**
     * The map step, including the HTTP call and parsing, runs on an io thread and results arrive
     * on the main thread. Returning null for a missing config or an empty response or data reaches
     * onNext as an empty page.
     */
    public void loadMore(final BaseActivity activity, final int page, final String key, SimpleSubscriber<ArrayList<OnlineBookBean>> subscriber) {
        Observable.just(page).map(new Func1<Integer, ArrayList<OnlineBookBean>>() {
            @Override
            public ArrayList<OnlineBookBean> call(Integer page) {
                List<KeyValuePair> httpParams = new ArrayList();
                // Page size is fixed at 20.
                httpParams.add(new KeyValuePair("currentPage", "" + page));
                httpParams.add(new KeyValuePair("perPage", "20"));
                httpParams.add(new KeyValuePair("categoryId", categoryId));
                httpParams.add(new KeyValuePair("keywords", key));

                User user = UserBiz.getInstance().getLoginUser(activity);

                if (user != null) {
                    String gradeStr = null;
                    // A grade of 0 and an empty subject list add no preference pairs; only the
                    // first subject is sent.
                    if (user.grade != 0) {
                        gradeStr = "" + user.grade;
                    }
                    String subjectStr = null;
                    if (user.subjectType != null && user.subjectType.size() > 0) {
                        subjectStr = user.subjectType.get(0);
                    }
                    if (!TextUtils.isEmpty(gradeStr)) {
                        httpParams.add(new KeyValuePair("[preference]grade", gradeStr));
                    }
                    if (!TextUtils.isEmpty(subjectStr)) {
                        httpParams.add(new KeyValuePair("[preference]subject", subjectStr));
                    }
                }

                // Called with no subscriber and its return value used at once; a missing config or
                // common section skips the request and yields null.
                ConfigBean configBean = ConfigBiz.getInstance().getConfig(activity, null);
                if (configBean != null && configBean.common != null) {
                    String strResponse = HttpRequester.getInstance().getSync(activity,
                            configBean.common.getDataBoxApi(), "/app/v2/products", null,
                            httpParams.size() == 0 ? null : httpParams);
                    if (TextUtils.isEmpty(strResponse)) return null;
                    String data = HttpRequester.findOptMessage(strResponse).getDataStr();
                    if (TextUtils.isEmpty(data)) return null;
                    matchWords = GsonHelper.objectArrayFromData("matchWords", data, new TypeToken<ArrayList<String>>() {
                    });
                    // The Integer result is unboxed into an int field, so a null there throws and
                    // the subscriber's onError runs.
                    overdueCount = GsonHelper.objectFromData(Integer.class, data, "overdueCount");
                    ArrayList<OnlineBookBean> datas = GsonHelper.objectArrayFromData("products", data, new TypeToken<ArrayList<OnlineBookBean>>() {
                    });
                    return datas;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSessionTokenMessage(MediaSessionTokenMessage msg) {
        // Connects the floating media view to the session token in the message.
        floatingDragger.connectSession(msg.sessionToken);
    }
}
