/*
 * Opens the local database through a single shared SQLiteOpenHelper and builds every table in it
 * from the DBData constants. onCreate makes the fixed tables once, when the database file is new.
 * Tables per account or per class are made on demand: a Get...TableName method builds the name,
 * and a Prepare... method runs CREATE TABLE IF NOT EXISTS under that name. So callers should
 * prepare a table before reading or writing it. An in-memory set of names already prepared lets
 * the Prepare methods skip repeated DDL. Helper methods pack integer or string lists into one
 * "\r\n"-separated text value for the 1024-character columns and unpack them again.
 */
package com.midero.homeschool.AccountCenter;

import static com.midero.homeschool.AccountCenter.DBData.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.midero.homeschool.HomeSchoolApplication;

import java.util.ArrayList;
import java.util.HashSet;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Names of tables this instance has prepared since the process started. It is not read back
     * from the database file, so after a restart the first Prepare call for a table runs its IF
     * NOT EXISTS statement again, and that statement changes nothing when the table already
     * exists.
     */
    private HashSet<String> m_oSetTableExist;

    /**
     * Created on the first GetInstance call and then reused, so every caller shares one helper and
     * one m_oSetTableExist.
     */
    private static DbHelper g_instance = null;

    /**
     * Plain CREATE without IF NOT EXISTS is used only in onCreate, where the database file is new
     * and none of its tables exist yet.
     */
    private final String CREATE_TABLE = "CREATE TABLE ";
    private final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX ";
    private final String AUTOINC_PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT";
    /**
     * Unlike AUTOINC_PRIMARY_KEY, this makes a supplied id such as ClassId, MsgId or ReplyInfoId
     * the row key, so inserting a second row with the same id conflicts with the first.
     */
    private final String INTEGER_PRIMARY_KEY= " INTEGER PRIMARY KEY";

    /**
     * Private so that instances come only from GetInstance; the name and version come from DBData.
     */
    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        m_oSetTableExist = new HashSet<String>();
    }

    public static DbHelper GetInstance() {
        if (g_instance == null) {
            // Uses the application context rather than a caller's context, so the singleton does
            // not hold on to an activity.
            g_instance = new DbHelper(HomeSchoolApplication.getInstance().getApplicationContext());
        }
        return g_instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder oBuilder = new StringBuilder();

        //创建Accounts表
        oBuilder.append(CREATE_TABLE);
        oBuilder.append(ACCOUNTS_TABLE);
        oBuilder.append("(");
        oBuilder.append(ID);
        oBuilder.append(AUTOINC_PRIMARY_KEY);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_PHONE);
        oBuilder.append(PHONE_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(IS_CUR_ACCOUNT);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_REAL_NAME);
        oBuilder.append(NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_DEFAULT_ICON_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_CUSTOM_ICON_FILENAME);
        oBuilder.append(FILE_NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(GENDER);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(TOKEN);
        // The token column's type is written inline here instead of coming from a DBData constant.
        oBuilder.append(" NVARCHAR(200)");
        oBuilder.append(")");
        String strCreateAccountsTable = oBuilder.toString();
        db.execSQL(strCreateAccountsTable);

        //构建Accounts的unique索引
        oBuilder = new StringBuilder();
        // A unique index on AccountId allows at most one Accounts row per account id, so inserting
        // a duplicate id fails or triggers the insert's conflict handling.
        oBuilder.append(CREATE_UNIQUE_INDEX);
        oBuilder.append("unique_index_accoundid");
        oBuilder.append(" ON ");
        oBuilder.append(ACCOUNTS_TABLE);
        oBuilder.append("(");
        oBuilder.append(ACCOUNT_ID);
        oBuilder.append(")");
        String strCreateUniqueIndexOfAccountsTable = oBuilder.toString();
        db.execSQL(strCreateUniqueIndexOfAccountsTable);

        //创建ClassMem表
        oBuilder = new StringBuilder();
        oBuilder.append(CREATE_TABLE);
        oBuilder.append(CLASSMEM_TABLE);
        oBuilder.append("(");
        oBuilder.append(ID);
        oBuilder.append(AUTOINC_PRIMARY_KEY);
        oBuilder.append(",");
        oBuilder.append(MEMBER_KEY);
        oBuilder.append(NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(COURSE);
        oBuilder.append(COURSE_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_PHONE);
        oBuilder.append(PHONE_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ROLETYPE);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ROLENAME);
        oBuilder.append(ROLE_NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CLASSID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(DEFAULT_ICON_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(MEMBER_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CONFIRMED);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CUSTOM_ICON_URL);
        oBuilder.append(URL_DATA_TYPE);
        oBuilder.append(")");
        String strCreateClassMemTable = oBuilder.toString();
        db.execSQL(strCreateClassMemTable);

        //创建ClassMem的unique索引
        oBuilder = new StringBuilder();
        // With this index, one member key can appear once per class but still appear in several
        // classes.
        oBuilder.append(CREATE_UNIQUE_INDEX);
        oBuilder.append("unique_index_");
        oBuilder.append("memberkey");
        oBuilder.append("_and_");
        oBuilder.append("classid");
        oBuilder.append(" ON ");
        oBuilder.append(CLASSMEM_TABLE);
        oBuilder.append("(");
        oBuilder.append(MEMBER_KEY);
        oBuilder.append(",");
        oBuilder.append(CLASSID);
        oBuilder.append(")");
        String strCreateUniqueIndexOfClassMemTable = oBuilder.toString();
        db.execSQL(strCreateUniqueIndexOfClassMemTable);

        //构建角色表
        oBuilder = new StringBuilder();
        oBuilder.append(CREATE_TABLE);
        oBuilder.append(ACCOUNT_ROLE_TABLE);
        oBuilder.append("(");
        oBuilder.append(ID);
        oBuilder.append(AUTOINC_PRIMARY_KEY);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CLASSID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ROLENAME);
        oBuilder.append(ROLE_NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ROLETYPE);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(MEMBER_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ENTERCLASSSTATE);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(")");
        String strCreateAccountRoleTable = oBuilder.toString();
        db.execSQL(strCreateAccountRoleTable);

        //构建角色表的唯一索引
        oBuilder = new StringBuilder();
        // Makes the pair (MemberId, AccountId) unique in AccountRole, while one account can still
        // have several roles.
        oBuilder.append(CREATE_UNIQUE_INDEX);
        oBuilder.append("unique_index_");
        oBuilder.append("memberid");
        oBuilder.append("_and_");
        oBuilder.append("accountid");
        oBuilder.append(" ON ");
        oBuilder.append(ACCOUNT_ROLE_TABLE);
        oBuilder.append("(");
        oBuilder.append(MEMBER_ID);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_ID);
        oBuilder.append(")");
        String strCreateUniqueIndexOfRoleTable = oBuilder.toString();
        db.execSQL(strCreateUniqueIndexOfRoleTable);

        //构建当前角色表
        oBuilder = new StringBuilder();
        // CurRole gets no unique index, so nothing at the schema level limits how many rows it
        // holds.
        oBuilder.append(CREATE_TABLE);
        oBuilder.append(CUR_ROLE_TABLE);
        oBuilder.append("(");
        oBuilder.append(ID);
        oBuilder.append(AUTOINC_PRIMARY_KEY);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(MEMBER_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CLASSID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(")");
        String strCreateCurRoleTable = oBuilder.toString();
        db.execSQL(strCreateCurRoleTable);

        //创建班级信息表
        oBuilder = new StringBuilder();
        oBuilder.append(CREATE_TABLE);
        oBuilder.append(BASECLASSINFO_TABLE);
        oBuilder.append("(");
        oBuilder.append(CLASSID);
        // ClassId is the row key itself, so BaseClassInfo holds at most one row per class id.
        oBuilder.append(INTEGER_PRIMARY_KEY);
        oBuilder.append(",");
        oBuilder.append(CLASS_NAME);
        oBuilder.append(CLASSNAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CITY_NAME);
        oBuilder.append(CITYNAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(AREA_NAME);
        oBuilder.append(AREA_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(SCHOOL_NAME);
        oBuilder.append(SCHOOLNAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(SCHOOL_TYPE);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(GRADE);
        oBuilder.append(GRADE_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(SCHOOL_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(")");
        String strCreateBaseClassInfoTable = oBuilder.toString();
        db.execSQL(strCreateBaseClassInfoTable);


    }

    /**
     * 当数据库版本号发生变化时会被调用。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //do nothing
    }

    /**
     * Runs the DDL on the database the caller passes in, so it can run inside the caller's open
     * transaction. Unlike the other Prepare methods it does not check m_oSetTableExist first; IF
     * NOT EXISTS makes the repeated statement do nothing. The name can come from
     * GetReplyToMeTable.
     */
    public void PrepareReplyToMeTable(String strTableName, SQLiteDatabase db) {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append("CREATE TABLE if not exists ");
        oBuilder.append(strTableName);
        oBuilder.append("(");
        oBuilder.append(REPLYINFO_ID);
        // ReplyInfoId is the row key, so each reply is stored at most once per table.
        oBuilder.append(INTEGER_PRIMARY_KEY);
        oBuilder.append(",");
        oBuilder.append(MSGID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(REPLYINFO_ID_TO_BE_REPLY);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(REPLY_AUTHOR);
        oBuilder.append(NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ROLENAME_REPLY_TO);
        oBuilder.append(ROLE_NAME_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(Root_Discussid);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(REPLY_TIME);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CONTENT);
        oBuilder.append(MSG_CONTENT_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(ACCOUNT_PHONE);
        oBuilder.append(PHONE_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(REPLY_AUTHOR_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(DEFAULT_ICON_ID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CUSTOM_ICON_URL);
        oBuilder.append(URL_DATA_TYPE);
        oBuilder.append(",");
        // Beyond the ReplyInfo table's columns, this table also keeps a read state and the ClassId
        // of each reply.
        oBuilder.append(READSTATE);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(SECOND_LEVEL_DISCUSS_CNT);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(REPLYINFO_TYPE);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(",");
        oBuilder.append(CLASSID);
        oBuilder.append(INTEGER_DATA_TYPE);
        oBuilder.append(")");
        String strCreateReplyToMeTable = oBuilder.toString();

        //构建回复我的ReplyInfo表
        db.execSQL(strCreateReplyToMeTable);
        AddTableToSetOfTableExist(strTableName);
    }

    /**
     * Builds the table name itself from the account id, e.g. account 7 gives
     * "SysNotifyMsg_Account_7". It runs the DDL on the caller's database and skips it when
     * m_oSetTableExist already has the name.
     */
    public void PrepareSysNotifyMsgTable(int nCurAccountId,SQLiteDatabase db) {
        String strTableName = GetSysNotifyMsgTable(nCurAccountId);
        if(IsTableExistInSet(strTableName) == false) {
            StringBuilder oBuilder = new StringBuilder();
            oBuilder.append("CREATE TABLE if not exists ");
            oBuilder.append(strTableName);
            oBuilder.append("(");
            oBuilder.append(MSGID);
            // MsgId is the row key, so each system notification is stored at most once.
            oBuilder.append(INTEGER_PRIMARY_KEY);
            oBuilder.append(",");
            oBuilder.append(SENDER_ID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(RECEVER_ID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(SYSMSG_TYPE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(MSGTIME);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(CLASSID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(CONTENT);
            oBuilder.append(MSG_CONTENT_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(SENDERPHONE);
            oBuilder.append(PHONE_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(SENDERROLE);
            oBuilder.append(NAME_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(EXTMSG);
            oBuilder.append(MSG_CONTENT_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(READSTATE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(MEMBER_ID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(PROCESS_JOIN_STATE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(")");

            String strCreateSysNotifyMsgTable = oBuilder.toString();
            db.execSQL(strCreateSysNotifyMsgTable);
            AddTableToSetOfTableExist(strTableName);
        }
    }

    /**
     * For account 7 this returns "SysNotifyMsg_Account_7"; PrepareSysNotifyMsgTable uses the same
     * name.
     */
    public String GetSysNotifyMsgTable(int nCurAccountId){

        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(SYSNOTIFYMSG_TABLE_PREFIX);
        oBuilder.append("Account_");
        oBuilder.append(nCurAccountId);
        String strSysNotifyMsgTableName = oBuilder.toString();
        return strSysNotifyMsgTableName;
    }

    /**
     * For account 7 this returns "ReplyToMe_Account_7".
     */
    public String GetReplyToMeTable(int nAccountId) {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(REPLYTOME_TABLE_PREFIX);
        oBuilder.append("Account_");
        oBuilder.append(nAccountId);
        String strReplyToMeTableName = oBuilder.toString();
        return strReplyToMeTableName;
    }

    /**
     * Opens the writable database itself. It creates the table and a unique index on MsgId, then
     * records the name so later calls for the same name do nothing.
     */
    public void PrepareMsgTable(String strTableName) {
        if(IsTableExistInSet(strTableName) == false) { //不存在表
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder oBuilder = new StringBuilder();
            oBuilder.append("CREATE TABLE if not exists ");
            oBuilder.append(strTableName);
            oBuilder.append("(");
            oBuilder.append(ID);
            // Rows get a local auto-increment id, while the unique MsgId index below stops a
            // message from being stored twice.
            oBuilder.append(AUTOINC_PRIMARY_KEY);
            oBuilder.append(",");
            oBuilder.append(MSGID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(TITLE);
            oBuilder.append(TITLE_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(MSGTIME);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(MSGTYPE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(MSGAUTHOR);
            oBuilder.append(NAME_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(AUTHORID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(NEEDREADSPONSE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLYCOUNT);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(CONTENT);
            oBuilder.append(MSG_CONTENT_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(FILEURL);
            oBuilder.append(URL_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(VOICEURL);
            oBuilder.append(URL_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(AUTHORICONID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(AUTHORICONURL);
            oBuilder.append(URL_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(READSTATE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(LOCALREADSTATE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(SELFSENDMSG);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(ALLVISIBLE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(VISIBLETYPE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(MEMBER_ID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(VISIBLE_PEOPLES_MEMEBER_IDS);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(VISIBLE_PEOPLES_IDS);
            oBuilder.append(MSG_CONTENT_DATA_TYPE);
            oBuilder.append(")");

            String strSql = oBuilder.toString();

            db.execSQL(strSql);

            //创建unique索引
            oBuilder = new StringBuilder();
            oBuilder.append("CREATE UNIQUE INDEX if not exists ");
            oBuilder.append("unique_index_");
            oBuilder.append("msgid");
            oBuilder.append("_at");
            // Index names are shared across the whole SQLite database, so the table name is added
            // to keep each table's index distinct, e.g.
            // "unique_index_msgid_atMsgTable_AccountId_5_Cid_12_MsgType_3".
            oBuilder.append(strTableName);
            oBuilder.append(" ON ");
            oBuilder.append(strTableName);
            oBuilder.append("(");
            oBuilder.append(MSGID);
            oBuilder.append(")");
            String strCreateUniqueIndexOfMsgTable = oBuilder.toString();
            db.execSQL(strCreateUniqueIndexOfMsgTable);

            AddTableToSetOfTableExist(strTableName);
        }
    }


    /**
     * One row per MsgId. The visible, read and unread people lists and the reply id list are text
     * values made by the combine helpers below.
     */
    public void PrepareMsgDetailTable(String strTableName) {
        if(IsTableExistInSet(strTableName) == false) {//不存在表
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder oBuilder = new StringBuilder();
            oBuilder.append("CREATE TABLE if not exists ");
            oBuilder.append(strTableName);
            oBuilder.append("(");
            oBuilder.append(MSGID);
            oBuilder.append(INTEGER_PRIMARY_KEY);
            oBuilder.append(",");
            oBuilder.append(ALLVISIBLE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(VISIBLE_PEOPLES);
            oBuilder.append(NAME_ARR_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(HASREAD_PEOPLES);
            oBuilder.append(NAME_ARR_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(NOTREAD_PEOPLES);
            oBuilder.append(NAME_ARR_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLYINFO_IDS);
            oBuilder.append(REPLYINFOID_ARR_DATA_TYPE);
            oBuilder.append(")");

            String strSql = oBuilder.toString();

            db.execSQL(strSql);

            AddTableToSetOfTableExist(strTableName);
        }
    }

    /**
     * Uses the same columns as the reply-to-me table except ReadState and ClassId. ReplyInfoId is
     * the row key.
     */
    public void PrepareReplyInfoTable(String strTableName)
    {
        if(IsTableExistInSet(strTableName) == false) {//不存在表
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder oBuilder = new StringBuilder();
            oBuilder.append("CREATE TABLE if not exists ");
            oBuilder.append(strTableName);
            oBuilder.append("(");
            oBuilder.append(REPLYINFO_ID);
            oBuilder.append(INTEGER_PRIMARY_KEY);
            oBuilder.append(",");
            oBuilder.append(MSGID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLYINFO_ID_TO_BE_REPLY);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLY_AUTHOR);
            oBuilder.append(NAME_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(ROLENAME_REPLY_TO);
            oBuilder.append(ROLE_NAME_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(Root_Discussid);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLY_TIME);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(CONTENT);
            oBuilder.append(MSG_CONTENT_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(ACCOUNT_PHONE);
            oBuilder.append(PHONE_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLY_AUTHOR_ID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(DEFAULT_ICON_ID);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(SECOND_LEVEL_DISCUSS_CNT);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(REPLYINFO_TYPE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(CUSTOM_ICON_URL);
            oBuilder.append(URL_DATA_TYPE);
            oBuilder.append(")");

            String strSql = oBuilder.toString();

            db.execSQL(strSql);

            AddTableToSetOfTableExist(strTableName);
        }
    }

    //创建课程表
    public void PrepareCourseScheduleTable(String strTableName)
    {
        // Takes the name from GetCourseScheduleTableName, so there is one schedule table per
        // class, shared by every account.
        if(IsTableExistInSet(strTableName) == false) {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder oBuilder = new StringBuilder();
            oBuilder.append("CREATE TABLE if not exists ");
            oBuilder.append(strTableName);
            oBuilder.append("(");
            oBuilder.append(ID);
            oBuilder.append(AUTOINC_PRIMARY_KEY);
            oBuilder.append(",");
            oBuilder.append(WEEKDAY);
            oBuilder.append(" NVARCHAR(20)");
            oBuilder.append(",");
            oBuilder.append(COURSE_NAME);
            oBuilder.append(COURSENAME_TYPE);
            oBuilder.append(",");
            oBuilder.append(COURSE_INDEX_IN_SCHEDULE);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(",");
            oBuilder.append(COURSE_STARTTIME);
            oBuilder.append(STRTIME_TYPE);
            oBuilder.append(",");
            oBuilder.append(COURSE_CONSUME_MIN);
            oBuilder.append(INTEGER_DATA_TYPE);
            oBuilder.append(")");

            String strSql = oBuilder.toString();

            db.execSQL(strSql);

            AddTableToSetOfTableExist(strTableName);
        }
    }



    /**
     * For account 5, class 12 and type 3 this returns "MsgTable_AccountId_5_Cid_12_MsgType_3";
     * PrepareMsgTable creates a table under that name.
     */
    public String GetClassMsgTableName(int nAccountId, int nClassId, int nMsgType)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(MSG_TABLE_PREFIX);
        oBuilder.append("AccountId_");
        oBuilder.append(String.valueOf(nAccountId));
        oBuilder.append("_");
        oBuilder.append(CID_PREFIX);
        oBuilder.append(String.valueOf(nClassId));
        oBuilder.append("_");
        oBuilder.append(MSGTYPE_PREFIX);
        oBuilder.append(String.valueOf(nMsgType));

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    /**
     * For account 5 and class 12 this returns "MsgDetailTable_AccountId_5_Cid_12".
     */
    public String GetClassMsgDetailTableName(int nAccountId, int nClassId)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(MSG_DETAIL_TABLE_PREFIX);
        oBuilder.append("AccountId_");
        oBuilder.append(String.valueOf(nAccountId));
        oBuilder.append("_");
        oBuilder.append(CID_PREFIX);
        oBuilder.append(String.valueOf(nClassId));

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    /**
     * For account 5 and class 12 this returns "ReplyInfo_AccountId_5_Cid_12".
     */
    public String GetReplyTableName(int nAccountId, int nClassId)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(REPLYINFO_TABLE_PREFIX);
        oBuilder.append("AccountId_");
        oBuilder.append(String.valueOf(nAccountId));
        oBuilder.append("_");
        oBuilder.append(CID_PREFIX);
        oBuilder.append(String.valueOf(nClassId));

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    /**
     * Has no class part, and the type part is the word CommonDiscuss, e.g.
     * "MsgTable_AccountId_5_MsgType_CommonDiscuss". So it cannot clash with the numbered class
     * message tables.
     */
    public String GetCommonDiscussTableName(int nAccountId)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(MSG_TABLE_PREFIX);
        oBuilder.append("AccountId_");
        oBuilder.append(String.valueOf(nAccountId));
        oBuilder.append("_");
        oBuilder.append(MSGTYPE_PREFIX);
        oBuilder.append(COMMON_DISCUSS);

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    /**
     * For account 5 this returns "MsgDetailTable_AccountId_5"; the class detail tables add "_Cid_"
     * and a class number after it.
     */
    public String GetCommonDiscussMsgDetailTableName(int nAccountId)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(MSG_DETAIL_TABLE_PREFIX);
        oBuilder.append("AccountId_");
        oBuilder.append(String.valueOf(nAccountId));

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    /**
     * For account 5 this returns "ReplyInfo_AccountId_5", the common discussion counterpart of
     * GetReplyTableName.
     */
    public String GetCommonDiscussReplyTableName(int nAccountId)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(REPLYINFO_TABLE_PREFIX);
        oBuilder.append("AccountId_");
        oBuilder.append(String.valueOf(nAccountId));

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    /**
     * Keyed by class only, e.g. class 12 gives "CourseSchedule_ClassId_12".
     */
    public String GetCourseScheduleTableName(int nClassId)
    {
        StringBuilder oBuilder = new StringBuilder();
        oBuilder.append(COURSESCHEDULE_TABLE_PREFIX);
        oBuilder.append("ClassId_");
        oBuilder.append(String.valueOf(nClassId));

        String strTableName = oBuilder.toString();

        return strTableName;
    }

    //将一个int数组合并成一个string类型的字段
    public String GetCombineStringFromIntegerArray(ArrayList<Integer>oArr) {
        //利用切割成多串数字的方法
        String strCombine = null;
        // A null list gives null, while an empty list gives "", so a stored empty list and a
        // missing one stay different.
        if (oArr == null) {
            strCombine = null;
        } else{
            strCombine = "";
            int nCnt = oArr.size();
            // Each value is followed by "\r\n", so [3, 15] becomes "3\r\n15\r\n". String.split in
            // GetIntegerArrayFromCombineStr drops the trailing empty piece.
            for (int nIndex = 0;nIndex < nCnt;nIndex++) {
                strCombine += String.valueOf(oArr.get(nIndex).intValue());
                strCombine += "\r\n";
            }
        }

        return strCombine;
    }

    public String AddIntegerToCombineString(int nIntVal,String strCombineStr){
        //利用切割成多串数字的方法
        String strNewCombine = null;
        // A null or empty string gives just the number, e.g. 7 becomes "7".
        if (strCombineStr == null || strCombineStr.isEmpty() == true) {
            strNewCombine = String.valueOf(nIntVal);
        } else{
            // The separator goes before the new value. Appending 7 to "3\r\n15\r\n" gives
            // "3\r\n15\r\n\r\n7", and the empty piece this leaves is skipped when decoding, which
            // yields [3, 15, 7].
            strNewCombine = strCombineStr +"\r\n"+ String.valueOf(nIntVal);
        }

        return strNewCombine;
    }


    //这里返回的arraylist可能为空
    public ArrayList<Integer> GetIntegerArrayFromCombineStr(String strCombine)
    {
        // A null or empty string returns null, not an empty list, so callers must check for null.
        ArrayList<Integer> oArr = null;
        if (strCombine == null || strCombine.isEmpty() == true)
        {
            return oArr;
        }

        // split treats "\r\n" as a pattern and drops trailing empty strings. An input made only of
        // separators, such as "\r\n", gives a zero-length array and leaves oArr null.
        String[] oStrArray = strCombine.split("\r\n");
        int nCnt = oStrArray.length;
        if (nCnt != 0) {
            oArr = new ArrayList<>();
            for (int nIndex = 0;nIndex < nCnt;nIndex++) {
                // Skips the empty pieces that doubled separators leave, as in the
                // AddIntegerToCombineString example.
                if(TextUtils.isEmpty(oStrArray[nIndex]) == false) {
                    // Integer.valueOf throws NumberFormatException for any piece that is not a
                    // decimal integer.
                    oArr.add(Integer.valueOf(oStrArray[nIndex]));
                }
            }
        }

        return oArr;
    }

    //将一个string数组合并成一个string类型的字段
    public String GetCombineStringFromStrArray(ArrayList<String>oArr) {
        String strCombine = null;
        // Uses the same format as the integer version. A string item that itself contains "\r\n"
        // will come back as more than one item.
        if (oArr == null) {
            strCombine = null;
        } else{
            strCombine = "";
            int nCnt = oArr.size();
            for (int nIndex = 0;nIndex < nCnt;nIndex++) {
                strCombine += oArr.get(nIndex);
                strCombine += "\r\n";
            }
        }

        return strCombine;
    }

    /**
     * Unlike the integer decoder, this keeps empty pieces in the middle. ["a", "", "b"] packs to
     * "a\r\n\r\nb\r\n" and unpacks to ["a", "", "b"], but trailing empty items are lost to split,
     * so ["a", ""] comes back as ["a"].
     */
    public ArrayList<String> GetStrArrayFromCombineStr(String strCombine)
    {
        ArrayList<String> oArr = null;
        if (strCombine == null || strCombine.isEmpty() == true)
        {
            return oArr;
        }

        String[] oStrArray = strCombine.split("\r\n");
        int nCnt = oStrArray.length;
        if (nCnt != 0) {
            oArr = new ArrayList<>();
            for (int nIndex = 0;nIndex < nCnt;nIndex++) {
                oArr.add(oStrArray[nIndex]);
            }
        }
        return oArr;
    }

    /**
     * Adding a name that is already present leaves the set unchanged.
     */
    private void AddTableToSetOfTableExist(String strTable)
    {
        if (m_oSetTableExist.contains(strTable) == false) {
            m_oSetTableExist.add(strTable);
        }
    }

    /**
     * Reports only what this instance has prepared in the current process. Tables built in
     * onCreate, or prepared in an earlier run, are not in the set until a Prepare call adds them.
     */
    public boolean IsTableExistInSet(String strTable)
    {
        return m_oSetTableExist.contains(strTable);
    }

}
