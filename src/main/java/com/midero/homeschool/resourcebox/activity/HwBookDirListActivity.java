/*
 * Shows a book's directory tree in an expandable list and lets the user mark directory nodes for
 * homework, with a bottom bar that counts the selected topics. The selection state is kept in the
 * shared HomeworkTransfer singleton rather than in this activity. launch clears that state,
 * bindData stores the loaded directory in it, and the selection callbacks change node statuses
 * there before refreshing the adapter to redraw them. Tapping a child node, or a group node that
 * has titles, records that node as selected and opens HwBookTitleListActivity, which reads the
 * same shared state.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.resbox.TopicStatusChangedMessage;
import com.midero.homeschool.resourcebox.adapter.BookDirBaseAdapter;
import com.midero.homeschool.resourcebox.adapter.HwBookDirAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.biz.HomeworkBookBiz;
import com.midero.homeschool.resourcebox.biz.HomeworkTransfer;
import com.midero.homeschool.resourcebox.biz.HwSelBottomOptBuilder;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业目录选择activity
 */
@Deprecated
public class HwBookDirListActivity extends FoundationActivity
        implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
        BookDirBaseAdapter.OptListener {

    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.book_dir_list_view)
    ExpandableListView mBookDirListView;

    private HwBookDirAdapter mHwBookDirAdapter;
    private Book mBook;
    private BookDirectoryBean mBookDirectoryBean;

    private HwSelBottomOptBuilder mHwSelBottomOptBuilder;

    /**
     * Clears the shared HomeworkTransfer state before starting, so selections made for an earlier
     * book do not carry over. The book travels as the "book" parcelable extra, which init reads
     * back.
     */
    public static void launch(BaseActivity activity, Book book) {
        HomeworkTransfer.clear();
        Bundle bundle = new Bundle();
        bundle.putParcelable("book", book);
        ActivityUtil.next(activity, HwBookDirListActivity.class, bundle, 0, false);
    }

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_homework_book_sel);
        ButterKnife.bind(this);
        init();
        initData();
    }

    private void init() {
        // Relies on the activity having been started through launch: without the "book" extra,
        // mBook is null and the title call fails.
        mBook = getIntent().getParcelableExtra("book");
        setTitle(mBook.bookName);
        // A null indicator hides the default expand arrow on groups.
        mBookDirListView.setGroupIndicator(null);
        mBookDirListView.setOnChildClickListener(this);
        mBookDirListView.setOnGroupClickListener(this);
        mBookDirListView.setOnGroupCollapseListener(this);
        mBookDirListView.setOnGroupExpandListener(this);
        mHwBookDirAdapter = new HwBookDirAdapter(this);
        mBookDirListView.setAdapter(mHwBookDirAdapter);
        mHwBookDirAdapter.setOptListener(this);
        mHwSelBottomOptBuilder = new HwSelBottomOptBuilder(this);
        // The bottom bar is appended to the root layout below the list; its count is set later by
        // onTopicStatusChangedMessage.
        mRootView.addView(mHwSelBottomOptBuilder.build(mRootView));
    }

    /**
     * getBookDirectory can return a directory straight away and also deliver one to the
     * subscriber. A non-null return is bound at once, and onNext binds only while
     * mBookDirectoryBean is still null, so a returned directory is not bound twice. A null result
     * in onNext shows an invalid-book message and leaves the screen after one second.
     */
    private void initData() {
        mBookDirectoryBean = HomeworkBookBiz.getInstance().getBookDirectory(this,
                mBook.bookId, new SimpleSubscriber<BookDirectoryBean>(this) {
                    @Override
                    public void onNext(BookDirectoryBean result) {
                        if (result == null) {
                            showToastMsg(getString(R.string.book_invalid_str));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goBack();
                                }
                            }, 1 * 1000);
                        } else {
                            if (mBookDirectoryBean == null) {
                                bindData(result);
                            }
                        }
                    }
                });
        if (mBookDirectoryBean != null) {
            bindData(mBookDirectoryBean);
        }
    }

    /**
     * Stores the directory in the shared HomeworkTransfer, then refreshes the adapter so the list
     * redraws with it.
     */
    private void bindData(BookDirectoryBean bookDirectoryBean) {
        HomeworkTransfer.getInstance().setBookDirectoryBean(bookDirectoryBean);
        mHwBookDirAdapter.notifyDataSetChanged();
    }

    /**
     * Records the group and the tapped child as the selected node pair and opens the title list
     * for them. Returning false leaves the list's own click handling in place.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        HomeworkTransfer.getInstance().setSelDirNode(
                mHwBookDirAdapter.getGroup(groupPosition),
                mHwBookDirAdapter.getChild(groupPosition, childPosition));
        HwBookTitleListActivity.launch(this);
        return false;
    }

    /**
     * Only a group whose node has titles opens the title list, and it passes no group because the
     * node is itself top level. Both branches return false, so the list still expands or collapses
     * the group as usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        BookDirectoryBean.DirNode dirNode = mHwBookDirAdapter.getGroup(groupPosition);
        if (dirNode.hasTitle()) {
            HomeworkTransfer.getInstance().setSelDirNode(null, dirNode);
            HwBookTitleListActivity.launch(this);
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    /**
     * Toggles the group's selection: any status other than 2 becomes 2, and a status of 2 becomes
     * 0. For example, a status of 1 becomes 2, and the next tap turns it into 0.
     * setNodeAndChildStatus applies the same status to the node's children, and the adapter
     * refresh redraws them all.
     */
    @Override
    public void onGroupDirSel(int groupPosition) {
        BookDirectoryBean.DirNode dirNode = mHwBookDirAdapter.getGroup(groupPosition);
        if (2 != dirNode.selStatus) {
            HomeworkTransfer.setNodeAndChildStatus(dirNode, 2);
        } else if (dirNode.selStatus != 0) {
            HomeworkTransfer.setNodeAndChildStatus(dirNode, 0);
        }
        mHwBookDirAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the child the same way as onGroupDirSel, then refreshNodeStatus recomputes the
     * parent group's status from its children before the redraw.
     */
    @Override
    public void onChildDirSel(int groupPosition, int childPosition) {
        BookDirectoryBean.DirNode parentDirNode = mHwBookDirAdapter.getGroup(groupPosition);
        BookDirectoryBean.DirNode childDirNode = mHwBookDirAdapter.getChild(groupPosition, childPosition);
        if (2 != childDirNode.selStatus) {
            HomeworkTransfer.setNodeAndChildStatus(childDirNode, 2);
        } else if (childDirNode.selStatus != 0) {
            HomeworkTransfer.setNodeAndChildStatus(childDirNode, 0);
        }
        HomeworkTransfer.refreshNodeStatus(parentDirNode);
        mHwBookDirAdapter.notifyDataSetChanged();
    }


    /**
     * Refreshes on every return, since HwBookTitleListActivity may have changed selections in the
     * shared state. Calling the event handler with null recounts the selected topics without
     * waiting for an event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mHwBookDirAdapter != null) {
            mHwBookDirAdapter.notifyDataSetChanged();
        }
        onTopicStatusChangedMessage(null);
    }

    /**
     * Runs on the main thread for each TopicStatusChangedMessage and also from onResume. It
     * ignores the message, reads the selected topic list from HomeworkTransfer, counts a null list
     * as 0, and updates the bottom bar with that count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTopicStatusChangedMessage(TopicStatusChangedMessage topicStatusChangedMessage) {
        ArrayList<BookDirectoryBean.Topic> topicList = HomeworkTransfer.getInstance().getSelTopicList();
        int topicCount = topicList == null ? 0: topicList.size();
        mHwSelBottomOptBuilder.bind(topicCount);
    }
}
