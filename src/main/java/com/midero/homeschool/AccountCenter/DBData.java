/*
 * Names and SQL type fragments for the app's local SQLite schema, held as constants so the schema
 * code and the code that queries it spell each table and column the same way. DbHelper builds its
 * CREATE statements by appending a column name constant and then a type constant, and builds
 * per-account and per-class table names from the prefix constants. The integer constants are the
 * codes grouped beside related columns.
 */
package com.midero.homeschool.AccountCenter;

public class DBData {
    /**
     * Passed to SQLiteOpenHelper as the schema version; raising it makes Android call onUpgrade on
     * a database file created with a lower number.
     */
    public static final int VERSION = 1;
    public static final String DATABASE_NAME = "HomeSchool.db";

    /**
     * Auto-increment key column used by Accounts, ClassMem, AccountRole, CurRole, the message
     * tables and the course schedule tables.
     */
    public static final String ID = "id";
    public static final int YES = 1;
    public static final int NO = 0;

    /**
     * Every type fragment starts with a space so it can be appended straight after a column name,
     * e.g. "Phone" + " NVARCHAR(30)" gives "Phone NVARCHAR(30)".
     */
    public static final String INTEGER_DATA_TYPE = " INTEGER";

    public static final String NAME_DATA_TYPE = " NVARCHAR(30)";
    /**
     * The 1024-character types hold lists packed into one text value by DbHelper's combine
     * methods, with "\r\n" between items.
     */
    public static final String NAME_ARR_DATA_TYPE = " NVARCHAR(1024)";
    public static final String ID_ARR_DATA_TYPE = " NVARCHAR(1024)";
    public static final String COURSE_DATA_TYPE = " NVARCHAR(50)";
    public static final String REPLYINFOID_ARR_DATA_TYPE = " NVARCHAR(1024)";
    public static final String URL_DATA_TYPE = " NVARCHAR(512)";
    public static final String MSG_CONTENT_DATA_TYPE = " NVARCHAR(1024)";
    public static final String PHONE_DATA_TYPE = " NVARCHAR(30)";
    public static final String ROLE_NAME_DATA_TYPE = " NVARCHAR(30)";

    public static final String CLASS_NAME = "ClassName";
    public static final String TITLE = "Title";
    public static final String CONTENT = "Content";
    public static final String CLASSNAME_DATA_TYPE = " NVARCHAR(20)";
    public static final String CITYNAME_DATA_TYPE = " NVARCHAR(20)";
    public static final String AREA_DATA_TYPE =  " NVARCHAR(20)";
    public static final String SCHOOLNAME_DATA_TYPE = " NVARCHAR(40)";
    public static final String GRADE_DATA_TYPE = " NVARCHAR(20)";
    public static final String TITLE_DATA_TYPE = " NVARCHAR(40)";

    public static final String FILE_NAME_DATA_TYPE = " NVARCHAR(50)";

    /**
     * Columns of the per-class course schedule tables built by
     * DbHelper.PrepareCourseScheduleTable.
     */
    public static final String COURSE_NAME = "CourseName";
    public static final String COURSE_CONSUME_MIN = "ConsumeMin";
    public static final String COURSE_STARTTIME = "StartTime";
    public static final String COURSE_INDEX_IN_SCHEDULE = "CourseIndex";
    public static final String WEEKDAY = "WeekDay";
    /**
     * The schedule's start time is stored as text rather than as an integer.
     */
    public static final String STRTIME_TYPE = " NVARCHAR(20)";
    public static final String WEEKDAY_TYPE = " NVARCHAR(10)";
    public static final String COURSENAME_TYPE = " NVARCHAR(50)";

    public static final String CUSTOM_ICON_URL = "CustomIconUrl";
    public static final String MEMBER_KEY = "MemberKey";
    public static final String ACCOUNTS_TABLE = "Accounts";
    public static final String ACCOUNTINFO_TABLE = "AccountInfo";
    public static final String ACCOUNT_ID = "AccountId";
    public static final String ACCOUNT_REAL_NAME = "AccountRealName";
    public static final String IS_CUR_ACCOUNT = "IsCurAccount";
    public static final String ACCOUNT_PHONE= "Phone";
    /**
     * Holds the same string as DEFAULT_ICON_ID below, so both constants name one column,
     * "DefaultIconId".
     */
    public static final String ACCOUNT_DEFAULT_ICON_ID = "DefaultIconId";
    public static final String ACCOUNT_CUSTOM_ICON_FILENAME = "CustomIconFileName";
    public static final String GENDER = "Gender";
    public static final int FEMALE = 0;
    public static final int MALE = 1;

    /**
     * DbHelper gives this table a unique index on (MemberKey, ClassId), so a member key can appear
     * once per class.
     */
    public static final String CLASSMEM_TABLE = "ClassMem";
    public static final String COURSE = "Course";
    public static final String ROLETYPE = "RoleType";
    public static final String ROLENAME = "RoleName";
    public static final String CLASSID = "ClassId";
    public static final String DEFAULT_ICON_ID = "DefaultIconId";
    public static final String MEMBER_ID = "MemberId";
    public static final String CONFIRMED = "Confirmed";

    /**
     * DbHelper gives this table a unique index on (MemberId, AccountId).
     */
    public static final String ACCOUNT_ROLE_TABLE = "AccountRole";
    //MemberId代表在该职责中的编号，AccountId代表该账号的编号。
    public static final String ENTERCLASSSTATE = "EnterClassState";

