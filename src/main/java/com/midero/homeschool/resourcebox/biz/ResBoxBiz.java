/*
 * Turns the app's resource box actions into HTTP calls and parsed beans. Each request builds its
 * parameters with pairs and calls one of HttpRequester's synchronous get, post, put, delete or
 * JSON post methods. An empty reply maps to null. Any other reply is parsed with GsonHelper or
 * with a bean's own array parser. Book search, book status and exports first take their base URL
 * from the ConfigBiz config through dataBox, and return null without sending when it is missing.
 */
package com.midero.homeschool.resourcebox.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.BookSearchResult;
import com.midero.homeschool.resourcebox.bean.ExportRequestBean;
import com.midero.homeschool.resourcebox.bean.ProjectBook;
import com.midero.homeschool.resourcebox.bean.ReviewBook;
import com.midero.homeschool.resourcebox.bean.StudentReviewBook;
import com.midero.homeschool.resourcebox.bean.h5.ExportResultBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 资源箱请求：教师书架、孩子书包、错题本、作业本、图书搜索与状态、导出。
 * Every method but deleteBookFromBagOrRack and showFirstOrLastTips blocks; callers run them on
 * Schedulers.io().
 */
public class ResBoxBiz {
    /**
     * Created lazily by getInstance. The class has no other instance state, so callers share no
     * request data through it.
     */
    private static ResBoxBiz sInstance;

    /** Books found per search page. */
    private static final int SEARCH_PAGE_SIZE = 20;

    /**
     * synchronized so that two first calls on different threads cannot each create an instance.
     */
    public static synchronized ResBoxBiz getInstance() {
        if (sInstance == null) {
            sInstance = new ResBoxBiz();
        }
        return sInstance;
    }

