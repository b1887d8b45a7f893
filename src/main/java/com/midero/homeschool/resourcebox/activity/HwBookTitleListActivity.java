/*
 * Shows the titles and topics under the directory node chosen in HwBookDirListActivity, as an
 * expandable list with titles as groups and their topics as children, and lets the user select
 * them for homework. The screen holds no data of its own: the selected node and every selection
 * status come from the shared HomeworkTransfer singleton, which must hold a selected directory
 * node before launch. Each selection change updates HomeworkTransfer, recomputes the parent node's
 * status so the directory screen reflects it on return, and refreshes the list.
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
import com.midero.homeschool.resourcebox.adapter.HwBookTitleAdapter;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.biz.HomeworkTransfer;
import com.midero.homeschool.resourcebox.biz.HwSelBottomOptBuilder;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业选择章节activity
 */
@Deprecated
public class HwBookTitleListActivity extends FoundationActivity
        implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupClickListener,
        BookDirBaseAdapter.OptListener {
    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.book_title_list_view)
    ExpandableListView mBookDirListView;

    private HwSelBottomOptBuilder mHwSelBottomOptBuilder;

    private HwBookTitleAdapter mHwBookTitleAdapter;

    /**
     * Passes no extras, because everything this screen shows is read from HomeworkTransfer.
     */
    public static void launch(BaseActivity activity) {
        ActivityUtil.next(activity, HwBookTitleListActivity.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_book_title_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Fails if no directory node was selected, because the node's name is read straight away.
        BookDirectoryBean.DirNode dirNode = HomeworkTransfer.getInstance().getSelDirNode();
        setTitle(dirNode.name);

        mBookDirListView.setGroupIndicator(null);
        mBookDirListView.setOnChildClickListener(this);
        mBookDirListView.setOnGroupClickListener(this);
        mBookDirListView.setOnGroupCollapseListener(this);
        mBookDirListView.setOnGroupExpandListener(this);
        mHwBookTitleAdapter = new HwBookTitleAdapter(this);
        mBookDirListView.setAdapter(mHwBookTitleAdapter);
        mHwBookTitleAdapter.setOptListener(this);
        mHwSelBottomOptBuilder = new HwSelBottomOptBuilder(this);
        mRootView.addView(mHwSelBottomOptBuilder.build(mRootView));
    }

    /**
     * Returning false keeps the list's default handling for child clicks.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        mHwBookTitleAdapter.getChild(groupPosition, childPosition);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Expands the group on click. Returning true stops the list from toggling it again.
        mBookDirListView.expandGroup(groupPosition);
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    /**
     * Toggles the title between statuses in the same way as the directory screen: any status other
     * than 2 becomes 2, and 2 becomes 0. The node whose status is then recomputed is the selected
     * group node when HomeworkTransfer has one, and otherwise the selected directory node itself.
     */
    @Override
    public void onGroupDirSel(int groupPosition) {
        BookDirectoryBean.Title title = mHwBookTitleAdapter.getGroup(groupPosition);
        if (2 != title.selStatus) {
            HomeworkTransfer.setTitleStatus(title, 2);
        } else if (title.selStatus != 0) {
            HomeworkTransfer.setTitleStatus(title, 0);
        }
        BookDirectoryBean.DirNode parentNode = HomeworkTransfer.getInstance().getSelGroupNode();
        if (parentNode == null) {
            parentNode = HomeworkTransfer.getInstance().getSelDirNode();
        }
        if (parentNode != null) {
            HomeworkTransfer.refreshNodeStatus(parentNode);
        }
        mHwBookTitleAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same steps as onGroupDirSel for a single topic, using its getSelStatus accessor
     * and setTopicStatus.
     */
    @Override
    public void onChildDirSel(int groupPosition, int childPosition) {
        BookDirectoryBean.Topic topic = mHwBookTitleAdapter.getChild(groupPosition, childPosition);
        if (2 != topic.getSelStatus()) {
            HomeworkTransfer.setTopicStatus(topic, 2);
        } else if (topic.getSelStatus() != 0) {
            HomeworkTransfer.setTopicStatus(topic, 0);
        }
        BookDirectoryBean.DirNode parentNode = HomeworkTransfer.getInstance().getSelGroupNode();
        if (parentNode == null) {
            parentNode = HomeworkTransfer.getInstance().getSelDirNode();
        }
        if (parentNode != null) {
            HomeworkTransfer.refreshNodeStatus(parentNode);
        }
        mHwBookTitleAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the list and the selected-topic count each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mHwBookTitleAdapter != null) {
            mHwBookTitleAdapter.notifyDataSetChanged();
        }
        onTopicStatusChangedMessage(null);
    }

    /**
     * Keeps the bottom bar count in step with HomeworkTransfer's selected topics, treating a null
     * list as 0. The message itself is not read, which is what lets onResume call this with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTopicStatusChangedMessage(TopicStatusChangedMessage topicStatusChangedMessage) {
        ArrayList<BookDirectoryBean.Topic> topicList = HomeworkTransfer.getInstance().getSelTopicList();
        int topicCount = topicList == null ? 0: topicList.size();
        mHwSelBottomOptBuilder.bind(topicCount);
    }
}
