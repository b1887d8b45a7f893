/*
 * Holds the column names and shared operations for class-space messages, which are keyed by user,
 * class and member. Messages are inserted one at a time or in one transaction, each storing
 * whatever generate returns. mergeJoinClassTips reads a class's messages newest first and gathers
 * runs of join-class tips that lie within ten minutes of the newest message. merge then replaces
 * each run of two or more with one combined tip and deletes the originals through deleteMsgByTime.
 * A per-class time kept in preferences limits the messages each pass looks at and is advanced at
 * the end of the pass.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础班级空间Provider
 */
public class BaseClassMessageInfoData extends BaseProvider<ClassMsg> {

    /** 消息编号 */
    protected static final String MESSAGE_ID = "message_id";
    /** 用户编号 */
    protected static final String USER_ID = "userid";
    /** 消息发布人编号 */
    protected static final String PUBLISHER_ID = "publisher_id";
    /** 消息时间 */
    protected static final String MESSAGE_TIME = "message_time";
    /** 消息类型 */
    protected static final String MESSAGE_TYPE = "message_type";
    /** 动态消息内容 */
    protected static final String NOTE_CONTENT = "note_content";
    /** 班级动态是否已阅读 */
    protected static final String NOTE_HAS_KNOWN = "note_has_known";
    /** 知晓状态 */
    protected static final String KNOW_STATE = "know_state";
    /** 班级编号 */
    protected static final String CLASS_ID = "class_id";
    /** 成员编号 */
    protected static final String MEMBER_ID = "member_id";
    /** 作业本编号 */
    protected static final String BOOK_ID = "book_id";
    /** 发布人 */
    protected static final String PUBLISHER = "publisher";
    /** 作业报告完成时间 */
    protected static final String FINISH_TIME = "finish_time";
    /** 作业本信息 */
    protected static final String BOOK_INFO = "hw_book_info";
    /** 作业册次 */
    protected static final String TOPIC_COUNT = "hw_topic_count";
    /** 学习报告签收状态 */
    protected static final String SIGNED_STATE = "hw_signed_state";
    /** 作业本出版社 */
    protected static final String PRESS = "hw_press";
    /** 消息阅读状态 */
    protected static final String MESSAGE_READ_STATE = "message_read_state";
    /** 消息发送状态 */
    protected static final String SEND_STATE = "send_state";


    /**
     * Picture provider fetched in the constructor from the DataBaseHelper singleton, not from the
     * helper passed in.
     */
    protected PictureInfoData mPicInfoData;

    public BaseClassMessageInfoData(DataBaseHelper helper) {
        super(helper);

        mPicInfoData = (PictureInfoData) DataBaseHelper.getInstance().getDAO(PictureInfoData.class);
    }

    @Override
    public long addData(ClassMsg entity) {
        return 0;
    }