    /**
     * Reads the arguments as key, value, key, value. The loop stops when fewer than two remain, so
     * an odd trailing key is dropped. For example, pairs("a", "1", "b") yields only a=1, and no
     * arguments yield an empty list. Values are stored as given, null included.
     */
    private static List<KeyValuePair<String, String>> pairs(String... kv) {
        List<KeyValuePair<String, String>> list = new ArrayList<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            list.add(new KeyValuePair<String, String>(kv[i], kv[i + 1]));
        }
        return list;
    }

    private static ResponseBean response(String json) {
        // A null or empty reply gives null without calling GsonHelper. Anything else is parsed as
        // a ResponseBean.
        return TextUtils.isEmpty(json) ? null : GsonHelper.objectFromData(ResponseBean.class, json);
    }

    private static String dataBox(Context context) {
        // Returns null when there is no config or the config has no common part. Callers of
        // dataBox then skip their request.
        ConfigBean config = ConfigBiz.getInstance().getConfig(context, null);
        return config == null || config.common == null ? null : config.common.getDataBoxApi();
    }

    // 教师书架

    public List<Book> getBookRack(Context context) {
        // Both trailing arguments are null, because the teacher's rack takes no parameters. The
        // list is read from the "books" entry of the reply.
        String result = HttpRequester.getInstance().getSync(context, ApiConst.URL_RES_BOX_BOOK_PACKAGE_TEACHER, null, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return GsonHelper.objectArrayFromData("books", result, new TypeToken<ArrayList<Book>>() {
        });
    }

    /**
     * Posts book_id to the same rack URL and parses the reply as the added Book. An empty reply
     * gives null.
     */
    public Book addBookToRack(Context context, String bookId) {
        String result = HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_BOOK_PACKAGE_TEACHER, null,
                pairs("book_id", bookId));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(Book.class, result);
    }

    public ResponseBean deleteBookRack(Context context, String[] bookIds) {
        // StringUtil.arrayToString joins the ids into one book_ids value, so one request removes
        // several books.
        return response(HttpRequester.getInstance().deleteSync(context, ApiConst.URL_RES_BOX_BOOK_PACKAGE_TEACHER, null,
                pairs("book_ids", StringUtil.arrayToString(bookIds))));
    }

    // 孩子书包

    /** Every child of the parent with the books in its bag. */
    public List<StudentInfo> getBookPackage(Context context) {
        // A null student id means no filter; see the overload.
        return getBookPackage(context, null);
    }

    /** The bag of one child (all children when studentId is empty). */
    public List<StudentInfo> getBookPackage(Context context, String studentId) {
        // An empty or null studentId sends no parameters, asking for every child. Otherwise only
        // student_id is sent. The list comes from the "students" entry of the reply.
        String result = HttpRequester.getInstance().getSync(context, ApiConst.URL_RES_BOX_BOOK_PACKAGE_STUDENTS, null,
                TextUtils.isEmpty(studentId) ? null : pairs("student_id", studentId));
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return GsonHelper.objectArrayFromData("students", result, new TypeToken<ArrayList<StudentInfo>>() {
        });
    }

    public Book addBookToPackage(Context context, String studentId, String bookId) {
        // Sends both student_id and book_id to add the book to one child's bag, and parses the
        // reply as the Book.
        String result = HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_BOOK_PACKAGE_STUDENTS, null,
                pairs("student_id", studentId, "book_id", bookId));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(Book.class, result);
    }

    public ResponseBean deleteBook(Context context, String studentId, String[] bookIds) {
        // Joins the ids the same way as deleteBookRack, with the child's student_id added.
        return response(HttpRequester.getInstance().deleteSync(context, ApiConst.URL_RES_BOX_BOOK_PACKAGE_STUDENTS, null,
                pairs("student_id", studentId, "book_ids", StringUtil.arrayToString(bookIds))));
    }

    /** Removes a book from the child's bag, or from the teacher's rack when studentId is empty; async. */
    public void deleteBookFromBagOrRack(final Context context, final String bookId, final String studentId,
                                        SimpleSubscriber<ResponseBean> subscriber) {
        // Observable.just wraps the single id, and the blocking delete runs inside map on the io
        // scheduler. The subscriber receives the ResponseBean, which may be null, on the main
        // thread. An empty studentId picks the teacher's rack and any other value the child's bag.
        // Either way, a one-element id array is sent.
        Observable.just(bookId).map(new Func1<String, ResponseBean>() {
            @Override
            public ResponseBean call(String id) {
                return TextUtils.isEmpty(studentId) ? deleteBookRack(context, new String[]{id})
                        : deleteBook(context, studentId, new String[]{id});
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    // 图书（数据盒子）

    public BookSearchResult searchBook(Context context, String key, int page) {
        // Without a data-box base URL, no request is made and null comes back.
        String base = dataBox(context);
        if (base == null) {
            return null;
        }
        // The page is sent as given, with a fixed pageSize: page 3 sends pageNumber=3,
        // pageSize=20, and the key as searchKey. The base URL and the path travel as separate
        // arguments, unlike the calls that pass a full ApiConst URL with null.
        String result = HttpRequester.getInstance().getSync(context, base, ApiConst.URL_RES_BOX_BOOK_SEARCH,
                pairs("pageNumber", String.valueOf(page), "pageSize", String.valueOf(SEARCH_PAGE_SIZE), "searchKey", key), null);
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(BookSearchResult.class, result);
    }

    /** isSuccess false: the book is no longer on sale. */
    public ResponseBean checkBookStatus(Context context, String bookId) {
        String base = dataBox(context);
        if (base == null) {
            return null;
        }
        // The book id goes as bookId. A missing base URL and an empty reply both give null.
        return response(HttpRequester.getInstance().getSync(context, base, ApiConst.URL_RES_BOX_BOOK_STATUS,
                pairs("bookId", bookId), null));
    }

    // 错题本

    /** The review books of each child (all the parent's children when studentIds is null). */
    public List<StudentReviewBook> getReviewBooks(Context context, String[] studentIds) {
        // Only a null array drops the filter. An empty array still sends student_ids built from
        // it. The reply is parsed by StudentReviewBook's own array parser.
        String result = HttpRequester.getInstance().getSync(context, ApiConst.URL_RES_BOX_REVIEW_BOOKS, null,
                studentIds == null ? null : pairs("student_ids", StringUtil.arrayToString(studentIds)));
        return TextUtils.isEmpty(result) ? null : StudentReviewBook.arrayStudentReviewBookFromData(result);
    }

    public ReviewBook addReviewBook(Context context, String studentId, String name) {
        // Creates a review book for one child and parses the reply as the new ReviewBook.
        String result = HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_REVIEW_BOOKS, null,
                pairs("student_id", studentId, "name", name));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(ReviewBook.class, result);
    }

    public ResponseBean renameReviewBook(Context context, String studentId, String reviewBookId, String name) {
        // The review book id goes in its own pair list, separate from the student_id and name
        // pairs in the last argument.
        return response(HttpRequester.getInstance().putSync(context, ApiConst.URL_RES_BOX_REVIEW_BOOKS_PATH,
                pairs("review_book_id", reviewBookId), pairs("student_id", studentId, "name", name)));
    }

    public ResponseBean deleteReviewBook(Context context, String reviewBookId, String studentId) {
        // The same split applies here: the review book id first, and student_id alone in the last
        // pair list.
        return response(HttpRequester.getInstance().deleteSync(context, ApiConst.URL_RES_BOX_REVIEW_BOOKS_PATH,
                pairs("review_book_id", reviewBookId), pairs("student_id", studentId)));
    }

    public ResponseBean addTopicToReviewBook(Context context, ResponseToH5 topic, String reviewBookId) {
        // topicId picks the topic id: topic_info's topic_id when present, oid otherwise.
        // student_id and book_id come from the topic itself.
        return response(HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_REVIEW_BOOKS_PATH,
                pairs("review_book_id", reviewBookId), pairs("student_id", topic.student_id, "topic_id", topicId(topic),
                        "book_id", topic.book_id)));
    }

    public ExportRequestBean getReviewBookExportParas(Context context, String reviewBookId, String studentId) {
        // Fetches the export parameters for one child's review book as an ExportRequestBean, the
        // type ExportReviewBook takes.
        String result = HttpRequester.getInstance().getSync(context, ApiConst.URL_RES_BOX_REVIEW_BOOKS_PDF, null,
                pairs("review_book_id", reviewBookId, "student_id", studentId));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(ExportRequestBean.class, result);
    }

    public ExportResultBean ExportReviewBook(Context context, ExportRequestBean request) {
        // Hands off to export with the review book export path on the data box.
        return export(context, ApiConst.URL_RES_BOX_REVIEW_BOOK_EXPORT, request);
    }

    // 作业本

    public List<ProjectBook> getProjectBooks(Context context) {
        // No parameters are sent. The reply is parsed by ProjectBook's own array parser from its
        // "project_books" entry.
        String result = HttpRequester.getInstance().getSync(context, ApiConst.URL_RES_BOX_PROJECT_BOOKS, null, null);
        return TextUtils.isEmpty(result) ? null : ProjectBook.arrayProjectBookFromData(result, "project_books");
    }

    public ProjectBook addProjectBook(Context context, String name) {
        // Creates a project book with only its name and parses the reply as the new ProjectBook.
        String result = HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_PROJECT_BOOKS, null,
                pairs("name", name));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(ProjectBook.class, result);
    }

    public ResponseBean renameProjectBook(Context context, String projectBookId, String name) {
        // Uses the same split as renameReviewBook: the id in its own pair list, the new name in
        // the last.
        return response(HttpRequester.getInstance().putSync(context, ApiConst.URL_RES_BOX_PROJECT_BOOKS_PATH,
                pairs("project_book_id", projectBookId), pairs("name", name)));
    }

    public ResponseBean deleteProjectBook(Context context, String projectBookId) {
        // Only the id is sent, since the last argument is null.
        return response(HttpRequester.getInstance().deleteSync(context, ApiConst.URL_RES_BOX_PROJECT_BOOKS_PATH,
                pairs("project_book_id", projectBookId), null));
    }

    public ResponseBean addTopicToProjectBook(Context context, ResponseToH5 topic, String projectBookId) {
        // Unlike addTopicToReviewBook, no student_id is sent. The topic id is chosen the same way,
        // by topicId.
        return response(HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_PROJECT_BOOKS_PATH,
                pairs("project_book_id", projectBookId), pairs("topic_id", topicId(topic), "book_id", topic.book_id)));
    }

    public ExportRequestBean getProjectBookExportParas(Context context, String projectBookId) {
        String result = HttpRequester.getInstance().getSync(context, ApiConst.URL_RES_BOX_PROJECT_BOOKS_PDF, null,
                pairs("project_book_id", projectBookId));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(ExportRequestBean.class, result);
    }

    public ExportResultBean ExportProjectBook(Context context, ExportRequestBean request) {
        // Runs the same export step as review books, on the project book export path.
        return export(context, ApiConst.URL_RES_BOX_PROJECT_BOOK_EXPORT, request);
    }

    private ExportResultBean export(Context context, String path, ExportRequestBean request) {
        // Checks the data-box base URL first; without it nothing is sent.
        String base = dataBox(context);
        if (base == null) {
            return null;
        }
        // GsonHelper serializes the request bean whole and sends it as a JSON body. The reply is
        // parsed as ExportResultBean, whose result holds hasPrivilege and success.
        String result = HttpRequester.getInstance().jsonPostSync(context, base, path, null, GsonHelper.toJsonString(request));
        return TextUtils.isEmpty(result) ? null : GsonHelper.objectFromData(ExportResultBean.class, result);
    }

    // 题目

    /** Tells the class teacher that the child did not understand a homework topic. */
    public ResponseBean reportNot(Context context, String homeworkId, String topicId, String studentId) {
        // The not_understand segment is appended to the homeworks path. The homework id goes as
        // oid in the first pair list, and the topic and student go in the second.
        return response(HttpRequester.getInstance().postSync(context, ApiConst.URL_RES_BOX_HOMEWORKS_PATH + "/not_understand",
                pairs("oid", homeworkId), pairs("topic_id", topicId, "student_id", studentId)));
    }

    private static String topicId(ResponseToH5 topic) {
        // topic_info wins when present, even if its topic_id is null, in which case the result is
        // null rather than oid.
        return topic.topic_info != null ? topic.topic_info.topic_id : topic.oid;
    }

    /** The topic page tells that it shows the first or the last topic: {"is_first":..} / {"is_last":..}. */
    public void showFirstOrLastTips(Context context, String webContentData) {
        try {
            // optBoolean gives false for a missing key, so a page that sends neither key shows
            // nothing. is_first is checked first, so when both are true only the first-topic toast
            // appears.
            JSONObject data = new JSONObject(webContentData);
            if (data.optBoolean("is_first")) {
                ToastHelper.showToast(context, "已经是第一题了");
            } else if (data.optBoolean("is_last")) {
                ToastHelper.showToast(context, "已经是最后一题了");
            }
        } catch (Exception e) {
            // Text that is not a JSON object only logs the stack trace, and no toast appears.
            e.printStackTrace();
        }
    }
}
