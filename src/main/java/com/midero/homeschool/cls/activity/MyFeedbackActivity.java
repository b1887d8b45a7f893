/*
 * Shows a paged list of FeedbackHistory items loaded through FeedbackHistoryBiz. Pull-to-refresh
 * reloads page 1 and load-more asks for the page after mCurPageIndex. Each callback updates the
 * shared adapter and the page counter only when data arrives. An empty first page swaps the list
 * for the empty view. Audio playback is stopped when the screen pauses.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.FeedbackHistoryListAdapter;
import com.midero.homeschool.cls.bean.FeedbackHistory;
import com.midero.homeschool.cls.biz.FeedbackHistoryBiz;
import com.midero.homeschool.common.view.SimpleSwipeAdapter;
import com.midero.homeschool.media.bussiness.AudioPlayerHandler;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.AdmireSwipeRefreshLayout;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackActivity extends FoundationActivity implements AdmireSwipeRefreshLayout.Listener {
    @BindView(R.id.compat_swipe_refresh_layout)
    AdmireSwipeRefreshLayout mAdmireSwipeRefreshLayout;
    @BindView(R.id.list_view)
    AdmireListView mListView;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    private int mCurPageIndex;
    private FeedbackHistoryListAdapter mFeedbackHistoryListAdapter;

    /**
     * 跳转
     */
    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, MyFeedbackActivity.class, new Bundle(), 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feedback);
        setTitle(getString(R.string.homework_feedback_label_str));
        ButterKnife.bind(this);
        init();
    }
    private void init() {
        mAdmireSwipeRefreshLayout.setAdapter(new SimpleSwipeAdapter());
        mAdmireSwipeRefreshLayout.setMode(4);
        mAdmireSwipeRefreshLayout.setListener(this);

        mFeedbackHistoryListAdapter = new FeedbackHistoryListAdapter(MyFeedbackActivity.this);
        mListView.setAdapter(mFeedbackHistoryListAdapter);
        BaseRecyclerView.SimpleListItemDecoration itemDecoration = new BaseRecyclerView.SimpleListItemDecoration(this, 12.0F);
        mListView.addItemDecoration(itemDecoration.spanEnablePlace(6));
        // Loads page 1 straight away so the list fills when the screen opens, without the user
        // pulling.
        onRefresh(mAdmireSwipeRefreshLayout);
    }

    @Override
    public void onRefresh(AdmireSwipeRefreshLayout layout) {
        final int firstPageIndex = 1;
        FeedbackHistoryBiz.getInstance()
                .getFeedbackHistoryList(this, firstPageIndex,
                        new SimpleSubscriber<List<FeedbackHistory>>(MyFeedbackActivity.this) {
                            @Override
                            public void onNext(List<FeedbackHistory> beanList) {
                                // The page index resets only when a response arrives. After pages
                                // 1 to 3 the index is 3, and a successful refresh brings it back
                                // to 1.
                                mCurPageIndex = firstPageIndex;
                                mFeedbackHistoryListAdapter.setItemList((ArrayList) beanList);
                                // An empty first page hides the refresh layout and shows ll_empty;
                                // a non-empty one restores the list.
                                if (mFeedbackHistoryListAdapter.getItemCount() == 0) {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    mAdmireSwipeRefreshLayout.setVisibility(View.GONE);
                                }else {
                                    ll_empty.setVisibility(View.GONE);
                                    mAdmireSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                }
                                // The refresh indicator is closed here, after the data is applied.
                                mAdmireSwipeRefreshLayout.closeRefreshBoard();
                            }
                        });
    }

    @Override
    public void onLoadMore(AdmireSwipeRefreshLayout layout) {
        // For example, with pages 1 and 2 loaded this requests page 3.
        final int nextPageIndex = mCurPageIndex + 1;
        FeedbackHistoryBiz.getInstance().getFeedbackHistoryList(this, nextPageIndex,
                new SimpleSubscriber<List<FeedbackHistory>>(MyFeedbackActivity.this) {
                    @Override
                    public void onNext(List<FeedbackHistory> beanList) {
                        // A null result is ignored, which leaves both the list and the index
                        // unchanged.
                        if (beanList != null) {
                            if (beanList.size() == 0) {
                                // The index is not advanced on an empty page, so the next
                                // load-more asks for the same page again.
                                mFeedbackHistoryListAdapter.showLoadMoreHint();
                            } else {
                                mCurPageIndex++;
                                mFeedbackHistoryListAdapter.addItemList((ArrayList) beanList);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground, so audio started from the
        // list does not keep playing in the background.
        AudioPlayerHandler.getInstance().stop(this);
    }
}
