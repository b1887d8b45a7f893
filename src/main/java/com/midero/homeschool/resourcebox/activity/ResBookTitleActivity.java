/*
 * Shows the selected book directory node as a flat list of title header rows and topic rows, plays
 * each topic's stem audio, and opens a topic's H5 detail page on tap. The node comes from the
 * ResBookDirTransfer singleton rather than the intent; launch passes only student_id. setData
 * flattens the titles, taken either from the node itself or from its direct children. As it adds
 * each topic row, it records the row's list position with its audio URL in playAudioBeenList. The
 * audio callbacks inherited from AudioFoundationActivity then map between player indexes and list
 * rows through that list.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.bean.AudioBean;
import com.midero.homeschool.audioplayer.view.PlayControlView;
import com.midero.homeschool.base.AudioFoundationActivity;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.adapter.BookTitleBaseAdapter;
import com.midero.homeschool.resourcebox.adapter.ResBookTitleAdapter;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.bean.ResBookTitleItemBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.bean.h5.TopicInfo;
import com.midero.homeschool.resourcebox.biz.ResBookDirTransfer;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

/**
 * 书籍第三级目录，小节
 */
public class ResBookTitleActivity extends AudioFoundationActivity implements
        BookTitleBaseAdapter.OnOptListener<ResBookTitleItemBean> {

    @BindView(R.id.lv_topic)
    AdmireListView lvTopic;

    private ResBookTitleAdapter mTitleAdapter;

    /**
     * Holds one entry per topic row, in list order; each AudioBean keeps its row's adapter
     * position so a clicked row can be turned into a player index.
     */
    private ArrayList<AudioBean> playAudioBeenList = new ArrayList<>();
    private String studentId;

    public static void launch(BaseActivity from, String stuId) {
        Bundle args = new Bundle();
        args.putString("student_id", stuId);
        ActivityUtil.next(from, ResBookTitleActivity.class, args, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_topic_detail);
        ButterKnife.bind(this);
        // This is the id set by launch, and it is null if the activity was started without it.
        studentId = getIntent().getStringExtra("student_id");
        // playControl is an inherited field and is looked up by hand, since ButterKnife binds only
        // lvTopic here.
        playControl = (PlayControlView) findViewById(R.id.play_control);
        /**
         * 添加对该recyclerview,添加分割线
         */
        lvTopic.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f)
                .enableSpanLine().spanEnablePlace(2));
        mTitleAdapter = new ResBookTitleAdapter(this);
        lvTopic.setAdapter(mTitleAdapter);
        mTitleAdapter.setOnOptListener(this);
        initData();
    }

    private void initData() {
        ResBookDirTransfer transfer = ResBookDirTransfer.getInstance();
        BookDirectoryBean.DirNode selDir = transfer.getSelDirNode();
        // Without a selected node, the title is not set and the list stays empty.
        if (selDir != null) {
            setTitle(selDir.name);
            setData(selDir);
        }
    }

    /**
     * Titles on the node take priority over its children. A null node or a node with neither still
     * replaces the adapter's items with an empty list.
     */
    protected void setData(BookDirectoryBean.DirNode mDirectoryNode) {
        ArrayList<ResBookTitleItemBean> itemList = new ArrayList<>();
        if(mDirectoryNode!=null){
            if (mDirectoryNode.hasTitle()) {
                createTitleItem(itemList, mDirectoryNode.titles);
            } else if (mDirectoryNode.hasChild()) {
                createSecondaryDirItem(itemList, mDirectoryNode.childNode);
            }
        }
        mTitleAdapter.setItemList(itemList);
    }


    /**
     * Only one level of children is read; a child without titles contributes no rows.
     */
    private void createSecondaryDirItem(ArrayList<ResBookTitleItemBean> itemList, ArrayList<BookDirectoryBean.DirNode> next) {
        for (BookDirectoryBean.DirNode node : next) {
            if (node.hasTitle()) {
                createTitleItem(itemList, node.titles);
            }
        }
    }

    /**
     * Each title adds a header row of type 0 followed by one row of type 1 per topic. For example,
     * two titles with 3 and 1 topics give header, topic, topic, topic, header, topic, with topics
     * at positions 1, 2, 3 and 5.
     */
    private void createTitleItem(ArrayList<ResBookTitleItemBean> itemList, ArrayList<BookDirectoryBean.Title> titles) {
        for (BookDirectoryBean.Title title : titles) {
            if(title==null)continue;
            ResBookTitleItemBean item = new ResBookTitleItemBean(0, title.title, null);
            itemList.add(item);
            if (title.hasTopic()) {
                for (BookDirectoryBean.Topic topic : title.topicList) {
                    createTopicDetailItem(itemList, topic);
                }
            }
        }

    }

    private void createTopicDetailItem(ArrayList<ResBookTitleItemBean> itemList, BookDirectoryBean.Topic topic) {
        ResBookTitleItemBean item = new ResBookTitleItemBean(1, null, topic);
        itemList.add(item);
        // The index just added equals the row's adapter position, because this same list is handed
        // to the adapter in setData.
        int pos = itemList.size() - 1;
        playAudioBeenList.add(new AudioBean(topic.stemListeningUrl, pos));
    }

    @Override
    public void onAudioIconClick(View view, int position, ResBookTitleItemBean item) {
        showPlayControl();
        initAudioPlayHelper();
        // Searches for the player index whose AudioBean recorded this row's position; in the
        // example above, clicking position 5 yields index 3.
        int playerIndex = -1;
        for (int i = 0; i < playAudioBeenList.size(); i++) {
            if (playAudioBeenList.get(i).position == position) {
                playerIndex = i;
                break;
            }
        }
        // A row with no recorded audio entry, such as a header, starts nothing.
        if (playerIndex < 0) return;
        if (audioPlayHelper != null) {
            // The player receives the full topic audio list together with the starting index.
            audioPlayHelper.play(playerIndex, this.playAudioBeenList);
        }
    }

    @Override
    public void onListItemClick(View view, int position, ResBookTitleItemBean item) {
        // The player is released before the detail page opens.
        releasePlayer();
        ResponseToH5 responseToH5 = new ResponseToH5();
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.topic_id = item.topic.id;
        responseToH5.student_id = studentId;
        responseToH5.topic_info = topicInfo;
        // Teachers and other users get different H5 pages for the same topicId, both under the
        // resource box base URL.
        boolean isTeacher = UserBiz.getInstance().getLoginUser(this).isTeacher();
        String url = isTeacher ? ApiConst.getResourceBoxH5Url(this) + "/topic-detail/view/teacher-bookshelf-topic-detail.html?topicId=" + item.topic.id :
                ApiConst.getResourceBoxH5Url(this) + "/topic-detail/view/parent-schoolbag-topic-detail.html?topicId=" + item.topic.id;
        ListeningDetailActivity.launch(this, url, responseToH5);
    }

    @Override
    protected void setItemPlayStatus(int position, int status) {
        // This updates the row's play status, redraws only that row and scrolls it into view; a
        // null entry is ignored.
        ResBookTitleItemBean item = (ResBookTitleItemBean) mTitleAdapter.getItemList().get(position);
        if (item == null) return;
        item.playStatus = status;
        mTitleAdapter.notifyItemChanged(position);
        lvTopic.scrollToPosition(position);
    }

    @Override
    protected void onAllPlayOver() {
        // Hides the player bar once the base class reports that playback has finished.
        hidePlayControl();
    }
}
