/*
 * Flattens a HomeworkBean's nested book content into one list of entries for display.
 * dealHomeworkData puts a HomeworkHeadBean first, then parseBookContent walks the node tree
 * depth-first and appends one PracticeBean per node, followed by one level-5 PracticeBean per
 * topic of a leaf node. Node depth is mapped to levels 1 to 4, with deeper nodes capped at 4. The
 * isHead field is shared across the recursion and decides whether the next node entry is marked as
 * the head of a new group; it is set false after each node and set true again after a leaf group
 * ends.
 */
package com.midero.homeschool.homework.business;

import com.midero.homeschool.bean.Group;
import com.midero.homeschool.homework.bean.BaseBookBean;
import com.midero.homeschool.homework.bean.HomeworkBean;
import com.midero.homeschool.homework.bean.HomeworkBookNode;
import com.midero.homeschool.homework.bean.HomeworkHeadBean;
import com.midero.homeschool.homework.bean.PracticeBean;
import com.midero.homeschool.homework.bean.TopicNode;

import java.util.List;

/**
 * 作业布置处理类
 */
public class HomeworkDataModel {

    private HomeworkBean mHomeworkBean = null;
    private Group<BaseBookBean> mHomeworkList = null;
    /**
     * Carried between recursive calls: true means the next node entry starts a group; it is set
     * false after each node and true when a leaf's topics or a leaf sibling run end.
     */
    private boolean isHead = true;
    /**
     * Compared against each topic's not_user list to mark the topics this child flagged.
     */
    private String mChildId;

    public HomeworkDataModel(String chilId){
        mChildId = chilId;
    }

    public Group<BaseBookBean> dealHomeworkData(HomeworkBean homeworkBean){
        mHomeworkBean = homeworkBean;
        Group<HomeworkBookNode> bookList = mHomeworkBean.getContentList();
        // A fresh list is made on every call, so results from an earlier call are not mixed in.
        mHomeworkList = new Group<BaseBookBean>();
        HomeworkHeadBean headBean = new HomeworkHeadBean();
        headBean.setBookName(mHomeworkBean.getBookName());
        headBean.setBookPublisher(mHomeworkBean.getBookPublisher());
        // Level 7 keeps the head entry apart from the levels 1 to 5 used for nodes and topics.
        headBean.setLevel(7);
        // The finish time is turned into a String by concatenating it with an empty string.
        headBean.setHomeworkPlanTime(mHomeworkBean.getFinishTime() + "");
        mHomeworkList.add(headBean);
        // A starting level of 0 makes the top-level nodes level 1.
        parseBookContent(bookList,0);
        return mHomeworkList;
    }

    private void parseBookContent(List<HomeworkBookNode> list,int level){
        if(list == null){
            return;
        }
        // Every node in this list gets depth tempLevel: top nodes 1, their children 2,
        // grandchildren 3, and anything deeper is clamped to 4 by the branch below.
        int tempLevel = level+1;
        int len = list.size();
        for(int i=0;i<len;++i){
            HomeworkBookNode node = list.get(i);
            List<TopicNode> topicList = null;
            PracticeBean practBean = null;
            if(node != null){
                practBean = new PracticeBean(node.oid);
                practBean.setTitle(node.title);
                practBean.setClick(false);
                practBean.setPage(node.page);
                practBean.setHead(isHead);
                if(tempLevel == 1){
                    practBean.setLevel(1);
                    // Level-1 nodes are always marked head, whatever isHead holds.
                    practBean.setHead(true);
                }else if(tempLevel == 2){
                    practBean.setLevel(2);
                }else if(tempLevel == 3){
                    practBean.setLevel(3);
                }else if(tempLevel >= 4){
                    practBean.setLevel(4);
                }
                topicList = node.topics;
                mHomeworkList.add(practBean);
            }
            // Null nodes add no entry and are skipped before the children and topics checks.
            if(node == null){
                continue;
            }
            if(node.content_children != null && node.content_children.size() > 0){
                isHead = false;
                parseBookContent(node.content_children,tempLevel);
            }else{
                isHead = false;
                // practBean is the last element, so size()-2 is the entry just before it.
                // Requiring size > 2 keeps that index at 1 or more, so the HomeworkHeadBean at
                // index 0 is never cast. For example, size 3 checks index 1.
                if(mHomeworkList.size() > 2){
                    PracticeBean tempbean = (PracticeBean)mHomeworkList.get(mHomeworkList.size()-2);
                    // Only node entries of levels 1 to 3 are marked last; a level-4 node or a
                    // level-5 topic entry before the leaf is left unchanged.
                    if(tempbean.getLevel() < 4){
                        tempbean.setLast(true);
                    }
                }
                if(topicList != null && topicList.size() > 0){
                    practBean.setHasLeaf(true);
                    int topicLen = topicList.size();
                    for(int j=0;j<topicLen;++j){
                        TopicNode tNode = topicList.get(j);
                        if(tNode != null){
                            PracticeBean subBean = new PracticeBean(tNode.oid);
                            subBean.setKnowledge(tNode.knowledge_point);
                            subBean.setNum(tNode.title);
                            // Type 0 marks a topic whose not_user list contains this child, and -1
                            // marks one that does not; the list's size becomes the count of
                            // students.
                            subBean.setUnknowType(tNode.not_user.contains(mChildId) ? 0 : -1 );
                            subBean.setLevel(5);
                            subBean.setUnknowStudentTotal(tNode.not_user.size());
                            subBean.setAnswer(tNode.answer);
                            subBean.setClick(true);
                            // After the last topic of a leaf, the next node entry starts a new
                            // head group.
                            if(j == topicLen -1){
                                isHead = true;
                            }
                            subBean.setHead(false);
                            subBean.setLast(false);
                            mHomeworkList.add(subBean);
                        }
                    }
                }else{
                    practBean.setHasLeaf(false);
                    practBean.setIndex(true);
                    // A leaf with no topics resets isHead only when it is the last node in its
                    // sibling list.
                    if(i == len-1){
                        isHead = true;
                    }
                }

            }
        }
    }


}
