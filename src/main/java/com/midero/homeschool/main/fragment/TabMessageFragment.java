/*
 * Shows the teacher's message tab from the local join-request and notification tables and keeps it
 * current. After createView binds the layout, init builds the join-request adapter and runs the
 * first refresh. Refresh runs again each time the tab becomes visible and each time either storer
 * broadcasts a change, which reaches onDbChanged through the filter from getBrIntentFilter. Each
 * refresh rebuilds the join list, fills the three entries through showEntry and posts
 * RefreshMainTabRedDotMessage so the main tab's dot follows. Clicks on the three entries open
 * their full lists.
 */
package com.midero.homeschool.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.storer.ApplyJoinClassMessageImpl;
import com.midero.db.storer.NotiMessageImpl;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.R;
import com.midero.homeschool.eventbus.MainTabChanged;
import com.midero.homeschool.eventbus.RefreshMainTabRedDotMessage;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.main.adapter.JoinClassNotiListAdapter;
import com.midero.homeschool.message.activity.CommentMessageListActivity;
import com.midero.homeschool.message.activity.PraiseLikeMessageListActivity;
import com.midero.homeschool.message.activity.SysNotiMessageListActivity;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.widget.AdmireListView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * The teacher's message tab: the requests to join a class (answered in the list), and the
 * entries to the comment, system and praise notifications, each with its latest unread text and
 * a red dot while it has unread ones. It refreshes when the notification tables change.
 */
public class TabMessageFragment extends BaseTabFragment {
    @BindView(R.id.apply_notification_list)
    AdmireListView mApplyNotificationList;
    @BindView(R.id.main_content_layout)
    CoordinatorLayout mMainContentLayout;
    @BindView(R.id.comment_noti_digest_view)
    TextView mCommentNotiDigestView;
    @BindView(R.id.sys_noti_view)
    TextView mSysNotiView;
    @BindView(R.id.commit_notification_red_dot)
    View mCommitNotificationRedDot;
    @BindView(R.id.notification_red_dot)
    View mNotificationRedDot;
    @BindView(R.id.praise_and_like_view)
    TextView mPraiseAndLikeView;
    @BindView(R.id.praise_and_like_red_dot)
    View mPraiseAndLikeRedDot;
    @BindView(R.id.app_bar_main_layout)
    LinearLayoutCompat mAppBarMainLayout;
    @BindView(R.id.apply_noti_title_view)
    TextView mApplyNotiTitleView;
    @BindView(R.id.apply_notification_title)
    View mApplyNotiParentView;

    /**
     * Created in init and reused by every refresh, which only replaces its items, so refresh needs
     * init to have run first.
     */
    private JoinClassNotiListAdapter mApplyAdapter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_message_layout, container, false);
        // Keeping the Unbinder lets the bound fields be nulled later; after that, the null check
        // at the top of refresh makes it return early.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void init() {
        super.init();
        mApplyAdapter = new JoinClassNotiListAdapter(mActivity);
        // Nested scrolling is turned off so this list does not scroll on its own inside the
        // enclosing layout.
        mApplyNotificationList.setNestedScrollingEnabled(false);
        mApplyNotificationList.setAdapter(mApplyAdapter);
        // The first load happens only now that the adapter exists, because refresh writes into it.
        refresh();
    }

    @Override
    protected void onVisible(MainTabChanged mainTabChanged) {
        // Reloads on every switch to this tab, since messages may have arrived or been read while
        // another tab was shown.
        refresh();
    }

    @OnClick({R.id.to_noti_comment, R.id.to_noti_sys, R.id.to_praise_and_like})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_noti_comment:
                CommentMessageListActivity.launch(mActivity);
                break;
            case R.id.to_noti_sys:
                SysNotiMessageListActivity.launch(mActivity);
                break;
            case R.id.to_praise_and_like:
                PraiseLikeMessageListActivity.launch(mActivity);
                break;
        }
    }

    @Override
    public IntentFilter getBrIntentFilter() {
        // Both the notification table's and the join-request table's change broadcasts are
        // listened for, so a change in either reaches onDbChanged.
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotiMessageImpl.DATA_CHANGED_BROADCAST_FILTER);
        filter.addAction(ApplyJoinClassMessageImpl.DATA_CHANGED_BROADCAST_FILTER);
        return filter;
    }

    @Override
    protected void onDbChanged(Context context, Intent intent) {
        // The intent's action is not checked: any change reloads the whole tab, join list and
        // entries alike.
        super.onDbChanged(context, intent);
        refresh();
    }

    /** Reloads the join requests and the three entries (unread = status 0), and the tab's dot. */
    private void refresh() {
        // Before binding or after unbinding the views are null, so a broadcast or tab change at
        // that moment is ignored instead of touching them.
        if (mApplyNotificationList == null) {
            return;
        }
        MessageBiz biz = MessageBiz.getInstance();
        List<ApplyJoinClassMessage> applies = biz.loadApplyJoinClassMessage(mActivity);
        // A null result counts as no requests, and the adapter always gets its own new list rather
        // than the one the biz returned.
        ArrayList<ApplyJoinClassMessage> items = applies == null
                ? new ArrayList<ApplyJoinClassMessage>() : new ArrayList<>(applies);
        mApplyAdapter.setItemList(items);
        mApplyAdapter.notifyDataSetChanged();
        // The title row and the list hide together when there are no requests; otherwise the
        // title's placeholder gets the count, e.g. 3 requests put 3 into the string.
        mApplyNotiParentView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        mApplyNotificationList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        mApplyNotiTitleView.setText(getString(R.string.apply_join_class_noti_title_str, items.size()));

        // Each entry is fed only its unread messages, so its text and dot reflect unread ones
        // alone.
        showEntry(biz.loadCommentMessage(mActivity, 0), mCommentNotiDigestView, mCommitNotificationRedDot);
        showEntry(biz.loadSysNotiMessage(mActivity, 0), mSysNotiView, mNotificationRedDot);
        showEntry(biz.loadPraiseLikeMessage(mActivity, 0), mPraiseAndLikeView, mPraiseAndLikeRedDot);
        // Posted after every refresh, even when nothing changed, so the main tab's red dot is
        // recomputed from the same tables.
        EventBusHelper.post(new RefreshMainTabRedDotMessage());
    }

    /**
     * With one or more unread messages it shows the txt of the first one in the returned list and
     * the dot; with a null or empty list it shows the no-new text and hides the dot.
     */
    private void showEntry(List<MiddNotiMessage> unread, TextView digest, View redDot) {
        boolean any = unread != null && !unread.isEmpty();
        digest.setText(any ? unread.get(0).txt : getString(R.string.no_new_noti_str));
        redDot.setVisibility(any ? View.VISIBLE : View.GONE);
    }
}