    public static final String CUR_ROLE_TABLE = "CurRole";
    public static final String IS_CUR_ROLE = "IsCurRole";//当前使用的角色id

    public static final String MSGID = "MsgId";
    public static final String MSGAUTHOR = "MsgAuthor";
    public static final String AUTHORID = "AuthorId";
    public static final String NEEDREADSPONSE = "NeedReadSponse";
    public static final String REPLYCOUNT = "ReplyCount";
    public static final String FILEURL = "FileUrl";
    public static final String VOICEURL = "VoiceUrl";
    public static final String AUTHORICONID = "AuthorIconId";
    public static final String AUTHORICONURL = "AuthorIconUrl";
    public static final String ALLVISIBLE = "AllVisible";
    public static final String VISIBLETYPE = "VisibleType";
    public static final String VISIBLE_PEOPLES_MEMEBER_IDS = "VisiblePeopleMemberIds";//原始班级成员id，这个在去重之前的。
    public static final String VISIBLE_PEOPLES = "VisiblePeoples";
    public static final String HASREAD_PEOPLES = "HadReadPeoples";
    public static final String NOTREAD_PEOPLES = "NotReadPeoples";
    public static final String VISIBLE_PEOPLES_IDS = "VisiblePeoplesIds";//String类型的,为-1表示全部可见，不为-1的那就是MemberId个数，来代表可见id。
    public static final String MSGTYPE = "MsgType";
    public static final String MSGTIME = "MsgTime";
    public static final String Root_Discussid = "RootDiscussid";//根评论Id，因为存在二级或者二级以上评论
    public static final String READSTATE = "ReadState";
    public static final String LOCALREADSTATE = "LocalReadState";//该字段未在接口内返回，而是本地标记该消息是否已读。
    public static final String SELFSENDMSG = "SelfSendMsg";//是否是自己发的消息（其实就是AuthorId == GetCurAccountId）,常规字段
    public static final String LAST_RECV_REPLYMSG_TIME = "LastRecvReplyMsgTime";

    /**
     * Prefixes joined with account, class and type numbers to make one table per account or class,
     * e.g. MSG_TABLE_PREFIX with account 5, class 12 and type 3 gives
     * "MsgTable_AccountId_5_Cid_12_MsgType_3".
     */
    public static final String MSG_TABLE_PREFIX = "MsgTable_";
    public static final String MSG_DETAIL_TABLE_PREFIX = "MsgDetailTable_";
    public static final String REPLYINFO_TABLE_PREFIX = "ReplyInfo_";
    public static final String COURSESCHEDULE_TABLE_PREFIX = "CourseSchedule_";
    public static final String MSGTYPE_PREFIX = "MsgType_";
    /**
     * Marks the class part of a table name; it sits between the account part and the type part.
     */
    public static final String CID_PREFIX = "Cid_";

    /**
     * Keyed by ClassId as INTEGER PRIMARY KEY, so this table holds one row per class.
     */
    public static final String BASECLASSINFO_TABLE = "BaseClassInfo";
    public static final String SCHOOL_NAME = "SchoolName";
    public static final String SCHOOL_TYPE = "SchoolType";
    public static final String SCHOOL_ID = "SchoolId";
    public static final String GRADE = "Grade";

    public static final String CITY_NAME = "CityName";
    public static final String AREA_NAME= "AreaName";


    /**
     * Put in place of a numeric message type, so the common discussion table name ends in
     * "MsgType_CommonDiscuss".
     */
    public static final String COMMON_DISCUSS = "CommonDiscuss";
    public static final String REPLYINFO_ID = "ReplyInfoId";
    public static final String REPLYINFO_IDS = "ReplyInfoIds";
    public static final String REPLYINFO_ID_TO_BE_REPLY = "ReplyIdToBeReply";
    public static final String REPLY_AUTHOR = "ReplyAuthor";
    public static final String REPLY_AUTHOR_ID = "ReplyAuthorId";
    public static final String REPLY_TIME = "ReplyTime";
    public static final String ROLENAME_REPLY_TO = "RoleNameReplyTo";
    /**
     * Combined with "Account_" and an account number by DbHelper.GetReplyToMeTable.
     */
    public static final String REPLYTOME_TABLE_PREFIX = "ReplyToMe_";
    public static final String SENDER_ID = "SenderId";
    public static final String RECEVER_ID = "RecverId";
    public static final String SYSMSG_TYPE = "SysMsgType";
    /**
     * Values grouped with the read state columns, which are declared INTEGER.
     */
    public static final int UNREAD = 0;
    public static final int READED = 1;
    public static final String SENDERPHONE = "SenderPhone";
    public static final String SENDERROLE = "SenderRole";
    public static final String EXTMSG = "ExtMsg";
    public static final String PROCESS_JOIN_STATE = "ProcessJoinState";
    /**
     * DbHelper.GetSysNotifyMsgTable appends "Account_" and the account number to this prefix.
     */
    public static final String SYSNOTIFYMSG_TABLE_PREFIX = "SysNotifyMsg_";
    public static final String SYSNOTIFYMSG_TABLE = "SysNotifyMsg";

    /**
     * Column name used for the token in the Accounts table, declared there as NVARCHAR(200).
     */
    public static final String TOKEN = "TK";
    public static final String REPLYINFO_TYPE = "ReplyInfoType";
    /**
     * Integer column present in both the reply info and reply-to-me tables.
     */
    public static final String SECOND_LEVEL_DISCUSS_CNT = "SecondLevelDiscussCnt";

}
