/*
 * Sends the app's class and child requests and turns each reply into listener events and local
 * database rows. The first group of methods builds a NetCore call and gives it a parser and, for
 * some calls, a chain of DataProcessors that rewrite the stored tables from the parsed result.
 * Those methods report through the ui_base listener: a start code with null, then an error code
 * with the Response or a success code with the result. The later group goes through postClassApi,
 * where a ClassApiReader parses the reply and writes the tables off the UI thread, and an
 * activity.base listener hears the same start, error and success sequence. getTeacherClassList,
 * getParentClassList, teacherGetClassList and getChildList replace their tables under a lock on
 * the DataBaseHelper singleton. No onCancelled here calls either listener.
 */
package com.midero.homeschool.clazz.business;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.parser.ChildListParser;
import com.midero.homeschool.clazz.parser.ClassDetailInfoParser;
import com.midero.homeschool.clazz.parser.ClassInfoListParser;
import com.midero.homeschool.clazz.parser.ClassInfoParser;
import com.midero.homeschool.clazz.parser.JoinClassStatusParser;
import com.midero.homeschool.clazz.parser.SearchClassParser;
import com.midero.homeschool.clazz.parser.SearchSchoolParser;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassInfoDataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.parser.ClassListFindByPhoneParser;
import com.midero.homeschool.clazz.parser.ClassListParser;
import com.midero.homeschool.provider.data.ChildInfoData;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageStateInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageStateInfoData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassBusiness {
    /**
     * Passed to each NetTask this object creates, and held for the object's whole lifetime.
     */
    private Context mContext;

    public ClassBusiness(Context context) {
        this.mContext = context;
    }

    /*****************
     * 搜索学校
     *
     * @param school_name
     * @param province
     * @param city
     * @param page
     * @param listener
     */
    public void searchSchool(String school_name, String province, String city, int page, final IBaseRefreshViewListener listener) {
        // Paged school search. page is sent as a parameter alongside the name and region filters.
        // The listener hears 250, then 251 with the Response or 252 with the parsed result. No
        // processor is attached, so nothing is written locally.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/schools/search");
        netCore.addParam("school_name", school_name);
        netCore.addParam("province", province);
        netCore.addParam("city", city);
        netCore.addParam("page", page);
        netCore.setMethod("GET");
        netCore.execuse(new SearchSchoolParser(), null, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(251, response);
            }

            // Empty, so after a cancel the listener has heard only the start code and never gets
            // an error or success call.
            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(252, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(250, null);
            }
        });
    }

    /*****************
     * 查找班级
     *
     * @param schoolid
     * @param clazzname
     * @param page
     * @param listener
     */
    public void searchClassBySchoolId(String schoolid, String clazzname, int page, final IBaseRefreshViewListener listener) {
        // Class search within one school, paged like searchSchool. It reports 272, 273 and 274
        // and, with no processor, stores nothing.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/search");
        netCore.addParam("school_id", schoolid);
        netCore.addParam("clazz_name", clazzname);
        netCore.addParam("page", page);
        netCore.setMethod("GET");
        netCore.execuse(new SearchClassParser(), null, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(273, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(274, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(272, null);
            }
        });
    }

    /******************
     * 新建班级
     *
     * @param school_name
     * @param school_id
     * @param clazz_name
     * @param clazz_id
     * @param listener
     */
    public void createClass(String school_name, final String school_id, String clazz_name, final String clazz_id, final IBaseRefreshViewListener listener) {
        // Creates a class as a teacher and passes the parsed ClassInfo through three processors
        // that store it and prepare teacher data. The listener hears 23, then 24 or 25.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs");
        netCore.addParam("school_name", school_name);
        netCore.addParam("school_id", school_id);
        netCore.addParam("clazz_name", clazz_name);
        netCore.addParam("clazz_id", clazz_id);
        //75：老师身份
        netCore.addParam("user_type", 75);
        netCore.addParam("must_create", false);
        netCore.setMethod("POST");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                // The ClassInfoParser reply is a single ClassInfo. It is marked with the teacher
                // role code before it is added to the class table, so the stored row reads as a
                // teacher's class.
                ClassInfo classInfo = (ClassInfo) data;
                classInfo.roleType = 75;
                ClassInfoDataBaseHelper databaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                databaseHelper.addData(classInfo);
                return data;
            }
        }).addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                // Marks the role again and wraps the class into a one-element Group. That is the
                // same shape getTeacherClassList hands to InitTeacherDataWithClassInfoProcessor.
                ClassInfo classInfo = (ClassInfo) data;
                classInfo.roleType = 75;
                Group<ClassInfo> group = new Group<ClassInfo>();
                group.add(classInfo);
                return group;
            }
        }).addProcessor(new InitTeacherDataWithClassInfoProcessor());

        netCore.execuse(new ClassInfoParser(), processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(24, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(25, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(23, null);
            }
        });
    }

    /*************
     * 获取老师班级列表
     *
     * @param listener
     */
    public void getTeacherClassList(final IBaseRefreshViewListener listener) {
        // Loads every class the user teaches (user_type 75) and replaces the local teacher classes
        // with it. Its codes 216, 217 and 218 are the same three teacherGetClassList reports, so a
        // listener serving both sees the same codes for either.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs");
        netCore.addParam("user_type", 75);
        netCore.setMethod("GET");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                // Delete and insert happen inside one block synchronized on the DataBaseHelper
                // singleton. Code locking the same object therefore never sees the teacher rows
                // between the two steps.
                synchronized (DataBaseHelper.getInstance()) {
                    Group<ClassInfo> list = (Group<ClassInfo>) data;
                    ClassInfoDataBaseHelper databaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                    databaseHelper.deleteAllTeacherClass();
                    databaseHelper.addTeacherClassList(list);
                    return data;
                }
            }
        }).addProcessor(new InitTeacherDataWithClassInfoProcessor());
        netCore.execuse(new ClassInfoListParser(), processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(217, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(218, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(216, null);
            }
        });
    }


    /******************
     * 获取家长班级列表
     *
     * @param listener
     */
    public void getParentClassList(final IBaseRefreshViewListener listener) {
        // Loads the parent's children (user_type 25), each with its classes. It rebuilds the
        // child, parent-class, latest-message and welcome-tip data in two locked steps, with codes
        // 20, 21 and 22.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/students");
        //25：家长身份
        netCore.addParam("user_type", 25);
        netCore.setMethod("GET");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                // The first step replaces the stored children with the reply's list under the
                // DataBaseHelper lock.
                synchronized (DataBaseHelper.getInstance()) {
                    ChildInfoDataBaseHelper databaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
                    Group<Child> list = (Group<Child>) data;
                    databaseHelper.deleteAllChild();
                    databaseHelper.addChildren(list);

                    return data;
                }
            }
        }).addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                synchronized (DataBaseHelper.getInstance()) {
                    ClassInfoDataBaseHelper databaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                    // Parent classes are cleared once, before the loop, so the classes of all
                    // children accumulate in the table instead of each child's replacing the
                    // previous one's.
                    databaseHelper.deleteAllParentClass();
                    ClassMsgDataBaseHelper classMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
                    LatestClassMessageDataBaseHelper latestClassMsgDBHelper = (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);

                    // Example: two children in one class each give two addParentClassList calls,
                    // one per child. Each child also gets one initParentLatestMessage call and one
                    // initWelcomeTips call.
                    for (Child child : (Group<Child>) data) {
                        databaseHelper.addParentClassList(child.clazzs);
                        latestClassMsgDBHelper.initParentLatestMessage(child);
                        //客户端构造"加入班级"消息
                        classMsgDataBaseHelper.initWelcomeTips(child.clazzs, 25);
                    }
                    return data;
                }
            }
        });
        netCore.execuse(new ChildListParser(), processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(21, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(22, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(20, null);
            }
        });
    }


    /*****************
     * 根据班级编号查找班级
     *
     * @param clazz_num
     * @param listener
     */
    public void searchClass(String clazz_num, final IBaseRefreshViewListener listener) {
        // Finds classes by their number, not their id. ClassInfoListParser gives the
        // Group<ClassInfo> form that getTeacherClassList's processor casts. The codes 213, 214 and
        // 215 are also what getClassInfo reports.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/find");
        netCore.addParam("number", clazz_num);
        netCore.setMethod("GET");
        netCore.execuse(new ClassInfoListParser(), null, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(214, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(215, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(213, null);
            }
        });
    }

    /*****************
     * 添加宝宝
     *
     * @param name
     * @param identity_name
     * @param listener
     */
    public void addChild(String name, String identity_name, final IBaseRefreshViewListener listener) {
        // Adds a child. The reply is parsed as a child list that becomes the whole stored set of
        // children, and the listener hears 281, then 282 or 283.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/students");
        netCore.addParam("name", name);
        netCore.addParam("identity_name", identity_name);
        netCore.setMethod("POST");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                ChildInfoDataBaseHelper databaseHelper = (ChildInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
                Group<Child> list = (Group<Child>) data;
                // An empty list leaves the stored children as they were instead of wiping them.
                // This step runs without the DataBaseHelper lock the list refreshes take.
                if (list.size() > 0) {
                    databaseHelper.deleteAllChild();
                    databaseHelper.addChildren(list);
                }

                return data;
            }
        });
        netCore.execuse(new ChildListParser(), processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(282, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(283, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(281, null);
            }
        });
    }

    /*****************
     * 获取班级详情
     *
     * @param classId
     * @param is_all
     * @param listener
     */
    public void getClassInfo(final String classId, boolean is_all, final IBaseRefreshViewListener listener) {
        // Fetches one class's details: addPath fills {oid} in the template with classId, and
        // is_all goes as a parameter. The parsed ClassDetailInfo's info overwrites the stored
        // class row through updateData. Its parents and teachers are not stored here.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/{oid}");
        netCore.addParam("is_all", is_all);
        netCore.addPath("oid", classId);
        netCore.setMethod("GET");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                ClassInfoDataBaseHelper databaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                ClassDetailInfo classDetailInfo = (ClassDetailInfo) data;
                databaseHelper.updateData(classDetailInfo.info);

                return data;
            }
        });
        netCore.execuse(new ClassDetailInfoParser(), processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(214, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(215, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(213, null);
            }
        });
    }

    /*****************
     * 删除用户
     *
     * @param classId
     * @param userId
     * @param childId
     * @param listener
     */
    public void removeClassMember(final String classId, String userId, final String childId, final IBaseRefreshViewListener listener) {
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/{oid}/{user_id}");
        netCore.addPath("oid", classId);
        netCore.addPath("user_id", userId);
        // TextUtils.isEmpty is true for both null and "", so student_id is sent only for a
        // non-empty childId.
        if (!TextUtils.isEmpty(childId)) {
            netCore.addParam("student_id", childId);
        }
        netCore.setMethod("DELETE");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                ClassInfoDataBaseHelper dataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                // Drops the local membership row for this class and child, so the stored classes
                // follow the server's removal. Codes are 234, 235 and 236.
                dataBaseHelper.deleteMemberClass(classId, childId);
                return data;
            }
        });
        netCore.execuse(null, processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(235, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(236, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(234, null);
            }
        });
    }

    /*****************
     * 解散班级
     *
     * @param classId
     * @param listener
     */
    public void dismissClass(final String classId, final IBaseRefreshViewListener listener) {
        // Deletes the whole class on the server, with codes 225, 226 and 227.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/{oid}");
        netCore.addPath("oid", classId);
        netCore.setMethod("DELETE");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                ClassInfoDataBaseHelper dataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                // Clears the class locally through the same delete removeClassMember uses, here
                // with an empty child id.
                dataBaseHelper.deleteMemberClass(classId, "");
                return data;
            }
        });
        netCore.execuse(null, processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(226, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(227, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(225, null);
            }
        });
    }

    /*****************
     * 修改班级信息
     *
     * @param classInfo
     * @param listener
     */
    public void editClassInfo(final ClassInfo classInfo, final IBaseRefreshViewListener listener) {
        // Renames a class. Only the name and the teacher user_type reach the server, yet the
        // processor stores the caller's whole ClassInfo, so any other field the caller changed is
        // written locally too. Codes are 228, 229 and 230.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/{oid}");
        netCore.addPath("oid", classInfo.classId);
        netCore.addParam("user_type", 75);
        netCore.addParam("clazz_name", classInfo.className);
        netCore.setMethod("PUT");
        DataProcessorManager processorManager = new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                ClassInfoDataBaseHelper dataBaseHelper = (ClassInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                dataBaseHelper.updateData(classInfo);
                return data;
            }
        });
        netCore.execuse(null, processorManager, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(229, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(230, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(228, null);
            }
        });
    }


    /****************
     * 加入班级
     *
     * @param clazzId
     * @param student_ids
     * @param listener
     */
    public void joinClass(String clazzId, String student_ids, final IBaseRefreshViewListener listener) {
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/{clazz_id}/users");
        // Turns the login role into the class service's user_type: 1 becomes 75, 2 becomes 25, and
        // any other value is sent unchanged. Example: a parent logged in with 2 joins with
        // user_type 25 and so also sends student_ids.
        int role_type = LoginBusiness.getInstance().getCurRole();
        role_type = role_type == 1 ? 75 : role_type == 2 ? 25 : role_type; // H2's sign-in gives a teacher 1 and a parent 2
        //家长加入时需带上孩子
        if (role_type == 25) {
            netCore.addParam("student_ids", student_ids);
        }
        netCore.addParam("user_type", role_type);

        netCore.addPath("clazz_id", clazzId);
        netCore.setMethod("POST");
        netCore.execuse(null, null, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(27, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                // No parser or processor is given, so nothing is stored on success. 28 carries
                // null rather than the task's result.
                listener.onRefreshView(28, null);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(26, null);
            }
        });
    }

    /******************
     * 获取孩子加入班级的状态
     *
     * @param clazz_id
     * @param student_ids
     * @param listener
     */
    public void getChildJoinClassStatus(String clazz_id, String student_ids, final IBaseRefreshViewListener listener) {
        // Asks the join status of the given students in one class. student_ids is sent as the
        // single string the caller passes. Codes are 278, 279 and 280, and nothing is stored.
        NetCore netCore = new NetCore("http://api.classroom.example/api/v2/clazzs/{oid}/student_status");
        netCore.addPath("oid", clazz_id);
        netCore.addParam("student_ids", student_ids);
        netCore.setMethod("GET");
        netCore.execuse(new JoinClassStatusParser(), null, new NetTask(mContext) {
            @Override
            public void onError(Response response) {
                listener.onRefreshView(279, response);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void doInUI(BaseType result, Integer transfer) {
                listener.onRefreshView(280, result);
            }

            @Override
            public void doStart() {
                listener.onRefreshView(278, null);
            }
        });
    }

    /** What a reply of the class service (app/class/...) becomes, worked out on the pool thread. */
    private interface ClassApiReader {
        /**
         * May throw. postClassApi catches anything thrown here and reports it as the call's error
         * code, so a reader needs no error handling of its own.
         */
        Object read(Response response) throws Exception;
    }

    /**
     * The class service of the message screens: the listener hears start, then error (with the
     * Response) or success (with what the reader made of the reply).
     */
    private void postClassApi(String path, Map<String, Object> params, final int start, final int error,
                              final int success, final ClassApiReader reader,
                              final com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        // These calls go to another base address with path as the final segment and send params
        // through the NetCore constructor as a POST via doPost. The listener here is the
        // activity.base interface, not the ui_base one the methods above take.
        NetCore core = new NetCore("http://api.classroom.example:8080/app/class/" + path, params);
        core.doPost(new NetTask(mContext) {

            @Override
            public void doStart() {
                listener.onRefreshView(start, null);
            }

            // The reader's result, even null, is stored under "data". If the reader throws, "data"
            // is set to null and the exception is kept under "readError" for doInUI to check.
            @Override
            public void doInBackground(Response response) {
                try {
                    response.addBundle("data", reader.read(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    response.addBundle("data", null);
                    response.addBundle("readError", e);
                }
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                // A stored read error turns a delivered reply into the error code with the whole
                // Response. Example: getUserRole with a reply that is not JSON makes the
                // JSONObject constructor throw, so the listener hears 270 instead of 271.
                if (response.getBundle("readError") != null) {
                    listener.onRefreshView(error, response);
                    return;
                }
                // Without a read error, success carries the reader's value. Readers that return
                // null, such as teacherJoinClass's, still report success, with null data.
                listener.onRefreshView(success, response.getBundle("data"));
            }

            @Override
            public void onError(Response response) {
                // A request failure reports the same code as a read failure. The listener can tell
                // them apart only through the Response, where a read failure leaves "readError"
                // set.
                listener.onRefreshView(error, response);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /** The teacher's classes, kept in TeacherClassInfoData with a message state row each: 218, or 217. */
    public void teacherGetClassList(com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        postClassApi("getTeacherClassList", new HashMap<String, Object>(), 216, 217, 218, new ClassApiReader() {
            @Override
            public Object read(Response response) {
                // Parsing comes before the lock. A reply the parser rejects by throwing fails
                // before any table is touched, and the listener gets 217 while the old rows stay.
                List<ClassSummaryInfo> list = (List<ClassSummaryInfo>) new ClassListParser().parser(response.getData());
                // under the lock the DAOs open with, as getTeacherClassList: a poll's or push's notification (each poll reloads this list) waits for the new rows instead of finding none
                synchronized (DataBaseHelper.getInstance()) {
                    // Inside the lock the teacher list and its message states are written first.
                    // The same classes, converted to ClassInfo, then replace the teacher rows of
                    // the ClassInfo table.
                    TeacherClassInfoData data = DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
                    data.deleteAllData();
                    data.addClassList(list);
                    DataBaseHelper.getInstance().getDAO(TeacherClassMessageStateInfoData.class).init(list);
                    // also where the message poll (MessageNotifyService) and its notification look up a teacher's classes
                    Group<ClassInfo> infos = new Group<ClassInfo>();
                    for (ClassSummaryInfo info : list) {
                        infos.add(info.toClassInfo());
                    }
                    ClassInfoDataBaseHelper classDao = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                    classDao.deleteAllTeacherClass();
                    classDao.addTeacherClassList(infos);
                    // each class's latest-message row, as getTeacherClassList seeds it: the poll adds its new messages there (NewClassMessageProcessor), which the notification's title counts
                    DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class).initTeacherLatestMessage(infos);
                }
                // Returns the ClassSummaryInfo list, not the converted Group, so 218 carries
                // ClassSummaryInfo items.
                return list;
            }
        }, listener);
    }

    /** The parent's children with their classes, kept in ChildInfoData and ParentClassInfoData (and ChildInfoDataBaseHelper, ClassInfoDataBaseHelper): 22, or 21. */
    public void getChildList(com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        postClassApi("getChildList", new HashMap<String, Object>(), 20, 21, 22, new ClassApiReader() {
            @Override
            public Object read(Response response) throws Exception {
                ArrayList<ChildClassInfo> children = new ArrayList<ChildClassInfo>();
                // childList is read outside the lock. A reply without that key throws a
                // JSONException before any table changes, and the listener hears 21.
                JSONArray array = new JSONObject(response.getData()).getJSONArray("childList");
                // under the lock the DAOs open with, as getParentClassList: a poll's or push's notification waits for the new rows instead of finding none
                synchronized (DataBaseHelper.getInstance()) {
                    ParentClassInfoData classData = DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
                    ParentClassMessageStateInfoData stateData = DataBaseHelper.getInstance().getDAO(ParentClassMessageStateInfoData.class);
                    // This table is cleared a single time before the loop, and each child's
                    // classes are then added on top of the earlier children's.
                    classData.deleteAllData();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        ChildClassInfo child = new ChildClassInfo();
                        child.setChildId(item.optString("childId"));
                        child.setChildName(item.optString("childName"));
                        child.setIdentity(item.optString("identity"));
                        // optLong gives 0 when createTime is missing, which becomes the epoch date
                        // rather than an error.
                        child.setCreateTime(new Date(item.optLong("createTime")));
                        // Each child's own object is fed to the same ClassListParser the teacher
                        // list uses, which reads that child's classes out of it.
                        child.setClassList((List<ClassSummaryInfo>) new ClassListParser().parser(item.toString()));
                        classData.addChildClass(child);
                        stateData.init(child.getClassList());
                        children.add(child);
                    }
                    // The child table is replaced only after the loop, since addChildList takes
                    // every ChildClassInfo built above.
                    ChildInfoData childData = DataBaseHelper.getInstance().getDAO(ChildInfoData.class);
                    childData.deleteAllData();
                    childData.addChildList(children);
                    // also where the child choice of a join, the message poll and the push look up a parent's children and their classes
                    Group<Child> rows = new Group<Child>();
                    Group<ClassInfo> infos = new Group<ClassInfo>();
                    for (ChildClassInfo child : children) {
                        Child row = new Child();
                        row.id = child.getChildId();
                        row.name = child.getChildName();
                        row.identity = child.getIdentity();
                        rows.add(row);
                        for (ClassSummaryInfo info : child.getClassList()) {
                            infos.add(info.toClassInfo()); // its memberId is the child's id
                        }
                    }
                    ChildInfoDataBaseHelper childDao = DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class);
                    childDao.deleteAllChild();
                    childDao.addChildren(rows);
                    ClassInfoDataBaseHelper classDao = DataBaseHelper.getInstance().getDAO(ClassInfoDataBaseHelper.class);
                    classDao.deleteAllParentClass();
                    classDao.addParentClassList(infos);
                    // the same rows for the children's classes (getParentClassList's initParentLatestMessage, for all children at once)
                    DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class).initTeacherLatestMessage(infos);
                }
                // Returns the ChildClassInfo list, so 22 carries those rather than the Child rows.
                return children;
            }
        }, listener);
    }

    /** One class by its id: 215 with a ClassInfoById, or 214. */
    public void searchClassId(String classId, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classId", classId);
        postClassApi("searchClassId", params, 213, 214, 215, new ClassApiReader() {
            @Override
            public Object read(Response response) {
                // The reply is a single object. Wrapping it in brackets lets the list parser read
                // it, and element 0 is that class. If the parser yields no element, get(0) throws
                // and the listener hears 214.
                return new ClassListFindByPhoneParser().parser("[" + response.getData() + "]").get(0);
            }
        }, listener);
    }

    /** The classes whose creator has this phone number: 277 with a List of ClassInfoById, or 276. */
    public void findClassListByPhone(String phone, int role, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("role", role);
        postClassApi("findClassListByPhone", params, 275, 276, 277, new ClassApiReader() {
            @Override
            public Object read(Response response) {
                // role is sent as given, and the reply is parsed as a list of classes.
                return new ClassListFindByPhoneParser().parser(response.getData());
            }
        }, listener);
    }

    /** The user's role in the class with this number (1, 2: already in it): 271 with an Integer, or 270. */
    public void getUserRole(int classNum, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classNum", classNum);
        postClassApi("getUserRole", params, 269, 270, 271, new ClassApiReader() {
            @Override
            public Object read(Response response) throws Exception {
                // optInt gives 0 when role is absent, so such a reply reports 271 with 0 rather
                // than an error.
                return new JSONObject(response.getData()).optInt("role");
            }
        }, listener);
    }

    /** A teacher asks to join the class with this number: 212, or 210. */
    public void teacherJoinClass(int classNum, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classNum", classNum);
        // Here 211 is the start code and 210 the error code. Every other call passes start, error
        // and success in ascending order.
        postClassApi("teacherJoinClass", params, 211, 210, 212, new ClassApiReader() {
            @Override
            public Object read(Response response) {
                // There is nothing to read, so success is 212 with null, and only a failed request
                // gives 210.
                return null;
            }
        }, listener);
    }

    /** A teacher joins the class with this id (an invitation): 242, or 241. */
    public void teacherJoinClassWithId(String classId, com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classId", classId);
        postClassApi("teacherJoinClassWithId", params, 240, 241, 242, new ClassApiReader() {
            @Override
            public Object read(Response response) {
                // Returns null, so 242 carries no data. A failed request reports 241 with the
                // Response.
                return null;
            }
        }, listener);
    }
}
