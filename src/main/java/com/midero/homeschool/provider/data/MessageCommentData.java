/*
 * Stores message comments in an SQLite table keyed by comment id and grouped by message id,
 * converting between MsgCommentBean and rows through generate and query. A single comment goes in
 * through addData and a batch through addCommentList, each inside a transaction. findCommentOfMsg
 * and delCommentOfMsg read or clear all comments of one message, and deleteData removes one
 * comment by its id. No method here filters by user, and user_id holds the bean's own value.
 * Exceptions are printed rather than thrown: single operations then return -1 or null, while the
 * batch skips the failing item.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentData extends
        BaseProvider<MsgCommentBean> {

    private final String TAG = getClass().getSimpleName();

    private final String TABLE_NAME = "undo_message_comment_info";

    private final String COMMENT_ID = "comment_id";// varchar 评论id
    private final String COMMENT_CLASS_ID = "class_id";// varchar
    private final String COMMENT_MSG_ID = "msg_id";// varchar 消息id
    private final String COMMENT_USER_ID = "user_id";// varchar
    private final String COMMENT_USER_NAME = "user_name";// varchar
    private final String COMMENT_AT_USER_ID = "at_user_id";// varchar
    private final String COMMENT_AT_USER_NAME = "at_user_name";// varchar
    private final String COMMENT_CONTENT = "content";// varchar 评论内容
    private final String COMMENT_CREATE_TIME = "create_time";// long
    private final String COMMENT_STATUS = "comment_status";//integer 评论状态
    private final String COMMENT_REF_ID = "comment_ref_id";//varchar 关联id
    private final String COMMENT_OPERATE_TYPE = "comment_operate_type";//integer 操作类型

    public MessageCommentData(DataBaseHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public long addData(MsgCommentBean data) {
        long row = -1;
        try {
            openToWrite();
            mDatabase.beginTransaction();
            row = mDatabase.insert(TABLE_NAME, null,
                    generate(data));
            // insert returns -1 on failure, so only a positive row id marks the transaction
            // successful. Otherwise it ends without success and nothing is written.
            if (row > 0) {
                mDatabase.setTransactionSuccessful();
            }
            mDatabase.endTransaction();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the new row id, or -1 when the insert failed or threw.
        return row;
    }

    @Override
    public int deleteData(MsgCommentBean data) {
        int row = -1;
        try {
            openToRead();
            // Removes the comment whose id matches, whatever its message or user. Returns the
            // number of rows removed, or -1 on an exception.
            row = mDatabase.delete(TABLE_NAME, COMMENT_ID + " =? ",
                    new String[]{String.valueOf(data.getId())});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public int updateData(MsgCommentBean data) {
        return 0;
    }

    @Override
    public List<MsgCommentBean> findAllData() {
        return null;
    }

    /**
     * 根据消息的id包含有评论对象
     */
    public List<MsgCommentBean> findCommentOfMsg(String msgId) {
        // The result stays null if the query throws, while a message without comments yields an
        // empty list, so callers must handle both cases.
        List<MsgCommentBean> msgList = null;
        String sql = "SELECT * FROM " + TABLE_NAME
                + " WHERE " + COMMENT_MSG_ID + " = ?";
        try {
            openToRead();
            Cursor c = mDatabase.rawQuery(sql, new String[]{msgId});
            if (c != null) {
                msgList = new ArrayList<MsgCommentBean>();
                while (c.moveToNext()) {
                    msgList.add(query(c));
                }
            }
            c.close();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgList;
    }

    public int delCommentOfMsg(String msgId) {
        int row = -1;
        try {
            openToRead();
            // Removes all comments of the message in one statement. Returns the count, 0 when it
            // had none, and -1 on an exception.
            row = mDatabase.delete(TABLE_NAME, COMMENT_MSG_ID
                    + " =? ", new String[]{msgId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public MsgCommentBean findData(MsgCommentBean data) {
        return null;
    }

    public long addCommentList(List<MsgCommentBean> beans) {
        long row = -1;
        openToWrite();
        mDatabase.beginTransaction();
        for (MsgCommentBean msgGroupBean : beans) {
            // Each insert has its own catch, so a bean that throws is skipped and the loop carries
            // on with the rest inside the same transaction.
            try {
                row = mDatabase.insert(TABLE_NAME, null,
                        generate(msgGroupBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The last insert alone decides the commit. A failed last item rolls back the earlier
        // successful ones, while an earlier failure does not stop a commit. An empty list leaves
        // row at -1, so nothing is committed.
        if (row > 0) {
            mDatabase.setTransactionSuccessful();
            mDatabase.endTransaction();
        } else {
            mDatabase.endTransaction();
        }
        close();
        return row;
    }

    @Override
    protected void initTableInfo() {
        mTableName = TABLE_NAME;
        mFields.add(new Field(COMMENT_ID, "varchar"));
        mFields.add(new Field(COMMENT_CLASS_ID, "varchar"));
        mFields.add(new Field(COMMENT_MSG_ID, "varchar"));
        mFields.add(new Field(COMMENT_USER_ID, "varchar"));
        mFields.add(new Field(COMMENT_USER_NAME, "varchar"));
        mFields.add(new Field(COMMENT_AT_USER_ID, "varchar"));
        mFields.add(new Field(COMMENT_AT_USER_NAME, "varchar"));
        mFields.add(new Field(COMMENT_CONTENT, "varchar"));
        mFields.add(new Field(COMMENT_CREATE_TIME, "long"));
        mFields.add(new Field(COMMENT_STATUS, "integer"));
        mFields.add(new Field(COMMENT_REF_ID, "varchar"));
        // Status and operate type are integer columns read back with getInt, and create_time is
        // read with getLong. All other columns are read as strings.
        mFields.add(new Field(COMMENT_OPERATE_TYPE, "integer"));
    }

    @Override
    protected ContentValues generate(MsgCommentBean t) {
        ContentValues values = new ContentValues();
        values.put(COMMENT_ID, t.getId());
        values.put(COMMENT_CLASS_ID, t.getClassId());
        values.put(COMMENT_MSG_ID, t.getMsgId());
        // The user id is taken from the bean itself rather than from a provider-wide value, so
        // rows from different users can sit side by side.
        values.put(COMMENT_USER_ID, t.getUserId());
        values.put(COMMENT_USER_NAME, t.getUserName());
        values.put(COMMENT_AT_USER_ID, t.getAtUserId());
        values.put(COMMENT_AT_USER_NAME, t.getAtUserName());
        values.put(COMMENT_CONTENT, t.getContent());
        values.put(COMMENT_CREATE_TIME, t.getCreateTime());
        values.put(COMMENT_STATUS, t.getStatus());
        values.put(COMMENT_REF_ID, t.getRefId());
        values.put(COMMENT_OPERATE_TYPE, t.getOperateType());
        return values;
    }

    @Override
    protected MsgCommentBean query(Cursor cursor) {
        MsgCommentBean msgComment = new MsgCommentBean();
        // Each setter reads its column by name, so these names must match those created in
        // initTableInfo.
        msgComment.setId(cursor.getString(cursor.getColumnIndex(COMMENT_ID)));
        msgComment.setClassId(cursor.getString(cursor.getColumnIndex(COMMENT_CLASS_ID)));
        msgComment.setMsgId(cursor.getString(cursor.getColumnIndex(COMMENT_MSG_ID)));
        msgComment.setUserId(cursor.getString(cursor.getColumnIndex(COMMENT_USER_ID)));
        msgComment.setUserName(cursor.getString(cursor.getColumnIndex(COMMENT_USER_NAME)));
        msgComment.setAtUserId(cursor.getString(cursor.getColumnIndex(COMMENT_AT_USER_ID)));
        msgComment.setAtUserName(cursor.getString(cursor.getColumnIndex(COMMENT_AT_USER_NAME)));
        msgComment.setContent(cursor.getString(cursor.getColumnIndex(COMMENT_CONTENT)));
        msgComment.setCreateTime(cursor.getLong(cursor.getColumnIndex(COMMENT_CREATE_TIME)));
        msgComment.setStatus(cursor.getInt(cursor.getColumnIndex(COMMENT_STATUS)));
        msgComment.setRefId(cursor.getString(cursor.getColumnIndex(COMMENT_REF_ID)));
        msgComment.setOperateType(cursor.getInt(cursor.getColumnIndex(COMMENT_OPERATE_TYPE)));
        return msgComment;
    }

}
