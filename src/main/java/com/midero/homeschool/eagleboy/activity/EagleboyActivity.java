/*
 * Shows the locally stored eagleboy message list, with an empty view when there is nothing to show
 * and pull-to-refresh to reload. Each resume reads the local messages, and an empty first read
 * starts the refresh spinner and asks EagleboyOptBiz to initialise the local data. Completion
 * arrives as a ManualRefreshComplete event, which stops the spinner and reads again, and an
 * EagleboyDBChangedNotiMessage also triggers a re-read. Leaving the screen marks the local
 * messages as read and posts that change event.
 */
package com.midero.homeschool.eagleboy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eagleboy.adapter.EagleMsgListAdapter;
import com.midero.homeschool.eagleboy.bean.EagleMsgListItem;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.eagleboy.biz.EagleboyOptBiz;
import com.midero.homeschool.eventbus.EagleboyDBChangedNotiMessage;
import com.midero.homeschool.eventbus.eagleboy.ManualRefreshComplete;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EagleboyActivity extends FoundationActivity implements CompatSwipeRefreshLayout.OptListener{

    private EagleMsgListAdapter mEagleMsgListAdapter;

    @BindView(R.id.compat_swipe_refresh_layout)
    CompatSwipeRefreshLayout mCompatSwipeRefreshLayout;

    /**
     * Not bound from the layout. initView takes it from the refresh layout, so it is null until
     * initView runs.
     */
    AdmireListView mListView;

    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    protected Handler mHandler = new Handler();

    public static final void launch(Activity activity) {
        ActivityUtil.next(activity, EagleboyActivity.class, new Bundle(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eagleboy);
        // Binding must follow setContentView so the views exist, and must come before initView,
        // which uses the bound refresh layout.
        ButterKnife.bind(this);
        setTitle(getString(R.string.eagleboy_recommend_label_str));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was on top.
        initData();
    }

    /**
     * 初始化view
     */
    public void initView() {
        mCompatSwipeRefreshLayout.setOptListener(this);
        mListView = mCompatSwipeRefreshLayout.getAdmireListView();
        BaseRecyclerView.SimpleListItemDecoration simpleListItemDecoration = new BaseRecyclerView.SimpleListItemDecoration(this, 16.0F);
        simpleListItemDecoration.spanEnablePlace(3);
        mListView.addItemDecoration(simpleListItemDecoration);
        mEagleMsgListAdapter = new EagleMsgListAdapter(this);
        mListView.setAdapter(mEagleMsgListAdapter);
    }

    public void initData() {
        loadMessage(true);
    }

    /**
     * isFirst is true only for the load from onResume. Reloads after a refresh or a change event
     * pass false, so an empty result does not start another initialisation and spinner; otherwise
     * each empty refresh result would start another refresh.
     */
    private void loadMessage(final boolean isFirst) {
        EagleboyOptBiz.getInstance().loadLoclMessages(this, new SimpleSubscriber<ArrayList<EagleMsgListItem<EagleboyMsg>>>(this) {
            @Override
            public void onNext(ArrayList<EagleMsgListItem<EagleboyMsg>> mMsgList) {
                if (mMsgList == null || mMsgList.size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    if (mCompatSwipeRefreshLayout != null && isFirst) {
                        mCompatSwipeRefreshLayout.setRefreshing(true);
                        EagleboyOptBiz.getInstance().initLocalData(EagleboyActivity.this);
                    }
                    return;
                }
                mEagleMsgListAdapter.setItemList(mMsgList);
                ll_empty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mEagleMsgListAdapter.showLoadMoreHint();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onLoadMore(CompatSwipeRefreshLayout swipeRefreshLayout) {

    }

    @Override
    public void onRefresh(CompatSwipeRefreshLayout swipeRefreshLayout) {
        // The refresh result does not come back here; it arrives through onManualRefreshComplete.
        EagleboyOptBiz.getInstance().refreshLocalData(this);
    }

    /**
     * Runs on the main thread because it touches views. It ends the spinner however the refresh
     * began, then re-reads the list without the first-load initialisation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManualRefreshComplete(final ManualRefreshComplete event) {
        if (mCompatSwipeRefreshLayout != null) {
            mCompatSwipeRefreshLayout.setRefreshing(false);
        }
        loadMessage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The notification is posted only after the status update emits, so listeners that re-read
        // see the messages as read.
        EagleboyOptBiz.getInstance().updateLoclMessageStatusToRead(this, new SimpleSubscriber(this) {
            @Override
            public void onNext(Object o) {
                EventBusHelper.post(new EagleboyDBChangedNotiMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEagleboyDBChangedNotiMessage(EagleboyDBChangedNotiMessage event) {
        // canUpdateUi comes from the base activity. When it is false the event is dropped and the
        // next onResume reloads instead.
        if (canUpdateUi) {
            loadMessage(false);
        }
    }
}
