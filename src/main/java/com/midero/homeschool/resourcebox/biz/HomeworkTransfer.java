/*
 * Holds the in-progress homework selection for one textbook directory as a process-wide singleton,
 * then turns that selection into a homework attachment. Status values are 0 for none, 1 for
 * partial and 2 for full, as refreshTitle derives them. The set methods push a status down from a
 * node to its titles and topics, and setTopicStatus keeps the shared selTopicList in step with
 * every topic marked 2. refreshTitle and refreshNodeStatus work upward, computing a parent's
 * status from counts over its children, so parent statuses change only when a refresh runs.
 * doneSelHwBook reads the book and the selected tree, builds a PostAttachment from the non-zero
 * nodes, hands it to PostEditTransfer and returns to MainActivity.
 */
package com.midero.homeschool.resourcebox.biz;

import android.content.DialogInterface;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.bean.PostAttachment.PublishCatalogueNode;
import com.midero.homeschool.cls.bean.PostAttachment.PublishTitle;
import com.midero.homeschool.cls.bean.PostAttachment.PublishTopic;
import com.midero.homeschool.cls.biz.PostEditTransfer;
import com.midero.homeschool.eventbus.resbox.TopicStatusChangedMessage;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean.DirNode;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean.STATUS;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean.Title;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean.Topic;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;

/**
 * 作业中转站，用于中转，临时创建的作业
 */
@Deprecated
public class HomeworkTransfer {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance; clear() resets it to null.
     */
    private static volatile HomeworkTransfer homeworkTransfer;

    private HomeworkTransfer() {
    }

    /**
     * The first null check avoids locking on the common path, and the second check inside the lock
     * stops two threads from each creating an instance.
     */
    public static HomeworkTransfer getInstance() {
        if (homeworkTransfer == null) {
            synchronized (HomeworkTransfer.class) {
                if (homeworkTransfer == null) {
                    homeworkTransfer = new HomeworkTransfer();
                }
            }
        }
        return homeworkTransfer;
    }

    /**
     * Read by clearSelTopicList to refresh its top-level nodes, and by doneSelHwBook as the source
     * of the attachment.
     */
    private BookDirectoryBean bookDirectoryBean; // 教材目录

    /**
     * 正在浏览的题目
     */
    private BookDirectoryBean.Topic curOpenDetailTopic;


    /**
     * Both are written together, and only through setSelDirNode.
     */
    private BookDirectoryBean.DirNode selGroupNode;
    private BookDirectoryBean.DirNode selDirNode;

    /**
     * Every topic whose status is 2 is kept here once; setTopicStatus is the only code in this
     * class that adds to or removes from it.
     */
    private ArrayList<BookDirectoryBean.Topic> selTopicList = new ArrayList<>();

    public BookDirectoryBean.Topic getCurOpenDetailTopic() {
        return curOpenDetailTopic;
    }

    public void setCurOpenDetailTopic(BookDirectoryBean.Topic curOpenDetailTopic) {
        this.curOpenDetailTopic = curOpenDetailTopic;
    }

    public BookDirectoryBean getBookDirectoryBean() {
        return bookDirectoryBean;
    }

    public void setBookDirectoryBean(BookDirectoryBean bookDirectoryBean) {
        this.bookDirectoryBean = bookDirectoryBean;
    }

    public BookDirectoryBean.DirNode getSelDirNode() {
        return selDirNode;
    }

    public BookDirectoryBean.DirNode getSelGroupNode() {
        return selGroupNode;
    }

    /**
     * @param groupNode 第一级菜单
     * @param dirNode   第二级菜单
     */
    public void setSelDirNode(BookDirectoryBean.DirNode groupNode, BookDirectoryBean.DirNode dirNode) {
        this.selDirNode = dirNode;
        this.selGroupNode = groupNode;
    }

    /**
     * Returns the live list, so changes made by the caller act on the shared selection.
     */
    public ArrayList<BookDirectoryBean.Topic> getSelTopicList() {
        return selTopicList;
    }

    /**
     * Sets every selected topic back to 0, empties the list, then recomputes each top-level node
     * so that parent statuses match the cleared topics.
     */
    public void clearSelTopicList() {
        ArrayList<BookDirectoryBean.Topic> selTopicList = getInstance().getSelTopicList();
        int selTopicListSize = selTopicList == null ? 0 : selTopicList.size();

        if (selTopicListSize > 0) {
            // Walks backward because setTopicStatus(topic, 0) removes the topic from this same
            // list; removing index i leaves indices 0 to i-1 unchanged.
            for (int i = selTopicListSize - 1; i >= 0; i--) {
                Topic topic = selTopicList.get(i);
                setTopicStatus(topic, 0);
            }
        }

        // Should leave the list empty already, since each reset above removed its topic.
        selTopicList.clear();

        if (bookDirectoryBean != null && bookDirectoryBean.hasCatalogue()) {
            int size = bookDirectoryBean.dirNodeList.size();
            DirNode dirNode;

            for (int i = 0; i < size; i++) {
                dirNode = bookDirectoryBean.dirNodeList.get(i);
                refreshNodeStatus(dirNode);
            }
        }
    }

