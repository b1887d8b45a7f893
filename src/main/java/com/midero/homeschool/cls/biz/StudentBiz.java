/*
 * Wraps the student endpoints under v5/students: fetching student lists, creating, editing and
 * deleting students, and linking parents to them. The two fetch methods also write what they
 * receive into a per-user cache database, and the find methods read only from that cache, so find
 * results reflect the last successful fetch. Most methods block on the HttpRequester sync calls
 * and parse the reply with GsonHelper. agreeRelevanceParent runs its request on an Rx io thread
 * and hands the raw reply to a subscriber on the main thread. A single instance is shared through
 * a soft reference that the collector may clear.
 */
package com.midero.homeschool.cls.biz;

import android.content.Context;
import android.text.TextUtils;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.storer.bean.cache.MiddStudentInfoCache;
import com.midero.db.storer.cache.StudentInfoCacheImpl;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class StudentBiz {
    private static SoftReference<StudentBiz> _biz;

    private static final Object _lock = new Object();
    public static StudentBiz getInstance(){
        synchronized(_lock){
            StudentBiz _tmp_biz = _biz == null ? null : _biz.get();
            if(_tmp_biz == null){
                _tmp_biz = new StudentBiz();
                _biz = new SoftReference<StudentBiz>(_tmp_biz);
            }
            return _tmp_biz;
        }
    }

    /**
     * Field names joined by StringUtil.arrayToString and sent as the fields parameter by both
     * fetch methods.
     */
    private static final String[] fullKeys = new String[]{"oid","name","manager_user_uid","portrait",
            "clazz_info","birthday","gender","parents_info","review_books_info","clazz_count","parent_count",
            "book_package","max_book_package_number","authority"};

    /**
     * ChildSelectFragment calls this with a null array; whenever the joined ids are null or empty,
     * TextUtils.isEmpty drops the student_ids parameter and only fields is sent.
     */
    public List<StudentInfo> getStudentInfo(BaseActivity activity,String[] studentIdArray){
        String studentIds = StringUtil.arrayToString(studentIdArray);
        List<KeyValuePair> paramList = new ArrayList<KeyValuePair>();
        if(!TextUtils.isEmpty(studentIds))
            paramList.add(new KeyValuePair("student_ids",studentIds));
        paramList.add(new KeyValuePair("fields",StringUtil.arrayToString(fullKeys)));
        String url = "v5/students";
        String result = HttpRequester.getInstance().getSync(activity,url,null,paramList);
        LogUtil.i(result);
        List<StudentInfo> studentInfoList = StudentInfo.listFromData(result);
        // A null or empty result leaves the cache untouched, so stale rows stay until a later
        // non-empty fetch.
        if(studentInfoList!=null && studentInfoList.size()>0){
            String _loginUserId = UserBiz.getInstance().getUserId(activity);
            List<MiddStudentInfoCache> _tmp_studentInfoCacheList = new ArrayList<>();
            for(StudentInfo studentInfo : studentInfoList){
                MiddStudentInfoCache tmp = studentInfo.toMiddStudentInfoCache();
                _tmp_studentInfoCacheList.add(tmp);
            }
            // The cache database is looked up by login user id, so each account writes to and
            // reads from its own store.
            UserCacheDbProvider.getInstance(_loginUserId).getStudentInfoCacheStorer(activity).update(_tmp_studentInfoCacheList);
        }
        return studentInfoList;
    }
    /**
     * Same request as getStudentInfo without student_ids, except each cached row is also tagged
     * with the login user id.
     */
    public List<StudentInfo> getStudentInfoOfLoginUser(BaseActivity activity){
        List<KeyValuePair> paramList = new ArrayList<KeyValuePair>();
        paramList.add(new KeyValuePair("fields",StringUtil.arrayToString(fullKeys)));
        String url = "v5/students";
        String result = HttpRequester.getInstance().getSync(activity,url,null,paramList);
        List<StudentInfo> studentInfoList = StudentInfo.listFromData(result);
        if(studentInfoList!=null && studentInfoList.size()>0){
            String _loginUserId = UserBiz.getInstance().getUserId(activity);
            List<MiddStudentInfoCache> _tmp_studentInfoCacheList = new ArrayList<>();
            for(StudentInfo _item:studentInfoList){
                MiddStudentInfoCache _tmp = _item.toMiddStudentInfoCache();
                // findStudentInfoOfLoginUser passes this same login id to findBelongList, so these
                // tags decide which rows it returns.
                _tmp.localBelongUserId = _loginUserId;
                _tmp_studentInfoCacheList.add(_tmp);
            }
            UserCacheDbProvider.getInstance(_loginUserId).getStudentInfoCacheStorer(activity).update(_tmp_studentInfoCacheList);
        }
        return studentInfoList;
    }
    /**
     * No network call: the student comes only from the login user's cache, filled by the fetch
     * methods above.
     */
    public StudentInfo findStudentInfo(BaseActivity activity,String studentId){
        String _loginUserId = UserBiz.getInstance().getUserId(activity);
        return StudentInfo.from(UserCacheDbProvider.getInstance(_loginUserId).getStudentInfoCacheStorer(activity).find(studentId));
    }
    public List<StudentInfo> findStudentInfo(BaseActivity activity,String[] studentIdArray){
        String _loginUserId = UserBiz.getInstance().getUserId(activity);
        return StudentInfo.from(UserCacheDbProvider.getInstance(_loginUserId).getStudentInfoCacheStorer(activity).findList(studentIdArray));
    }
    public List<StudentInfo> findStudentInfoOfLoginUser(BaseActivity activity){
        String _loginUserId = UserBiz.getInstance().getUserId(activity);
        // The cast is needed because findBelongList is reached through StudentInfoCacheImpl; a
        // storer of any other type would throw ClassCastException here.
        return StudentInfo.from(((StudentInfoCacheImpl) UserCacheDbProvider.getInstance(_loginUserId).getStudentInfoCacheStorer(activity))
                .findBelongList(_loginUserId));
    }
    //创建学生
    public StudentInfo createStudent(BaseActivity activity,String student_name, String identity_name,String protrataKey){
        // Posts the new student's name, identity name and portrait key; the reply is parsed into a
        // StudentInfo but not written to the cache.
        List<KeyValuePair> paramList = new ArrayList<KeyValuePair>();
        paramList.add(new KeyValuePair("student_name",student_name));
        paramList.add(new KeyValuePair("identity_name",identity_name));
        paramList.add(new KeyValuePair("portrait_key",protrataKey));
        String url = "v5/students";
        String result = HttpRequester.getInstance().postSync(activity,url,null,paramList);
        LogUtil.i("createStudent_result"+result);
        return GsonHelper.objectFromData(StudentInfo.class, result);
    }
    public String getGender(Context context, int gender) {
        // Only gender 1 maps to the woman string; every other value, including 0 or an unknown
        // code, maps to the man string.
        return context.getString(gender == 1 ? R.string.gender_woman : R.string.gender_man);
    }
    //修改学生信息
    public StudentInfo modifyStudentInfo(BaseActivity activity,String student_id,String[] fields,String[] values){
        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
        List<KeyValuePair> paramList = new ArrayList<KeyValuePair>();
        // The paths list fills the {student_id} placeholder in the URL, while paramList carries
        // the request parameters.
        paths.add(new KeyValuePair("student_id", student_id));
        // fields and values are joined into two separate strings, so only their matching order
        // pairs each value with its field.
        paramList.add(new KeyValuePair("fields",StringUtil.arrayToString(fields)));
        paramList.add(new KeyValuePair("values", StringUtil.arrayToString(values)));
        String url = "v5/students/{student_id}";
        String result = HttpRequester.getInstance().putSync(activity,url,paths,paramList);
        LogUtil.i("changeStudentInfo:"+result);
        return GsonHelper.objectFromData(StudentInfo.class, result);
    }
    //删除学生
    public ResponseBean deleteStudent(BaseActivity activity,String student_id,String student_name){
        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
        paths.add(new KeyValuePair("student_id",student_id));
        params.add(new KeyValuePair("student_name",student_name));
        String url = "v5/students/{student_id}";
        // DELETE request, with the student name sent as a parameter alongside the id in the path.
        String result = HttpRequester.getInstance().deleteSync(activity,url,paths,params);
        return GsonHelper.objectFromData(ResponseBean.class, result);
    }
    //关联学生
    public ResponseBean relevanceStudent(BaseActivity activity,String student_id){
        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
        paths.add(new KeyValuePair("student_id",student_id));
        String url = "v5/students/{student_id}/hope";
        // Plain GET with only the path value and no parameters, unlike the other write-like calls.
        String result = HttpRequester.getInstance().getSync(activity,url,paths,null);
        return GsonHelper.objectFromData(ResponseBean.class, result);
    }

    //移除家长
    public ResponseBean deleteParent(BaseActivity activity,String student_id,String user_id){
        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
        paths.add(new KeyValuePair("student_id", student_id));
        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("user_id", user_id));
        String url = "v5/students/{student_id}/other_parent";
        String result = HttpRequester.getInstance().deleteSync(activity,url,paths,params);
        return GsonHelper.objectFromData(ResponseBean.class, result);
    }
    //请求关联家长
    public ResponseBean relevanceParent(BaseActivity activity,String student_id,String phone){
        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
        paths.add(new KeyValuePair("student_id", student_id));
        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("phone", phone));
        String url = "v5/students/{student_id}/apply";
        // Asks to link the parent with this phone number to the student; the reply is logged, then
        // parsed into a ResponseBean.
        String result = HttpRequester.getInstance().postSync(activity,url,paths,params);
        LogUtil.i("~~~~~~~~~~~"+result);
        return GsonHelper.objectFromData(ResponseBean.class, result);
    }
    /**
     * Returns at once; Observable.just("") only starts the chain, the PUT runs inside map on an io
     * thread, and simpleSubscriber gets the unparsed reply string on the main thread.
     */
    public void agreeRelevanceParent(final BaseActivity activity, final String student_id, final String familyAuditId, final boolean join, SimpleSubscriber<String> simpleSubscriber){
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String f) {
                        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
                        paths.add(new KeyValuePair("student_id", student_id));
                        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
                        params.add(new KeyValuePair("family_audit_id", familyAuditId));
                        // The boolean is sent as "1" to accept or "0" to refuse.
                        params.add(new KeyValuePair("is_join", "" + (join ? 1 : 0)));
                        String url = "v5/students/{student_id}/join";
                        return HttpRequester.getInstance().putSync(activity, url, paths, params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }
    //修改学生的关联关系
    public ResponseBean changeRelation(BaseActivity activity,String student_id,String identity_name,String user_id){
        List<KeyValuePair> paths = new ArrayList<KeyValuePair>();
        paths.add(new KeyValuePair("student_id", student_id));
        List<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("identity_name", identity_name));
        params.add(new KeyValuePair("user_id", user_id));
        String url = "v5/students/{student_id}/identity_name";
        // Sets the identity name that user_id has toward the student, via PUT on the identity_name
        // endpoint.
        String result = HttpRequester.getInstance().putSync(activity,url,paths,params);
        LogUtil.i("~~~~~~~~~~~"+result);
        return GsonHelper.objectFromData(ResponseBean.class, result);
    }
}
