package com.midero.homeschool.contact.business;

import com.midero.homeschool.contact.bean.StudentInfo;

/**
 * Orders StudentInfo entries by nickname with the pinyin-aware comparison inherited from
 * StringComparator.
 */
public class ContactTeacherComparator extends StringComparator<StudentInfo> {

    @Override
    public int compare(StudentInfo o1, StudentInfo o2) {
        return compareString(o1.nickName, o2.nickName);
    }
}
