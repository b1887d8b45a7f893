/*
 * Sends the homework-related HTTP requests and reports each request's progress to a refresh
 * listener as integer codes. Each method except getSigStat builds a NetCore with a URL, path
 * values, query parameters and an HTTP verb, then calls execuse with a parser, an optional
 * DataProcessorManager and a NetTask whose callbacks map start, success and error to that method's
 * own codes. getSigStat instead calls doPost, parses the body in doInBackground, and takes its
 * Context as an argument. The no-argument constructor leaves mContext null, and that field is what
 * the execuse-based methods hand to NetTask.
 */
package com.midero.homeschool.homework.business;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.homework.parser.BookContentParser;
import com.midero.homeschool.homework.parser.BookListParser;
import com.midero.homeschool.homework.parser.HomeworkParser;
import com.midero.homeschool.homework.parser.TopicStatisticsParser;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.homework.parser.HomeworkSignatureStatParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

public class HomeworkBusiness {
    /**
     * Context given to every NetTask created by the execuse-based methods; it stays null if the
     * no-argument constructor was used.
     */
    private Context mContext;
    public HomeworkBusiness() {
    }

    public HomeworkBusiness(Context context){
        mContext = context;
    }

    /**
     * 按条件获取Homework教材列表
     * @param keyword 关键字
     * @param subjectId 学科ID
     * @param versioniId 版本ID
     * @param gradeId 年级ID
     * @param page 页码
     * @param listener
     */
    public void getHomeworkBooks(String keyword,String subjectId,String versioniId,String gradeId,String province,int page,final IBaseRefreshViewListener listener){
        NetCore netCore = new NetCore("https://api.homework.example/api/v2/books");
        // Each text filter is added only when it is non-empty, so an empty keyword or id leaves
        // that parameter out of the request.
        if (!TextUtils.isEmpty(keyword)){
            netCore.addParam("search_text",keyword);
        }
        if (!TextUtils.isEmpty(subjectId)){
            netCore.addParam("subject_id",subjectId);
        }
        if (!TextUtils.isEmpty(versioniId)){
            netCore.addParam("version_id",versioniId);
        }
        if (!TextUtils.isEmpty(gradeId)){
            netCore.addParam("grade_id",gradeId);
        }
        // Unlike the filters above, page and province are added without an emptiness check.
        netCore.addParam("page",page);
        netCore.addParam("province",province);
        netCore.setMethod("GET");
        // BookListParser turns the response into the BaseType delivered to doInUI, which forwards
        // it with code 420; 418 marks the start and 419 carries the error Response.
        netCore.execuse(new BookListParser(),null,new NetTask(mContext){

            @Override
            public void doStart() {
                listener.onRefreshView(418,null);
            }

            @Override
            public void doInUI(BaseType transData, Integer what) {
                listener.onRefreshView(420,transData);
            }

            @Override
            public void onError(Response errorResponse) {
                listener.onRefreshView(419,errorResponse);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 获取某本教材的目录结构
     * @param bookId 书籍ID
     * @param listener
     */
    public void getBookContent(String bookId,final IBaseRefreshViewListener listener){
        NetCore netCore = new NetCore("https://api.homework.example/api/v2/books/{oid}");
        // The "{oid}" placeholder in the URL is filled with bookId by addPath.
        netCore.addPath("oid",bookId);
        netCore.setMethod("GET");
        // Only this method and getSigStat call useCache; the other requests leave it unset.
        netCore.useCache(true);
        // Codes for this request are 427 on start, 429 with the parsed content and 428 with the
        // error Response.
        netCore.execuse(new BookContentParser(),null,new NetTask(mContext){

            @Override
            public void doStart() {
                listener.onRefreshView(427,null);
            }

            @Override
            public void doInUI(BaseType transData, Integer what) {
                listener.onRefreshView(429,transData);
            }

            @Override
            public void onError(Response errorResponse) {
                listener.onRefreshView(428,errorResponse);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 拉取作业详情
     * @param homeworkId
     * @param studentId
     * @param listener
     */
    public void getHomework(String homeworkId,String studentId,final IBaseRefreshViewListener listener){
        NetCore netCore = new NetCore("https://api.homework.example/api/v2/homeworks/{oid}");
        netCore.addPath("oid",homeworkId);
        netCore.setMethod("GET");
        // The studentId goes to HomeworkParser, not into the request; the request itself carries
        // only the homework id.
        netCore.execuse(new HomeworkParser(studentId),null,new NetTask(mContext){

            @Override
            public void doStart() {
            }

            @Override
            public void doInUI(BaseType transData, Integer what) {
                // This request only reports success, with code 408; its start and error callbacks
                // send nothing to the listener.
                listener.onRefreshView(408,transData);
            }

            @Override
            public void onError(Response errorResponse) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 拉取统计信息
     * @param classId
     * @param homeworkId
     * @param topicId
     * @param listener
     */
    public void getTopicStatistic(String classId,String homeworkId,String topicId,final IBaseRefreshViewListener listener){
        NetCore netCore = new NetCore("https://api.homework.example/api/v2/homeworks/{oid}/statistic");
        netCore.addPath("oid",homeworkId);
        // The homework id goes into the path, while topic and class ids are sent as the parameters
        // topic_id and clazz_id.
        netCore.addParam("topic_id",topicId);
        netCore.addParam("clazz_id",classId);
        netCore.setMethod("GET");
        // Codes are 415 on start, 417 with the parsed statistics and 416 with the error Response.
        netCore.execuse(new TopicStatisticsParser(),null,new NetTask(mContext){

            @Override
            public void doStart() {
                listener.onRefreshView(415,null);
            }

            @Override
            public void doInUI(BaseType transData, Integer what) {
                listener.onRefreshView(417,transData);
            }

            @Override
            public void onError(Response errorResponse) {
                listener.onRefreshView(416,errorResponse);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 标记该知识点不会做
     * @param homeworkId
     * @param topicId
     * @param classId
     * @param chidName
     * @param childId
     * @param listener
     */
    public void markUnknow(String homeworkId,String topicId,String classId,String chidName,String childId,final IBaseRefreshViewListener listener){
        NetCore netCore = new NetCore("https://api.homework.example/api/v2/homeworks/{oid}");
        netCore.addPath("oid",homeworkId);
        netCore.addParam("topic_id",topicId);
        netCore.addParam("clazz_id",classId);
        netCore.addParam("student_name",chidName);
        netCore.addParam("student_id",childId);
        // This uses the same URL as getHomework but with PUT, and the student's name and id are
        // sent along with the topic and class.
        netCore.setMethod("PUT");
        // No parser is passed, so doInUI forwards whatever transData NetTask supplies; codes are
        // 403 on start, 405 on success and 404 on error.
        netCore.execuse(null,null,new NetTask(mContext){

            @Override
            public void doStart() {
                listener.onRefreshView(403,null);
            }

            @Override
            public void doInUI(BaseType transData, Integer what) {
                listener.onRefreshView(405,transData);
            }

            @Override
            public void onError(Response errorResponse) {
                listener.onRefreshView(404,errorResponse);
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 完成某个作业
     * @param classMsg
     * @param classId
     * @param studentId
     * @param listener
     */
    public void signatureHomework(final ClassMsg classMsg,String classId,String studentId,final IBaseRefreshViewListener listener){
        NetCore netCore = new NetCore("https://api.homework.example/api/v2/clazz_messages/{clazz_id}");
        netCore.addPath("clazz_id",classId);
        // classMsg must be non-null, since its messageId is read here before any request is made.
        netCore.addParam("message_id",classMsg.messageId);
        netCore.addParam("student_id",studentId);
        netCore.setMethod("PUT");
        // The DataProcessorManager is passed as execuse's second argument, where the other methods
        // pass null.
        netCore.execuse(null,new DataProcessorManager().addProcessor(new DataProcessor() {
            @Override
            protected BaseType process(BaseType data) {
                ClassMsgDataBaseHelper classMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
                return data;
            }
        }), new NetTask(mContext) {
            @Override
            public void doStart() {
                listener.onRefreshView(400, null);
            }

            @Override
            public void doInUI(BaseType transData, Integer what) {
               // On success the listener gets the ClassMsg that was passed in, not transData, so
               // the caller knows which message was signed; 400 and 401 mark start and error.
               listener.onRefreshView(402, classMsg);
            }

            @Override
            public void onError(Response errorResponse) {
              listener.onRefreshView(401, errorResponse);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * How many parents signed a homework: 414 with a HomeworkSignatureStat (413 on start, 412 with
     * the error Response); useCache shows the last answer first.
     */
    public void getSigStat(Context context, String classId, String homeworkId, boolean useCache, final com.midero.homeschool.activity.base.IBaseRefreshViewListener listener) {
        NetCore netCore = new NetCore("http://api.classroom.example:8080/app/homework/getSigStat");
        netCore.addParam("classId", classId);
        netCore.addParam("homeworkId", homeworkId);
        netCore.useCache(useCache);
        // The request goes through doPost rather than execuse, so no parser object is handed to
        // NetCore.
        netCore.doPost(new NetTask(context) {

            @Override
            public void doStart() {
                listener.onRefreshView(413, null);
            }

            @Override
            public void doInBackground(Response response) {
                // The body is parsed in doInBackground and stored under "data", the same key that
                // doInUI reads before passing it to the listener.
                response.addBundle("data", new HomeworkSignatureStatParser().parser(response.getData()));
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                listener.onRefreshView(414, response.getBundle("data"));
            }

            @Override
            public void onError(Response errorResponse) {
                listener.onRefreshView(412, errorResponse);
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
