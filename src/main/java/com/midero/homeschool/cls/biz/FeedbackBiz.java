/*
 * Wraps the server calls behind feedback on class posts: listing a post's feedback, reading one
 * item and its comments, submitting feedback with attachments, commenting, pinning, highlighting,
 * liking and deleting. The methods that return a response or list call HttpRequester synchronously
 * and switch no thread themselves. The methods that take a SimpleSubscriber do their work on
 * Schedulers.io() and deliver the result on the Android main thread. Submission runs through
 * commitFeedback: attachments are uploaded first, then commitPostFeedback sends the form, and the
 * local draft row keyed by attachKey is updated or deleted while FeedbackCommitSuccessMessage or
 * FeedbackCommitFailMessage is posted.
 */
package com.midero.homeschool.cls.biz;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.midero.appcompatlib.AppRunnable;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.LocalPostFeedbackImpl;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.activity.FeedbackListActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.FeedbackSortItemBean;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.post.FeedBackDeleteMessage;
import com.midero.homeschool.eventbus.post.FeedbackCommitFailMessage;
import com.midero.homeschool.eventbus.post.FeedbackCommitSuccessMessage;
import com.midero.homeschool.thirdparty.qiniu.UploadTask;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 通知反馈业务
 **/
public class FeedbackBiz {
    /**
     * 单次加载数据数量
     **/
    public static final int PAGE_SIZE = 20;

