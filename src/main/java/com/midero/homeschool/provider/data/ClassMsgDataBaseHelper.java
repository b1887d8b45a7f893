/*
 * Stores class messages in a local SQLite table and converts them to and from ClassMsg objects.
 * initTableInfo declares the columns, generate turns an entity into ContentValues for inserts and
 * full updates, and query rebuilds an entity from the current cursor row. Each public method opens
 * the database through the base provider, runs one statement or a short batch, and closes it
 * again, so no method expects an open connection from its caller. Hiding a message is a soft flag:
 * reads filter on is_visible = 1, and the join-notice merge hides the original rows and inserts
 * one combined row. Welcome tips are added for a class only while it has no visible message.
 */
package com.midero.homeschool.provider.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.provider.base.BaseProvider;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.bean.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ClassMsgDataBaseHelper extends BaseProvider<ClassMsg> {

    private static final String TABLE_CLASS_MESSAGE = "class_message";
    private static final String MESSAGE_ID = "message_id";
    private static final String MESSAGE_TIME = "message_time";
    private static final String TYPE = "type";
    private static final String PUBLISHER = "publisher";
    private static final String PUBLISHER_ID = "publisher_id";
    private static final String REMIND_NUMBER = "remind_number";
    private static final String CHILD_LOOK_STATUS = "child_look_status";
    /**
     * Key used with message_id to detect duplicates; when a message has no key of its own, its
     * message id is stored here instead.
     */
    private static final String MESSAGE_KEY = "message_key";

    private static final String IS_NEED_FEEDBACK = "is_need_feedback";
    private static final String LOOK_USER_COUNT = "look_user_count";
    private static final String SEND_STATUS = "send_status";
    private static final String CLASS_ID = "class_id";
    private static final String IS_VISIBLE = "is_visible";
    private static final String CONTENT = "content";
    private static final String TITLE = "title";
    private static final String CONFIRM_STATUS = "confirm_status";
    private static final String CONFIRM_RATE = "confirm_rate";
    private static final String ATTACHMENT_CONTENT = "attachment_content";
    private static final String ATTACHMENT_TYPE = "attachment_type";

    @Override
    protected void initTableInfo() {
        mTableName = TABLE_CLASS_MESSAGE;
        // message_id is declared unique, so a second insert with the same id is rejected by the
        // database. addMessageList depends on this, because it inserts without calling hasMessage.
        mFields.add(new Field(MESSAGE_ID, "varchar unique"));
        mFields.add(new Field(MESSAGE_TIME, "long"));
        mFields.add(new Field(TYPE, "integer"));
        mFields.add(new Field(PUBLISHER, "varchar"));
        mFields.add(new Field(PUBLISHER_ID, "varchar"));
        mFields.add(new Field(LOOK_USER_COUNT, "integer"));
        mFields.add(new Field(SEND_STATUS, "integer"));
        mFields.add(new Field(IS_NEED_FEEDBACK, "integer"));
        mFields.add(new Field(CLASS_ID, "varchar"));
        mFields.add(new Field(IS_VISIBLE, "integer"));
        mFields.add(new Field(CONTENT, "text"));
        mFields.add(new Field(TITLE, "varchar"));
        mFields.add(new Field(CONFIRM_STATUS, "integer"));
        mFields.add(new Field(CONFIRM_RATE, "integer"));
        mFields.add(new Field(ATTACHMENT_CONTENT, "  "));
        mFields.add(new Field(ATTACHMENT_TYPE, "integer"));
        mFields.add(new Field(REMIND_NUMBER, "integer"));
        mFields.add(new Field(CHILD_LOOK_STATUS, "varchar"));
        mFields.add(new Field(MESSAGE_KEY, "varchar"));
    }

    @Override
    protected ContentValues generate(ClassMsg entity) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, entity.messageId);
        values.put(MESSAGE_TIME, entity.messageTime);
        values.put(TYPE, entity.type);
        values.put(PUBLISHER, entity.publisher);
        values.put(PUBLISHER_ID, entity.publisherId);
        values.put(IS_NEED_FEEDBACK, entity.isNeedFeedback);
        values.put(LOOK_USER_COUNT, entity.lookUserCount);
        values.put(SEND_STATUS, entity.sendStatus);
        values.put(CLASS_ID, entity.classId);
        // Every write built by generate stores is_visible as 1. A full update through updateData
        // or setPublishSuccess therefore makes a hidden row visible again.
        values.put(IS_VISIBLE, 1);
        values.put(CONTENT, entity.content);
        values.put(TITLE, entity.title);
        values.put(CONFIRM_STATUS, entity.confirmStatus);
        values.put(CONFIRM_RATE, entity.confirmRate);
        values.put(ATTACHMENT_CONTENT, entity.attachmentContent);
        values.put(ATTACHMENT_TYPE, entity.attachmentType);
        values.put(REMIND_NUMBER, entity.remindNumber);
        // The child look list is stored as JSON text, and query parses it back as a List<String>.
        // A null list is written by Gson as the literal "null", which parses back to null.
        values.put(CHILD_LOOK_STATUS, new Gson().toJson(entity.childLookStatus));
        // This uses the same empty-key fallback as hasMessage, so the duplicate check compares
        // like with like. Example: id "a" with an empty key is stored with message_key "a", and a
        // later hasMessage("a", "") matches it.
        values.put(MESSAGE_KEY, TextUtils.isEmpty(entity.messageKey) ? entity.messageId : entity.messageKey);
        return values;
    }

    @Override
    protected ClassMsg query(Cursor cursor) {
        ClassMsg classMsg = new ClassMsg();
        classMsg.messageId = cursor.getString(cursor.getColumnIndex(MESSAGE_ID));
        classMsg.messageTime = cursor.getLong(cursor.getColumnIndex(MESSAGE_TIME));
        classMsg.type = cursor.getInt(cursor.getColumnIndex(TYPE));
        classMsg.publisher = cursor.getString(cursor.getColumnIndex(PUBLISHER));
        classMsg.publisherId = cursor.getString(cursor.getColumnIndex(PUBLISHER_ID));
        classMsg.isNeedFeedback = cursor.getInt(cursor.getColumnIndex(IS_NEED_FEEDBACK));
        classMsg.lookUserCount = cursor.getInt(cursor.getColumnIndex(LOOK_USER_COUNT));
        classMsg.sendStatus = cursor.getInt(cursor.getColumnIndex(SEND_STATUS));
        classMsg.classId = cursor.getString(cursor.getColumnIndex(CLASS_ID));
        classMsg.content = cursor.getString(cursor.getColumnIndex(CONTENT));
        classMsg.content = cursor.getString(cursor.getColumnIndex(CONTENT));
        classMsg.title = cursor.getString(cursor.getColumnIndex(TITLE));
        classMsg.confirmStatus = cursor.getInt(cursor.getColumnIndex(CONFIRM_STATUS));
        classMsg.confirmRate = cursor.getInt(cursor.getColumnIndex(CONFIRM_RATE));
        classMsg.attachmentContent = cursor.getString(cursor.getColumnIndex(ATTACHMENT_CONTENT));
        classMsg.attachmentType = cursor.getInt(cursor.getColumnIndex(ATTACHMENT_TYPE));
        // The attachment list is not stored as its own column. It is rebuilt from the
        // attachment_content text every time a row is read.
        classMsg.attachments = ClassMessageDataOperation.attachmentDeserialization(classMsg.attachmentContent);
        classMsg.remindNumber = cursor.getInt(cursor.getColumnIndex(REMIND_NUMBER));
        classMsg.childLookStatus = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(CHILD_LOOK_STATUS)), new TypeToken<List<String>>() {
        }.getType());
        return classMsg;
    }

    public ClassMsgDataBaseHelper(DataBaseHelper dataBaseHelper) {
        super(dataBaseHelper);
    }

    /***
     * 新增新ClassMsg
     *
     * @param classMsg
     * @return
     */
    @Override
    public long addData(ClassMsg classMsg) {
        // Returns the new row id. It returns -1 when a message with the same id or key already
        // exists, or when any step throws.
        long rowID = -1;
        try {
            openToWrite();
            // hasMessage opens and closes the database itself before the insert runs on mDatabase.
            if (!hasMessage(classMsg.messageId, classMsg.messageKey)) {
                rowID = mDatabase.insert(mTableName, null, generate(classMsg));
            }
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowID;
    }

    /**
     * Returns true if any row, visible or hidden, matches either the id or the key. An empty key
     * falls back to the id, so both placeholders are then bound to the same value.
     */
    public boolean hasMessage(String messageId, String messageKey) {
        messageKey = TextUtils.isEmpty(messageKey) ? messageId : messageKey;
        openToRead();
        String strSql = "SELECT * FROM " + mTableName
                + " WHERE " + MESSAGE_ID + " = ? or " + MESSAGE_KEY + " = ?";
        Cursor cursor = mDatabase.rawQuery(strSql, new String[]{messageId, messageKey});
        boolean hasSameMessage = cursor.moveToFirst();
        cursor.close();
        close();
        return hasSameMessage;
    }

    /**
     * For each class, a page of size one from getClassMessages is used as an emptiness test. Tips
     * are added only when the class has no visible message. roleType 75 always gets the
     * class-number tip and gets the history tip only when isCreator is 0. Every other role gets
     * both a welcome tip with the class name and the history tip. The tips use fresh UUIDs, so
     * addData never rejects them as duplicates. Calling this again adds nothing once the tips are
     * stored, because they are visible.
     */
    public void initWelcomeTips(List<ClassInfo> classInfoList, int roleType) {
        if (roleType == 75) {
            for (ClassInfo classInfo : classInfoList) {
                List<ClassMsg> tempClassMsgs = getClassMessages(0, 1, classInfo.classId);
                if (tempClassMsgs.size() == 0) {
                    ClassMsg classMsg = new ClassMsg();
                    classMsg.content = String.format("本班班级号：%s，家长、老师可以通过班级号加入本班；你可以在这里发布通知和布置作业。", classInfo.classNum);
                    classMsg.messageId = UUID.randomUUID().toString();
                    classMsg.classId = classInfo.classId;
                    classMsg.type = 0;
                    classMsg.messageTime = new Date().getTime();
                    // Both tips take the current time, so they sort by message_time immediately
                    // next to each other. Their order depends on the millisecond each call to new
                    // Date() returns.
                    addData(classMsg);

                    if (classInfo.isCreator == 0) {
                        ClassMsg classMsg2 = new ClassMsg();
                        classMsg2.messageId = UUID.randomUUID().toString();
                        classMsg2.classId = classInfo.classId;
                        classMsg2.content = "下拉获取最近14天历史消息";
                        classMsg2.type = 0;
                        classMsg2.messageTime = new Date().getTime();
                        addData(classMsg2);
                    }
                }
            }
        } else {
            for (ClassInfo classInfo : classInfoList) {
                List<ClassMsg> tempClassMsgs = getClassMessages(0, 1, classInfo.classId);
                if (tempClassMsgs.size() == 0) {
                    ClassMsg classMsg = new ClassMsg();
                    classMsg.content = String.format("欢迎加入<%s>，如果老师布置了作业或发布了通知，您可以在这里接收并查看。", classInfo.className);
                    classMsg.messageId = UUID.randomUUID().toString();
                    classMsg.classId = classInfo.classId;
                    classMsg.messageTime = new Date().getTime();
                    classMsg.type = 0;
                    addData(classMsg);

                    classMsg = new ClassMsg();
                    classMsg.content = "下拉获取最近14天历史消息";
                    classMsg.messageId = UUID.randomUUID().toString();
                    classMsg.classId = classInfo.classId;
                    classMsg.messageTime = new Date().getTime();
                    classMsg.type = 0;
                    addData(classMsg);
                }
            }
        }
    }

    /***
     * 新增新ClassMsg
     *
     * @param classMessages
     * @return
     */
    public long addMessageList(Group<ClassMsg> classMessages) {
        // Inserts the whole group in one transaction without the hasMessage check that addData
        // performs. A row whose message_id already exists makes insert return -1 and is skipped,
        // while the other rows still go in.
        long rowID = -1;
        try {
            openToWrite();
            mDatabase.beginTransaction();
            for (ClassMsg classMsg : classMessages) {
                long insertedId = mDatabase.insert(mTableName, null, generate(classMsg));
                if (insertedId > 0) {
                    rowID = insertedId;
                }
            }
            // Commits when any insert returned a positive row id; otherwise endTransaction rolls
            // back the group. The return value is the last positive row id, or -1.
            if (rowID > 0) {
                mDatabase.setTransactionSuccessful();
            }
            mDatabase.endTransaction();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowID;
    }

    /***
     * 获取消息
     *
     * @param startPosition
     * @param count
     * @return
     */
    public List<ClassMsg> getChildMessage(int startPosition, int count, String childId) {
        // Pages through the messages of every class whose class_info row has this child id. LIMIT
        // offset,count is applied to the newest-first order, and the page is then reversed so it
        // comes back oldest-first. Example: (0, 20) returns the 20 newest messages from oldest to
        // newest, and (20, 20) returns the next older 20.
        List<ClassMsg> classMsgs = new ArrayList<ClassMsg>();
        openToRead();
        String strSql = "SELECT * FROM " + mTableName + " LEFT JOIN class_info ON " + mTableName + ".class_id = class_info.class_id WHERE class_info.child_id = ? and is_visible = 1 ORDER BY message_time DESC LIMIT ?,?";
        Cursor cursor = mDatabase.rawQuery(strSql, new String[]{childId, String.valueOf(startPosition), String.valueOf(count)});
        while (cursor.moveToNext()) {
            classMsgs.add(query(cursor));
        }
        cursor.close();
        close();
        Collections.reverse(classMsgs);
        return classMsgs;
    }

    /***
     * 获取消息
     *
     * @param startPosition
     * @param count
     * @return
     */
    public List<ClassMsg> getClassMessages(int startPosition, int count, String classId) {
        // Same paging as getChildMessage, but limited to one class and without the join. Hidden
        // rows are skipped by the is_visible filter.
        List<ClassMsg> classMsgs = new ArrayList<ClassMsg>();
        openToRead();
        String strSql = "SELECT * FROM " + mTableName + " WHERE class_id = ? and is_visible = 1 ORDER BY message_time  DESC LIMIT ?,?";
        Cursor cursor = mDatabase.rawQuery(strSql, new String[]{classId, String.valueOf(startPosition), String.valueOf(count)});
        while (cursor.moveToNext()) {
            classMsgs.add(query(cursor));
        }
        cursor.close();
        close();
        Collections.reverse(classMsgs);
        return classMsgs;
    }

    /**
     * Returns the newest message_time among sent messages (send_status 1) in the class that were
     * not published by the logged-in user. When no one is logged in, "" is bound instead of a user
     * id.
     */
    public long getMaxMessageTime(String classId) {
        List<ClassMsg> classMsgs = new ArrayList<ClassMsg>();
        openToRead();
        // Rows whose publisher_id is NULL never match, because <> with NULL is not true in SQL.
        // This excludes locally created tips, which leave publisher_id unset.
        String strSql = "SELECT MAX( message_time) FROM " + mTableName + " WHERE class_id = ? and send_status = 1 and publisher_id <> ?";
        Cursor cursor = mDatabase.rawQuery(strSql, new String[]{classId, LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().userId : ""});
        long time = 0;
        // MAX over zero rows still returns one row holding NULL, and getLong reads that NULL as 0.
        // An empty class therefore yields 0.
        if (cursor.moveToFirst()) {
            time = cursor.getLong(0);
        }
        cursor.close();
        close();
        Collections.reverse(classMsgs);
        return time;
    }

    @Override
    public int deleteData(ClassMsg classMsg) {
        openToWrite();
        int count = -1;
        String[] bindArguments = new String[]{classMsg.messageId};
        count = mDatabase.delete(mTableName, MESSAGE_ID + " = ?", bindArguments);
        close();
        return count;
    }

    @Override
    public int updateData(ClassMsg classMsg) {
        int count = -1;
        try {
            openToWrite();
            ContentValues values = generate(classMsg);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{classMsg.messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /***
     * 修改消息发送成功
     *
     * @param messageId
     * @param newClassMsg
     * @return
     */
    public int setPublishSuccess(String messageId, ClassMsg newClassMsg) {
        // Matches on the old messageId but writes all of newClassMsg's values, so the row can take
        // a new message id. Example: a row stored under a local UUID receives the id held in
        // newClassMsg. If the update throws, for instance because that id already exists, count
        // stays -1.
        int count = -1;
        try {
            openToWrite();
            ContentValues values = generate(newClassMsg);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /***
     * 修改消息发送失败
     *
     * @param messageId
     * @return
     */
    public int setPublishFail(String messageId) {
        // Only send_status changes, to -1. All other columns keep their stored values.
        int count = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(SEND_STATUS, -1);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<ClassMsg> findAllData() {
        return null;
    }

    @Override
    public ClassMsg findData(ClassMsg classMsg) {
        // Never returns null. When no row matches, or parsing the row throws, the caller gets a
        // freshly constructed ClassMsg whose message id is not set.
        openToRead();
        ClassMsg tempClassMsg = new ClassMsg();
        Cursor cursor = mDatabase.rawQuery(
                "select * from " + mTableName + " where message_id = ?", new String[]{classMsg.messageId});
        if (cursor.moveToFirst()) {
            try {
                tempClassMsg = query(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        close();
        return tempClassMsg;
    }

    /**
     * Reads the visible messages in the class with message_time in [startTime, endTime], both ends
     * included because of BETWEEN, in ascending order. It then cuts them into runs of consecutive
     * type-0 join notices and passes each run to merge. A run ends at a type-0 message without the
     * join suffix, at any message of another type, or after a join notice that is followed by a
     * gap of five minutes or more.
     */
    public void mergeJoinClassTips(ClassInfo classInfo, long startTime, long endTime) {
        openToRead();
        String strSql = "SELECT * FROM " + mTableName
                + " WHERE class_id = ? and message_time BETWEEN ? and ? and is_visible = 1 ORDER BY message_time ASC";
        Cursor cursor = mDatabase.rawQuery(strSql, new String[]{classInfo.classId, String.valueOf(startTime), String.valueOf(endTime)});
        List<ClassMsg> messages = new ArrayList<ClassMsg>();
        while (cursor.moveToNext()) {
            ClassMsg classMsg = query(cursor);
            messages.add(classMsg);
        }
        cursor.close();
        close();
        List<ClassMsg> tempMsgs = new ArrayList<ClassMsg>();
        if (messages != null && messages.size() > 0) {
            int i = 0;
            for (ClassMsg classMsg : messages) {
                // maxTime is the time of the following message. The last message compares against
                // its own time, a gap of 0, so it always stays in the current run, and the merge
                // after the loop flushes that run.
                long maxTime = 0;
                if (i < (messages.size() - 1)) {
                    maxTime = messages.get(i + 1).messageTime;
                } else {
                    maxTime = classMsg.messageTime;
                }
                // Worked example: join notices at minutes 0, 2 and 10, then a type-1 message at
                // minute 11. The notice at minute 0 has a 2-minute gap and joins the run. The
                // notice at minute 2 has an 8-minute gap, so it closes a run of two, which merge
                // combines. The notice at minute 10 starts a new run. The type-1 message then
                // flushes that one-item run, which merge leaves unchanged.
                if (classMsg.type == 0) {
                    if (classMsg.content.indexOf("加入了班级") == -1) {
                        merge(tempMsgs, classInfo);
                        tempMsgs.clear();
                    } else {
                        // Integer minutes: a 299,999 ms gap gives 4 and stays in the run, 300,000
                        // ms gives 5 and ends it. A join notice whose gap to the next message is 5
                        // minutes or more is added as the last entry of the run, which then ends.
                        if ((maxTime - classMsg.messageTime) / (1000 * 60) < 5) {
                            tempMsgs.add(classMsg);
                        } else {
                            tempMsgs.add(classMsg);
                            merge(tempMsgs, classInfo);
                            tempMsgs.clear();
                        }
                    }
                } else {
                    merge(tempMsgs, classInfo);
                    tempMsgs.clear();
                }
                i++;
            }
        }
        // Flushes a run still open at the end, and calls merge on an empty list when nothing was
        // read.
        merge(tempMsgs, classInfo);
        tempMsgs.clear();
    }

    /**
     * Runs of zero or one message are left untouched. A longer run is replaced by one new visible
     * row that takes the first message's time. Its content is every text that comes before the
     * join suffix, each followed by "、", and then the suffix. Example: "A加入了班级" and "B加入了班级" build
     * "A、B、", and the suffix is appended to that.
     */
    public void merge(List<ClassMsg> classMsgs, ClassInfo classInfo) {
        if (classMsgs != null && classMsgs.size() > 1) {
            ClassMsg newClasssMsg = new ClassMsg();
            newClasssMsg.messageId = UUID.randomUUID().toString();
            newClasssMsg.classId = classInfo.classId;
            newClasssMsg.messageTime = classMsgs.get(0).messageTime;
            newClasssMsg.type = 0;
            String tipContent = "";
            String suffix = "加入了班级";
            for (ClassMsg classMsg : classMsgs) {
                if (classMsg.type == 0) {
                    // indexOf > 0 requires text before the suffix. A notice that starts with the
                    // suffix adds nothing to the combined text but is still hidden.
                    if (classMsg.content.indexOf(suffix) > 0) {
                        tipContent += classMsg.content.substring(0, classMsg.content.indexOf(suffix)) + "、";
                    }
                }
                // Every message in the run is hidden, including ones that added no text. The
                // hidden rows stay in the table, so hasMessage still counts them as duplicates.
                setMessageInVisible(classMsg.messageId);
            }
            // If no message added text, the originals are still hidden but no combined row is
            // inserted.
            if (tipContent.length() > 0) {
                tipContent += suffix;
                newClasssMsg.content = tipContent;
                addData(newClasssMsg);
            }
        }
    }

    /**
     * Hides the row by setting is_visible to 0 instead of deleting it. The paging reads and the
     * merge query all filter it out.
     */
    public int setMessageInVisible(String messageId) {
        int count = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(IS_VISIBLE, 0);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Writes only confirm_status, so is_visible and the other columns stay as stored, unlike a
     * full updateData.
     */
    public int setMessageConfirmStatus(ClassMsg classMsg) {
        int count = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(CONFIRM_STATUS, classMsg.confirmStatus);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{classMsg.messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Single-column update of look_user_count, keyed by message id. Returns -1 if anything throws.
     */
    public int updateLookUserCount(ClassMsg classMsg) {
        int count = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(LOOK_USER_COUNT, classMsg.lookUserCount);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{classMsg.messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Stores the child look list as JSON in the same form that generate uses, so query can parse
     * it back.
     */
    public int updateChildLookStatus(ClassMsg classMsg) {
        int count = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(CHILD_LOOK_STATUS, new Gson().toJson(classMsg.childLookStatus));
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{classMsg.messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Single-column update of confirm_rate. Other columns, including visibility, are untouched.
     */
    public int updateConfirmRate(ClassMsg classMsg) {
        int count = -1;
        try {
            openToWrite();
            ContentValues values = new ContentValues();
            values.put(CONFIRM_RATE, classMsg.confirmRate);
            count = mDatabase.update(mTableName, values, MESSAGE_ID
                    + " = ?", new String[]{classMsg.messageId});
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Increments in two separate database sessions. findData reads the current count, one is added
     * in memory, and only remind_number is written back. Example: a stored count of 2 becomes 3.
     */
    public int updateRemindNumber(String messageId) {
        int count = -1;
        ClassMsg classMsg = new ClassMsg();
        classMsg.messageId = messageId;
        classMsg = findData(classMsg);
        if (classMsg != null) {
            classMsg.remindNumber++;
            try {
                openToWrite();
                ContentValues values = new ContentValues();
                values.put(REMIND_NUMBER, classMsg.remindNumber);
                count = mDatabase.update(mTableName, values, MESSAGE_ID
                        + " = ?", new String[]{classMsg.messageId});
                close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns the stored remind_number of the matching row. When no row matches, it returns
     * whatever a newly constructed ClassMsg holds, because findData does not return null.
     */
    public int getRemindNumber(String messageId) {
        ClassMsg classMsg = new ClassMsg();
        try {
            classMsg.messageId = messageId;
            classMsg = findData(classMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return classMsg.remindNumber;
    }
}