    /**
     * Drops the singleton without touching the old instance's data, so the next getInstance call
     * starts from an empty selection with no book.
     */
    public static void clear() {
        homeworkTransfer = null;
    }

    /**
     * Sets one topic's status and keeps selTopicList in step with it; parent titles and nodes are
     * not refreshed here.
     */
    public static void setTopicStatus(Topic topic, @STATUS int selStatus) {
        if (topic == null) {
            return;
        }

        topic.setSelStatus(selStatus);
        // Reads the status back from the topic, and only 2 counts as selected, so a topic set to 1
        // is removed from the list like one set to 0.
        boolean selected = 2 == topic.getSelStatus();

        if (selected) {
            if (!HomeworkTransfer.getInstance().getSelTopicList().contains(topic)) {
                HomeworkTransfer.getInstance().getSelTopicList().add(topic);
            }
        } else {
            if (HomeworkTransfer.getInstance().getSelTopicList().contains(topic)) {
                HomeworkTransfer.getInstance().getSelTopicList().remove(topic);
            }
        }

        // Posted on every call, even when the status did not change.
        EventBusHelper.post(new TopicStatusChangedMessage(topic));
    }

    /**
     * The title takes the given status directly, and each of its topics goes through
     * setTopicStatus so the shared list is updated too.
     */
    public static void setTitleStatus(Title title, @STATUS int selStatus) {
        if (title == null) {
            return;
        }

        title.selStatus = selStatus;

        if (title.hasTopic()) {
            for (Topic topic : title.topicList) {
                setTopicStatus(topic, selStatus);
            }
        }
    }

    /**
     * 设置节点与子节点的状态
     */
    public static void setNodeAndChildStatus(DirNode node, @STATUS int selStatus) {
        if (node == null) {
            return;
        }

        node.selStatus = selStatus;

        // Only direct children and their titles are reached here; nodes below a child keep their
        // existing status.
        if (node.hasChild()) {
            for (DirNode childDirNode : node.childNode) {
                childDirNode.selStatus = selStatus;

                if (childDirNode.hasTitle()) {
                    for (Title title : childDirNode.titles) {
                        setTitleStatus(title, selStatus);
                    }
                }
            }
        }

        if (node.hasTitle()) {
            for (Title title : node.titles) {
                setTitleStatus(title, selStatus);
            }
        }
    }

    /**
     * Counts topics at 0. Example: with 3 topics and 1 unselected, the count lands between 0 and
     * 3, so the title becomes 1. With none unselected it becomes 2, and with all unselected it
     * becomes 0. A topic at 1 does not count as unselected.
     */
    public static void refreshTitle(Title title) {
        if (title == null) {
            return;
        }

        if (title.hasTopic()) {
            int unSelNum = 0;

            for (Topic topic : title.topicList) {
                if (topic.getSelStatus() == 0) {
                    ++unSelNum;
                }
            }

            if (unSelNum == 0) {
                title.selStatus = 2;
            } else if (unSelNum > 0 && unSelNum < title.topicList.size()) {
                title.selStatus = 1;
            } else {
                title.selStatus = 0;
            }
        }
    }

    /**
     * Recomputes a node's status from its titles and then from its child nodes. When a node has
     * both, the child tally runs last and decides the result.
     */
    public static void refreshNodeStatus(DirNode node) {
        if (node == null) {
            return;
        }

        if (node.hasTitle()) {
            //有headchapter，统计子目录的选种状态
            int unSelNum = 0;
            int halfSelNum = 0;
            int selNum = 0;

            for (Title title : node.titles) {
                if (title.hasTopic()) {
                    // Titles without topics keep their stored status and are counted as they
                    // stand.
                    refreshTitle(title);
                }

                if (title.selStatus == 0) {
                    ++unSelNum;
                } else if (1 == title.selStatus) {
                    ++halfSelNum;
                } else {
                    ++selNum;
                }
            }

            // Example: 4 titles with 2 at status 2 and 2 at status 0 give the node 1. It gets 0
            // only when all titles are 0, and 2 only when none are 0 or 1.
            if (unSelNum == node.titles.size()) {
                node.selStatus = 0;
            } else if (halfSelNum > 0 || unSelNum > 0) {
                node.selStatus = 1;
            } else if (selNum == node.titles.size()) {
                node.selStatus = 2;
            }
        }

        if (node.hasChild()) {
            int unSelNum = 0;
            int halfSelNum = 0;
            int selNum = 0;

            for (DirNode childNode : node.childNode) {
                // A child is recomputed only when it has titles; otherwise its stored status is
                // counted as is.
                if (childNode.hasTitle()) {
                    refreshNodeStatus(childNode);
                }

                if (childNode.selStatus == 0) {
                    ++unSelNum;
                } else if (1 == childNode.selStatus) {
                    ++halfSelNum;
                } else {
                    ++selNum;
                }
            }

            if (unSelNum == node.childNode.size()) {
                node.selStatus = 0;
            } else if (halfSelNum > 0 || unSelNum > 0) {
                node.selStatus = 1;
            } else if (selNum == node.childNode.size()) {
                node.selStatus = 2;
            }
        }
    }