    /**
     * Returns the shared instance under _lock. It is held only through a WeakReference, so once no
     * caller keeps it the collector may clear it and the next call builds a fresh one; FeedbackBiz
     * has no instance fields, so nothing is lost when that happens.
     */
    public static FeedbackBiz getInstance() {
        synchronized (_lock) {
            FeedbackBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new FeedbackBiz();
                _biz = new WeakReference<FeedbackBiz>(biz);
            }
            return biz;
        }
    }

    private static final Object _lock = new Object();
    /**
     * Null until the first getInstance call, and read or replaced only while _lock is held.
     */
    private static WeakReference<FeedbackBiz> _biz = null;

    /**
     * 转到反馈列表
     **/
    public void toFeedbackList(final BaseActivity activity,
                               final Post post, final ClassInfo classInfo, final StudentInfo admin) {
        // The list screen opens only when both the post and its class are known; admin is passed
        // through as given, even when null.
        if (classInfo != null && post != null) {
            FeedbackListActivity.launch(activity, post, classInfo, admin);
        }
        if (post != null && 2 != post.confirmStatus && 3 != post.confirmStatus) {
            int confirmStatus = post.confirmStatus;
        }
    }

    /**
     * @param messageId  通知id
     * @param studentIds 学生ids
     * @param page       页数
     * @return 反馈列表
     */
    public List<FeedbackInfo> getPostFeedbackInfoList(final BaseActivity activity,
                                                      final String messageId,
                                                      final String studentIds,
                                                      final int page,
                                                      @FeedbackSortItemBean.FeedbackSortType String sort) {
        // Builds the query for one page of feedback. For page 2 with empty studentIds and sort,
        // only message_id, page=2 and per=20 are sent, because student_ids and sort are left out
        // whenever they are null or empty.
        List<KeyValuePair> pairs = new ArrayList<>();
        pairs.add(new KeyValuePair("message_id", messageId));
        if (!TextUtils.isEmpty(studentIds)) {
            pairs.add(new KeyValuePair("student_ids", studentIds));
        }
        pairs.add(new KeyValuePair("page", "" + page));
        pairs.add(new KeyValuePair("per", "" + PAGE_SIZE));
        if (!TextUtils.isEmpty(sort)) {
            pairs.add(new KeyValuePair("sort", sort));
        }
        // Runs on whatever thread calls this method and returns the raw response text; null or
        // empty text is handled below.
        String resp = HttpRequester.getInstance().getSync(
                activity,
                "v5/confirm_messages/students",
                null, pairs);
        LogUtil.i(resp);
        // Stays null when the response is null or empty, and the null check below also covers a
        // null parse result, so callers can get null as well as an empty list.
        List<FeedbackInfo> feedbackInfoList = null;
        if (!TextUtils.isEmpty(resp)) {
            feedbackInfoList = FeedbackInfo.arrayFeedbackInfoFromData("confirm_messages", resp);
        }
        if (feedbackInfoList != null && feedbackInfoList.size() > 0) {
            // Each item is stamped with the requested messageId, overwriting whatever the parser
            // set, so later calls that read feedbackInfo.messageId, such as delFeedbackServer, get
            // the post id.
            for (FeedbackInfo info : feedbackInfoList) {
                //只获取post的id
                info.messageId = messageId;
            }
        }
        return feedbackInfoList;
    }

    /**
     * 单个反馈详情
     */
    public String getPostFeedbackInfo(final BaseActivity activity, final String postId,
                                      final String feedbackId) {
        // Fetches one feedback item by post id and feedback id and returns the raw response
        // unparsed, leaving parsing to the caller; it runs synchronously on the calling thread.
        List<KeyValuePair> pairs = new ArrayList<>();
        pairs.add(new KeyValuePair("message_id", postId));
        pairs.add(new KeyValuePair("confirm_message_id", feedbackId));

        String resp = HttpRequester.getInstance().getSync(
                activity,
                "v5/confirm_messages/student",
                null, pairs);
        return resp;
    }

    /**
     * 提交反馈
     *
     * @param feedbackInfo 反馈数据
     */
    @SuppressWarnings("unchecked")
    public String commitPostFeedback(final BaseActivity activity, final FeedbackInfo feedbackInfo) {

        // clazz_id goes in the query pairs, matching the {clazz_id} placeholder in the path, while
        // the message, student, attachment key and text go in the body pairs.
        List<KeyValuePair> pairs_query = new ArrayList<>();
        pairs_query.add(new KeyValuePair("clazz_id", feedbackInfo.clazzId));

        List<KeyValuePair> pairs = new ArrayList<>();
        pairs.add(new KeyValuePair("message_id", feedbackInfo.messageId));
        pairs.add(new KeyValuePair("student_id", feedbackInfo.studentId));
        // attachKey also keys the local draft row that commitFeedback updates and deletes.
        pairs.add(new KeyValuePair("attach_key", feedbackInfo.attachKey));
        pairs.add(new KeyValuePair("confirm_message", feedbackInfo.confirmMessage));

        // 添加attachmentData参数
        if (feedbackInfo.attachmentData != null) {
            // attachmentData is serialized whole with Gson and sent as data_json_string; when
            // attachmentData is null the parameter is left out entirely.
            String attack = new Gson().toJson(feedbackInfo.attachmentData);
            if (!TextUtils.isEmpty(attack)) {
                pairs.add(new KeyValuePair("data_json_string", attack));
            }
        }

        // Returns the raw PUT response; the subscriber in commitFeedback turns it into an
        // HttpOptMessage and decides between success and failure.
        String resp = HttpRequester.getInstance().putSync(
                activity,
                "v5/clazz_messages/{clazz_id}",
                pairs_query, pairs);

        return resp;
    }

    /**
     * 发表反馈评论
     *
     * @param messageId        通知id
     * @param studentId        学生id
     * @param confirmMessageId 反馈id
     */
    public String commitPostFeedbackComment(
            final BaseActivity activity,
            final String messageId,
            final String studentId,
            final String confirmMessageId,
            final String comment,
            final Comment firstComment) {
        // Posts a comment or reply on one feedback item and returns the raw response; it runs
        // synchronously on the calling thread.
        List<KeyValuePair> pairs = new ArrayList<>();
        pairs.add(new KeyValuePair("message_id", messageId));
        pairs.add(new KeyValuePair("confirm_message_id", confirmMessageId));
        pairs.add(new KeyValuePair("content", comment));
        //默认自己
        User user = UserBiz.getInstance().getLoginUser(activity);
        // user_type comes from the logged-in user, not from the arguments; a teacher sends no
        // student_id, so studentId is ignored for teachers.
        pairs.add(new KeyValuePair("user_type", user.userType + ""));
        if (!user.isTeacher()) {//如果是家长 需要加上此参数
            pairs.add(new KeyValuePair("student_id", studentId));
        }
        // When replying to an earlier comment, that comment's author becomes the target:
        // to_user_id and to_user_name are always sent, and to_student_id only when fromStudentId
        // is non-empty. With firstComment null, the comment has no target.
        if (firstComment != null) {
            pairs.add(new KeyValuePair("to_user_id", firstComment.fromUserId));
            if (!TextUtils.isEmpty(firstComment.fromStudentId)) {
                pairs.add(new KeyValuePair("to_student_id", firstComment.fromStudentId));
            }
            pairs.add(new KeyValuePair("to_user_name", firstComment.fromUserName));
        }
        String resp = HttpRequester.getInstance().postSync(
                activity,
                "v5/confirm_messages",
                null, pairs);
        return resp;
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     */
    public void delPostFeedbackComment(final BaseActivity activity, final String commentId,
                                       SimpleSubscriber<HttpRequester.HttpOptMessage> observer) {
        // Runs the DELETE on Schedulers.io() and delivers the parsed HttpOptMessage to observer on
        // the main thread; the seed item only starts the chain and the map ignores it.
        Observable.just("").map(new Func1<String, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(String s) {
                List<KeyValuePair> pairs_query = new ArrayList<>();
                // oid matches the {oid} placeholder in the path.
                pairs_query.add(new KeyValuePair("oid", commentId));

                String resp = HttpRequester.getInstance().deleteSync(
                        activity,
                        "v5/confirm_messages/{oid}",
                        pairs_query, null);
                // No empty-response filter or error toast is applied here, unlike
                // delFeedbackServer; the observer gets findOptMessage's result as it is.
                return HttpRequester.findOptMessage(resp);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取反馈详细评论
     *
     * @param postId 通知id
     */
    public List<Comment> getPostFeedbackComments(final BaseActivity activity, final String postId,
                                                 final String feedbackId) {
        // Loads the comments of one feedback item in a single request with no paging parameters,
        // and returns null when the response is null or empty.
        List<KeyValuePair> pairs = new ArrayList<>();
        pairs.add(new KeyValuePair("message_id", postId));
        pairs.add(new KeyValuePair("confirm_message_id", feedbackId));
        String resp = HttpRequester.getInstance().getSync(
                activity,
                "v5/confirm_messages",
                null, pairs);
        List<Comment> comments = null;
        if (!TextUtils.isEmpty(resp)) {
            comments = Comment.arrayCommentFromData(resp);
        }
        return comments;
    }

    /**
     * 设置或取消置顶
     *
     * @param postId     通知id
     * @param feedbackId 反馈id
     * @param observer   绑定监听
     */
    public void setFeedbackTop(final BaseActivity activity, final String postId,
                               final String feedbackId, SimpleSubscriber<String> observer) {
        // Sends the pin request off the main thread and hands the raw response string to observer,
        // which does all the parsing. No flag is sent, so this method does not choose between
        // setting and clearing the pin.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                List<KeyValuePair> pairs = new ArrayList<>();
                pairs.add(new KeyValuePair("message_id", postId));
                pairs.add(new KeyValuePair("confirm_message_id", feedbackId));
                String resp = HttpRequester.getInstance().putSync(
                        activity,
                        "v5/confirm_messages/top",
                        null, pairs);
                return resp;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置或取消加精
     *
     * @param messageId        通知id
     * @param confirm_message_id 反馈id
     * @param comment            comment
     * @param is_tag             true 添加加精，false 取消加精
     * @param observer           绑定监听
     */
    public void setFeedbackComment(final BaseActivity activity,
                                   final String messageId, final String confirm_message_id,
                                   final String comment,
                                   final boolean is_tag, SimpleSubscriber<String> observer) {
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                List<KeyValuePair> pairs = new ArrayList<>();
                pairs.add(new KeyValuePair("message_id", messageId));
                pairs.add(new KeyValuePair("confirm_message_id", confirm_message_id));
                pairs.add(new KeyValuePair("content", comment));
                // is_tag true sends top_comment_type 20 and false sends 10; the comment text is
                // sent in both cases.
                if (is_tag) {
                    pairs.add(new KeyValuePair("top_comment_type", "20"));
                } else {
                    pairs.add(new KeyValuePair("top_comment_type", "10"));
                }
                String resp = HttpRequester.getInstance().putSync(
                        activity,
                        "v5/confirm_messages/top_comment",
                        null, pairs);
                return resp;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 点赞
     *
     * @param messageId        通知id
     * @param confirm_message_id 反馈id
     * @param student_id         学生id
     * @param observer           绑定监听
     */
    public void setLike(final BaseActivity activity,
                        final String messageId, final String confirm_message_id,
                        final String student_id, SimpleSubscriber<String> observer) {
        // As in commitPostFeedbackComment, the logged-in user is read inside the io-thread map:
        // user_type is always sent and student_id only for non-teachers. The raw response goes to
        // observer on the main thread.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                List<KeyValuePair> pairs = new ArrayList<>();
                pairs.add(new KeyValuePair("message_id", messageId));
                pairs.add(new KeyValuePair("confirm_message_id", confirm_message_id));

                //默认自己
                User user = UserBiz.getInstance().getLoginUser(activity);
                pairs.add(new KeyValuePair("user_type", user.userType + ""));
                if (!user.isTeacher()) {//如果是家长 需要加上此参数
                    pairs.add(new KeyValuePair("student_id", student_id));
                }
                String resp = HttpRequester.getInstance().putSync(
                        activity,
                        "v5/confirm_messages/like",
                        null, pairs);
                return resp;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 反馈数据提交
     */
    @SuppressWarnings("unchecked")
    public void commitFeedback(final BaseActivity activity,
                               final FeedbackInfo feedbackInfo) {
        // A null feedbackInfo is ignored. Otherwise the current isLoading flag is written to the
        // local draft row before any upload or request starts.
        if (feedbackInfo == null) return;
        //正在传送
        updateLocalFeedbackStatus(activity, feedbackInfo.attachKey, feedbackInfo.isLoading);

        //上传图片
        UploadTask uploadTask = new UploadTask();
        // On upload success, commitFeedback calls itself again with the same feedbackInfo; that
        // pass re-checks isAttUploaded and, when it now holds, goes on to the request below. The
        // attachment list passed to success is not used directly.
        uploadTask.setUploadListener(new UploadTask.UploadListener() {
            @Override
            public void success(List<PostAttachment> attachmentList) {
                //提交反馈
                commitFeedback(activity, feedbackInfo);
            }

            // An upload failure clears isLoading on the object and in the local row, then posts
            // FeedbackCommitFailMessage; no request is sent.
            @Override
            public void fail(String message) {
                //设置进度条
                feedbackInfo.isLoading = false;
                //更新本地状态
                updateLocalFeedbackStatus(activity, feedbackInfo.attachKey, feedbackInfo.isLoading);
                //发送通知
                EventBusHelper.post(new FeedbackCommitFailMessage(feedbackInfo));
            }

            // Progress and finish callbacks are ignored, so no per-file progress reaches the UI
            // from here.
            @Override
            public void progress(String attId, double percent) {
            }

            @Override
            public void finish() {
            }
        });
        // Uploads first when AttTransfer.isAttUploaded reports the attachments as not uploaded;
        // otherwise the form is submitted directly.
        if (!AttTransfer.isAttUploaded(feedbackInfo.attachmentData)) {
            uploadTask.upload(activity, feedbackInfo.attachmentData);
        } else {
            // commitPostFeedback runs on Schedulers.io(), and its response is handled on the main
            // thread, where the toasts, goBack and local database writes below run.
            Observable.just(feedbackInfo).map(new Func1<FeedbackInfo, String>() {
                @Override
                public String call(FeedbackInfo mfeedbackInfo) {
                    return commitPostFeedback(activity, mfeedbackInfo);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(activity) {
                @Override
                public void onNext(String json) {
                    HttpRequester.HttpOptMessage httpOptMessage = HttpRequester.findOptMessage(json);
                    // An empty response or a parsed error counts as failure. A parsed error only
                    // shows its text; for code 602 it also deletes the local draft and leaves the
                    // screen. FeedbackCommitFailMessage is posted for any other failure; a parsed
                    // error other than 602 also clears isLoading locally.
                    if (TextUtils.isEmpty(json) || httpOptMessage == null || httpOptMessage.hasError()) {
                        if (httpOptMessage != null) {
                            activity.showToastMsg(httpOptMessage.error);
                            if (602 == httpOptMessage.code) {
                                //删除本地
                                delLocalFeedbackStatus(activity, feedbackInfo.attachKey);
                                //退出界面
                                activity.goBack();
                            } else {
                                feedbackInfo.isLoading = false;
                                updateLocalFeedbackStatus(activity, feedbackInfo.attachKey, feedbackInfo.isLoading);
                                EventBusHelper.post(new FeedbackCommitFailMessage(feedbackInfo));
                            }
                        } else {
                            EventBusHelper.post(new FeedbackCommitFailMessage(feedbackInfo));
                        }
                    } else {
                        //删除本地
                        delLocalFeedbackStatus(activity, feedbackInfo.attachKey);
                        //发送通知
                        EventBusHelper.post(new FeedbackCommitSuccessMessage(feedbackInfo));
                    }
                }
            });
        }
    }

    /**
     * 更新本地反馈的状态
     *
     * @param attachKey 附件key
     * @param isLoading 是否正在显示
     */
    public void updateLocalFeedbackStatus(BaseActivity activity, String attachKey, boolean isLoading) {
        // Opens the database of the user that getUserId returns and sets the isLoading flag of the
        // draft keyed by attachKey. When getLocalPostFeedbackStorer returns null, the update is
        // skipped.
        UserDbProvider dbProvider = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity));
        LocalPostFeedbackImpl localPostFeedbackStorer = (LocalPostFeedbackImpl) dbProvider.getLocalPostFeedbackStorer(activity);
        if (localPostFeedbackStorer != null) {
            localPostFeedbackStorer.updateStatus(attachKey, isLoading);
        }
    }

    /**
     * 删除本地反馈
     *
     * @param attachKey 附件key
     */
    public void delLocalFeedbackStatus(BaseActivity activity, final String attachKey) {
        // Deletes the draft row keyed by attachKey from the database of the user that getUserId
        // returns, on the calling thread.
        UserDbProvider dbProvider = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity));
        dbProvider.getLocalPostFeedbackStorer(activity).delete(attachKey);
    }

    /**
     * 删除反馈doc
     *
     * @param feedbackInfo 要删除的反馈
     */
    public void delFeedbackLocal(final BaseActivity activity,
                                 final FeedbackInfo feedbackInfo,
                                 SimpleSubscriber<Boolean> observer) {
        // A null feedbackInfo returns at once without subscribing observer, so observer gets no
        // callback at all.
        if (feedbackInfo == null) return;
        //获取数据
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // Only feedback with an empty oid has its local row deleted; with a non-empty oid
                // nothing is touched here.
                if (TextUtils.isEmpty(feedbackInfo.oid)) {
                    //删除本地
                    UserDbProvider dbProvider = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity));
                    dbProvider.getLocalPostFeedbackStorer(activity).delete(feedbackInfo.attachKey);
                }
                // Emits true in both cases, so the observer cannot tell whether a row was deleted.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 删除反馈服务器端
     */
    public void delFeedbackServer(final BaseActivity activity,
                                  final FeedbackInfo feedbackInfo,
                                  final String studentId,
                                  SimpleSubscriber<HttpRequester.HttpOptMessage> observer) {
        // Deletes one feedback item on the server through a chain on Schedulers.io(): it sends the
        // request, drops empty responses, parses and reports errors, then refreshes the post's
        // local cache on success. The observer gets the final HttpOptMessage on the main thread. A
        // null feedbackInfo returns at once with no callback.
        if (feedbackInfo == null) return;
        //获取数据
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // message_id and the feedback oid are passed as the fourth argument of deleteSync,
                // the position the other calls here use for body pairs.
                List<KeyValuePair> pairs_query = new ArrayList<KeyValuePair>();
                pairs_query.add(new KeyValuePair("message_id", feedbackInfo.messageId));
                pairs_query.add(new KeyValuePair("confirm_message_id", feedbackInfo.oid));

                String resp = HttpRequester.getInstance().deleteSync(
                        activity,
                        "v5/clazz_messages/confirm",
                        null, pairs_query);
                return resp;
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String resp) {
                // A null or empty response is dropped, so the observer then gets onCompleted with
                // no onNext and no toast is shown.
                return !TextUtils.isEmpty(resp);
            }
        }).map(new Func1<String, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(String resp) {
                final HttpRequester.HttpOptMessage httpOptMessage =
                        HttpRequester.findOptMessage(resp);
                // An error reply is shown as a toast and mapped to null, so the observer receives
                // null instead of the message, and no delete event or cache refresh follows.
                if (httpOptMessage != null && httpOptMessage.hasError()) {
                    // This map runs on the io thread, so the toast is posted to the activity's
                    // handler, with AppRunnable carrying the error text as data.
                    activity.getHandler().post(new AppRunnable<String>(httpOptMessage.error) {
                        @Override
                        public void run() {
                            ToastHelper.showToast(activity, data);
                        }
                    });
                    return null;
                }
                //发送通知
                EventBusHelper.post(new FeedBackDeleteMessage(feedbackInfo));
                // FeedBackDeleteMessage is posted for any reply that is not an error, including a
                // null parse result, and it is posted before the cache refresh below runs.
                return httpOptMessage;
            }
        }).map(new Func1<HttpRequester.HttpOptMessage, HttpRequester.HttpOptMessage>() {
            @Override
            public HttpRequester.HttpOptMessage call(HttpRequester.HttpOptMessage opt) {
                // updatePostDataSync runs only when the reply reports success, still on the io
                // thread; a null or unsuccessful reply is passed on unchanged.
                if (opt != null && opt.isSuccess()) {
                    //更新post的本地缓存
                    PostBiz.getInstance().updatePostDataSync(activity, feedbackInfo.messageId, studentId);
                }
                return opt;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