    /**
     * Inserts all messages in one transaction. id keeps only the last insert's result, so the last
     * message alone decides the commit: if it fails the whole batch rolls back, and if it succeeds
     * any earlier failed rows are just missing. An empty list returns -1 and commits nothing.
     */
    public long addMessageList(List<ClassMsg> messageList) {
        long id = -1;
        try {
            openToWrite();
            mDatabase.beginTransaction();
            for (ClassMsg classMsg : messageList) {
                id = mDatabase.insert(mTableName, null, generate(classMsg));
            }
            if (id > 0) {
                // 数据插入成功
                mDatabase.setTransactionSuccessful();
            }
            mDatabase.endTransaction();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Inserts one row built by generate and returns its row id, or -1 on failure or a caught
     * exception; merge uses it to store the combined tip.
     */
    public long addMessage(ClassMsg msg) {
        long id = -1;
        try {
            openToWrite();
            id = mDatabase.insert(mTableName, null, generate(msg));
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**合并加入班级提示
     * @param classInfo 班级信息
     */
    public void mergeJoinClassTips(ClassSummaryInfo classInfo) {
        //获取该班级首次加入的时间
        long sTime = PreferenceUtil.getLong(HomeSchool.mAppContext, "receive_first_join_class_time" + classInfo.getClassNum(), 0);
        // Selects this user's messages for the class and member at or after the saved time, newest
        // first. The saved time defaults to 0, so on the first pass every message is considered.
        openToRead();
        String strSql = "SELECT * FROM " + mTableName + " WHERE " + USER_ID + " = ? and " + CLASS_ID + " = ? and " + MEMBER_ID + " = ? and " + MESSAGE_TIME + " >= ? ORDER BY " + MESSAGE_TIME + " DESC";
        Cursor cursor = mDatabase.rawQuery(strSql, new String[] { mUserId, classInfo.getClassId(), classInfo.getMemberId() ,String.valueOf(sTime)});
        List<ClassMsg> entityList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ClassMsg entity = new ClassMsg();
            entity.setMsgTime(cursor.getLong(cursor.getColumnIndex(MESSAGE_TIME)));
            entity.setMsgType(cursor.getInt(cursor.getColumnIndex(MESSAGE_TYPE)));
            entity.setMsgReadState(cursor.getInt(cursor.getColumnIndex(MESSAGE_READ_STATE)));
            entity.setMsgSendState(cursor.getInt(cursor.getColumnIndex(SEND_STATE)));
            entity.setMemberId(cursor.getString(cursor.getColumnIndex(MEMBER_ID)));
            entity.setClassId(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
            entity.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_ID)));
            // Only type 0 rows get a ClassMsgTips holding their content; other types carry no
            // data, and the loop below casts getData only for type 0.
            if (entity.getMsgType() == 0)
            {
                ClassMsgTips classMsgTip = new ClassMsgTips();
                classMsgTip.setContent(cursor.getString(cursor.getColumnIndex(NOTE_CONTENT)));
                entity.setData(classMsgTip);
            }
            entityList.add(entity);
        }
        // The rows are copied into entityList and the cursor and read handle are closed first,
        // because merge deletes and inserts through its own openToWrite and close calls.
        cursor.close();
        close();
        List<ClassMsg> tempMsgs = new ArrayList<ClassMsg>();
        long minTime = 0;//记录最新的时间
        if(entityList!=null && entityList.size()>0){
            // Rows are newest first, so the first row holds the newest time. Each tip's age is
            // measured against that row, not against its neighbour.
            minTime = entityList.get(0).getMsgTime();
            for(ClassMsg item : entityList){
                if(item.getMsgType() == 0){//类型为消息提示
                    ClassMsgTips msgTip = (ClassMsgTips)item.getData();
                    //内容为加入班级
                    if(msgTip.getContent().indexOf("加入<") != -1){
                        //与最新消息的时间差（分钟）
                        long diff = (minTime - item.getMsgTime()) / (1000*60) ;
                        // Example: a join tip 9 minutes 59 seconds older than the newest message
                        // gives 9 by integer division and joins the run; one exactly 10 minutes
                        // older gives 10 and ends it.
                        if(diff < 10){ //小于十分钟
                            tempMsgs.add(item);
                            continue;
                        }
                    }
                    //遇到不是加入班级则与上一条合并
                    merge(tempMsgs,classInfo);//合并
                    // Any tip that is not a recent join tip ends the current run and is not kept
                    // itself; merge does nothing for a run shorter than two.
                    tempMsgs.clear();
                }else{
                    merge(tempMsgs,classInfo);//合并
                    tempMsgs.clear();
                }
            }
        }
        //到达尾部与最后一条合并
        merge(tempMsgs,classInfo);//合并
        // Next, the newest time seen is saved so the following pass starts from it. When no rows
        // matched, 0 is saved and the next pass scans all messages again.
        tempMsgs.clear();

        //缓存该班级本次处理到的最新消息时间
        PreferenceUtil.putLong(HomeSchool.mAppContext, "receive_first_join_class_time" + classInfo.getClassNum(), minTime);
    }

    public void merge(List<ClassMsg> msgs, ClassSummaryInfo classInfo){
        // A run of fewer than two messages is left as it is.
        if(msgs==null||msgs.size()<=1)return;
        ClassMsg newClasssMsg = new ClassMsg();
        newClasssMsg.setClassId(classInfo.getClassId());
        newClasssMsg.setMemberId(classInfo.getMemberId());
        // Messages arrive newest first, so the combined tip takes the time of the newest join.
        newClasssMsg.setMsgTime(msgs.get(0).getMsgTime());
        newClasssMsg.setMsgType(0);
        ClassMsgTips tip = new ClassMsgTips();
        String tipContent = "";
        String suffix = "加入<"+classInfo.getClassName()+">";
        for(ClassMsg item : msgs){
            if(item.getMsgType() == 0){//类型为消息提示
                ClassMsgTips tipItem = (ClassMsgTips)item.getData();
                // The text before "加入<class name>" is kept only when the suffix appears after
                // position 0. Tips naming another class, or with nothing before the suffix, add no
                // name but are still deleted below.
                if(tipItem.getContent().indexOf(suffix) > 0){
                    tipContent += tipItem.getContent().substring(0, tipItem.getContent().indexOf(suffix)) + "、";
                }
            }
            // Deletes by time and user only, so every message of this user with that exact time
            // goes, whatever its class.
            deleteMsgByTime(item.getMsgTime());//删除所有加入班级消息
        }
        if(tipContent.length() > 0){//去掉最后一个顿号，后缀
            // Example: tips "A加入<一班>" and "B加入<一班>" build "A、B、"; dropping the final "、" and
            // adding the suffix gives "A、B加入<一班>。". When no name was collected, the originals are
            // already deleted and no replacement is inserted.
            tipContent = tipContent.substring(0, tipContent.length() - 1);
            tipContent += suffix + "。";
            tip.setContent(tipContent);
            newClasssMsg.setData(tip);
            addMessage(newClasssMsg);
        }
    }

    /**
     * 指定消息时间删除
     * @param msgTime 消息时间
     * @return
     */
    public int deleteMsgByTime(long msgTime) {
        int row = -1;
        openToWrite();
        String whereClause = MESSAGE_TIME + " = ? and "+USER_ID + " = ?";
        String[] whereArgs = { String.valueOf(msgTime) , mUserId};
        // The time is bound as its decimal string, so the match is exact. Returns the number of
        // rows deleted.
        row = mDatabase.delete(mTableName, whereClause, whereArgs);
        close();
        return row;
    }

    @Override
    protected void initTableInfo() {
    }

    @Override
    protected ContentValues generate(ClassMsg entity) {
        return null;
    }

    @Override
    protected ClassMsg query(Cursor cursor) {
        return null;
    }

    @Override
    public int deleteData(ClassMsg entity) {
        return 0;
    }

    @Override
    public int updateData(ClassMsg entity) {
        return 0;
    }

    @Override
    public List<ClassMsg> findAllData() {
        return null;
    }

    @Override
    public ClassMsg findData(ClassMsg entity) {
        return null;
    }

}