    /**
     * Finishes topic selection: shows a toast if nothing is selected, then builds the attachment
     * from the current book and returns to MainActivity.
     */
    public static void doneSelHwBook(final BaseActivity activity) {
        if (HomeworkTransfer.getInstance().getSelTopicList() == null
                || HomeworkTransfer.getInstance().getSelTopicList().size() == 0) {
            activity.showToastMsg(activity.getString(R.string.no_sel_topic_str));
            return;
        }
        BookDirectoryBean bookDirectoryBean = HomeworkTransfer.getInstance().getBookDirectoryBean();
        // Returns without any message when the book has no catalogue.
        if (!bookDirectoryBean.hasCatalogue()) {
            return;
        }

        PostAttachment postAttachment;

        // The book type chooses the attachment type. Listening textbooks give "listen_homework",
        // teaching auxiliaries give "homework", and any other type shows a dialog and stops.
        if (bookDirectoryBean.bookTypeEquals("TEXT_BOOK_LISTENING")) {
            //听力测试
            postAttachment = new PostAttachment("listen_homework");
        } else if (bookDirectoryBean.bookTypeEquals("TEACHING_AUXILIARY")) {
            postAttachment = new PostAttachment("homework");
        } else {
            //不可以使用的作业类型
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog2.showCommonYesDialog(activity, activity.getString(R.string.homework_label_str),
                            activity.getString(R.string.homework_book_cant_use_label_str),
                            activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigBiz.checkAppVersion(activity);
                                }
                            });
                }
            });

            return;
        }

        // Copies the book's identity and cover from the directory bean into the attachment;
        // useTime is a fixed value.
        postAttachment.data.bookId = bookDirectoryBean.bookId;
        postAttachment.data.bookName = bookDirectoryBean.bookName;
        postAttachment.data.useTime = 30;
        postAttachment.data.press = bookDirectoryBean.press;
        postAttachment.data.bookPortrait = bookDirectoryBean.coverUrl;
        postAttachment.data.bookType = bookDirectoryBean.bookType;

        DirNode dirNode;

        int size = bookDirectoryBean.dirNodeList.size();

        // Only top-level nodes with a non-zero status go into bookData, in their directory order.
        for (int i = 0; i < size; i++) {
            dirNode = bookDirectoryBean.dirNodeList.get(i);
            if (dirNode.selStatus == 0) {
                continue;
            }
            postAttachment.data.bookData.add(createPublishCatalogueNode(dirNode));
        }

        // The attachment is stored in PostEditTransfer before the activity stack is cleared back
        // to MainActivity.
        PostEditTransfer.getInstance().putHomework(postAttachment);
        ActivityUtil.backActivityWithClearTop(activity, MainActivity.class);
    }

    /**
     * Recursively copies one selected node into the publish format. Titles, topics and child nodes
     * at status 0 are skipped, so partly selected ones (1) are included.
     */
    private static PublishCatalogueNode createPublishCatalogueNode(DirNode node) {
        PublishCatalogueNode publishCatalogueNode = new PublishCatalogueNode();
        publishCatalogueNode.catalogue = node.name;
        publishCatalogueNode.page = node.page;

        if (node.hasTitle()) {
            for (Title title : node.titles) {
                if (title.selStatus == 0) {
                    continue;
                }

                // A title is added even when none of its topics end up in publishTitle.data.
                PublishTitle publishTitle = new PublishTitle();
                publishTitle.tag = title.title;
                publishCatalogueNode.topics.add(publishTitle);

                if (title.hasTopic()) {
                    for (Topic topic : title.topicList) {
                        if (topic.getSelStatus() == 0) {
                            continue;
                        }

                        PublishTopic publishTopic = new PublishTopic();
                        publishTopic.topicId = topic.id;
                        publishTopic.topicTitle = topic.stemTxt;
                        publishTopic.topicUrl = topic.stemListeningUrl;
                        publishTopic.topicTime = topic.stemListeningDuration;

                        publishTitle.data.add(publishTopic);
                    }
                }
            }
        }

        if (node.hasChild()) {
            for (DirNode childDirNode : node.childNode) {
                if (childDirNode.selStatus == 0) {
                    continue;
                }

                // Recursion follows only children whose status is not 0, so unselected branches
                // produce no entry at any depth.
                publishCatalogueNode.next.add(createPublishCatalogueNode(childDirNode));
            }
        }

        return publishCatalogueNode;
    }

}
