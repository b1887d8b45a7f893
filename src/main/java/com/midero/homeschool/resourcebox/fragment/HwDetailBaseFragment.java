/*
 * Base fragment for homework detail screens. It reads post_attachment and student_id from its
 * arguments and turns a HomeworkBean's book catalogue into one ResponseToH5 per topic.
 * handleTopicRecord walks bookData in order: nodes with children are read one level down, other
 * nodes read their own titles, and each topic of each title becomes an entry in responseToH5Array.
 * Subclasses implement setData for the same bean type.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.midero.homeschool.base.AudioFoundationFragment;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.resourcebox.adapter.HwDetailNormalTopicListAdapter;
import com.midero.homeschool.resourcebox.bean.HomeworkBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.bean.h5.TopicInfo;

import java.util.ArrayList;

public abstract class HwDetailBaseFragment extends AudioFoundationFragment {
    protected PostAttachment postAttachment;
    protected ArrayList<ResponseToH5> responseToH5Array;
    protected String studentId;
    protected abstract void setData(HomeworkBean hwBean);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, both fields stay null, and a null studentId is copied into every
        // ResponseToH5.
        if (args != null) {
            postAttachment = args.getParcelable("post_attachment");
            studentId = args.getString("student_id");
        }
    }

    protected HomeworkBean homeworkBean;

    protected void handleTopicRecord(HomeworkBean hwBean) {
        // A null bean or catalogue returns early and leaves responseToH5Array as it was, which may
        // still be null.
        if (hwBean == null || hwBean.bookData==null) return;
        // Each full run starts a fresh list, replacing any earlier result.
        responseToH5Array = new ArrayList<>();
        int size = hwBean.bookData.size();
        for (int i = 0; i < size; i++) {
            PostAttachment.PublishCatalogueNode node = hwBean.bookData.get(i);
            // hasChild is checked first, so a node with both children and titles contributes only
            // its children's titles.
            if (node.hasChild()) {
                readSecondaryDir(hwBean, node.next);
            } else if (node.hasTitle()) {
                readTitle(hwBean, node.topics);
            }
        }
    }

    private void readSecondaryDir(HomeworkBean hwBean, ArrayList<PostAttachment.PublishCatalogueNode> next) {
        for (PostAttachment.PublishCatalogueNode node : next) {
            if (node.hasTitle()) {
                readTitle(hwBean, node.topics);
            }
        }
    }

    private void readTitle(HomeworkBean hwBean, ArrayList<PostAttachment.PublishTitle> topics) {
        for (PostAttachment.PublishTitle title : topics) {
            if (title.hasTopic()) {
                for (PostAttachment.PublishTopic topic : title.data) {
                    readTopicDetail(hwBean, topic);
                }
            }
        }
    }

    private void readTopicDetail(HomeworkBean hwBean, PostAttachment.PublishTopic topic) {
        TopicInfo topicInfo = new TopicInfo();
        ResponseToH5 responseToH5 = new ResponseToH5();
        // notUser maps a topic id to a JSON array of student ids. For example, an entry ["a","b"]
        // gives not_user_count 2 and not_user_ids {"a","b"}.
        if (hwBean.notUser!=null && hwBean.notUser.has(topic.topicId)) {
            JsonArray students = hwBean.notUser.getAsJsonArray(topic.topicId);
            if (students != null) {
                int not_user_count = students.size();
                topicInfo.not_user_count = not_user_count;
                String[] not_user_ids = new String[not_user_count];
                for (int i = 0; i < not_user_count; i++) {
                    not_user_ids[i] = students.get(i).getAsString();
                }
                responseToH5.not_user_ids = not_user_ids;
                // has_reported_to_teacher is set only for topics with a notUser entry; other
                // topics keep TopicInfo's default.
                topicInfo.has_reported_to_teacher = HwDetailNormalTopicListAdapter.isReportCannotDo(hwBean,topic.topicId,studentId);
            }

        }
        // topic_id, student_id and oid are filled for every topic, whether or not it had a notUser
        // entry.
        responseToH5.topic_info = topicInfo;
        responseToH5.topic_info.topic_id = topic.topicId;
        responseToH5.student_id = this.studentId;
        responseToH5.oid = hwBean.oid;
        responseToH5Array.add(responseToH5);
    }
}
