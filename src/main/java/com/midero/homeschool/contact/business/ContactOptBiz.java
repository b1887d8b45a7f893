/*
 * Provides a soft-referenced singleton and a static helper that opens either the student or the
 * teacher detail screen for a contact in a class.
 */
package com.midero.homeschool.contact.business;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.contact.activity.StudentInfoActivity;
import com.midero.homeschool.contact.activity.TeacherInfoActivity;
import com.midero.homeschool.util.common.StringUtil;

import java.lang.ref.SoftReference;

public final class ContactOptBiz {
    private static SoftReference<ContactOptBiz> _contactOptBiz;
    private static final Object                 _lock = new Object();
    private ContactOptBiz() {

    }

    /**
     * The lock makes the check and the creation atomic, so concurrent callers share one instance
     * while it is still reachable.
     */
    public final static ContactOptBiz getInstance() {
        synchronized (_lock) {
            ContactOptBiz biz = _contactOptBiz == null ? null : _contactOptBiz.get();
            if (biz == null) {
                biz = new ContactOptBiz();
                _contactOptBiz = new SoftReference<>(biz);
            }
            return biz;
        }
    }

    /**
     * Static, so it needs no instance. When a student id is present it wins, even if a teacher id
     * is also given.
     */
    public static void goContactInfo(BaseActivity act, String clazzId,String teacherId, String studentId) {
        // without a student id the contact is a teacher
        if(StringUtil.isNullOrEmpty(studentId)){
            TeacherInfoActivity.launch(act, teacherId, clazzId);
        }else {
            StudentInfoActivity.launch(act, studentId, clazzId);
        }
    }


}
