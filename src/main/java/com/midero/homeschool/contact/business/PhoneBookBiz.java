/*
 * Wraps the phone book requests for class members: changing a student's nickname, adding a student
 * by phone number and name, and fetching contact details. Each request goes through HttpRequester
 * with form key-value pairs. Responses come back as raw text, except in addStudent, which parses
 * them into AddStudentResult. A soft-referenced singleton holds the object, and a helper joins
 * teacher subjects for display.
 */
package com.midero.homeschool.contact.business;

import android.app.Activity;

import com.midero.homeschool.contact.bean.AddStudentResult;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * 用于处理班级成员的数据
 */
public class PhoneBookBiz {

    private static SoftReference<PhoneBookBiz> _biz;
    private static final Object _lock = new Object();

    /**
     * Creation happens under the lock, so concurrent callers get the same instance until the soft
     * reference is cleared.
     */
    public static PhoneBookBiz getInstance() {
        synchronized (_lock) {
            PhoneBookBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new PhoneBookBiz();
                _biz = new SoftReference<PhoneBookBiz>(biz);
            }
            return biz;
        }

    }

    public String changeNickName(Activity act,
                                 String clazz_id,
                                 String student_id,
                                 String nick_name){
        List<KeyValuePair> postValues = new ArrayList<>();
        postValues.add(new KeyValuePair("student_id",student_id));
        postValues.add(new KeyValuePair("clazz_id",clazz_id));
        postValues.add(new KeyValuePair("new_nick_name",nick_name));
        String action = "v5/phone_book/student/nick_name";
        // Sends the three values with a PUT and returns the response text unparsed, so callers
        // must judge success themselves.
        String result = HttpRequester.getInstance().putSync(act, action,null,postValues);
        LogUtil.i("changeNickName_result:"+result);
        return result;

    }

    public AddStudentResult addStudent(Activity act,
                                       String clazz_id,
                                       String phone_num,
                                       String student_name){
        List<KeyValuePair> postValues = new ArrayList<>();
        postValues.add(new KeyValuePair("phone",phone_num));
        postValues.add(new KeyValuePair("clazz_id",clazz_id));
        postValues.add(new KeyValuePair("student_name",student_name));
        String action = "v5/phone_book/student";
        String result = HttpRequester.getInstance().postSync(act, action,null,postValues);
        LogUtil.i("addStudent_result:"+result);
        // Gson parses the response text, and the alternate key names on AddStudentResult accept
        // several spellings of each field.
        return GsonHelper.objectFromData(AddStudentResult.class,result);
    }


    public String getContactInfo(Activity act,
                               String clazz_id,
                               String teacher_id,
                               String student_id){
        List<KeyValuePair> postValues = new ArrayList<>();
        postValues.add(new KeyValuePair("clazz_id",clazz_id));
        // user_id and student_id are sent only when non-empty, so either, both or neither may
        // accompany clazz_id.
        if (!StringUtil.isNullOrEmpty(teacher_id)) {
            postValues.add(new KeyValuePair("user_id",teacher_id));
        }

        if(!StringUtil.isNullOrEmpty(student_id)){
            postValues.add(new KeyValuePair("student_id",student_id));
        }

        String action = "v5/phone_book/list_info";
        String result = HttpRequester.getInstance().getSync(act, action,null,postValues);
        LogUtil.i("ContactInfo_result:"+result);

        return result;
    }

    /**
     * A separator is placed before every subject and the leading one is removed. For example,
     * [Math, Art] builds 、Math、Art and returns Math、Art. A null or empty list returns an empty
     * string.
     */
    public String convertTeactherSubjectsToString(List<String> subjects) {
        StringBuilder builder = new StringBuilder();
        if (subjects != null && subjects.size() > 0) {
            int size = subjects.size();
            for (int i = 0; i < size; i++) {
                builder.append("、");
                builder.append(subjects.get(i));
            }
            builder.delete(0, 1);
        }
        return builder.toString();
    }
}
