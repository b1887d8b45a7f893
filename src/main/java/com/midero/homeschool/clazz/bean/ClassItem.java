/*
 * Pairs a class with its latest message. Equality and hashing use classInfo.classId alone, so two
 * items for one class match whatever their messages, and both classInfo and its classId must be
 * non-null.
 */
package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.LatestClassMessage;

import java.io.Serializable;

public class ClassItem implements BaseType, Serializable {
    public ClassInfo classInfo;
    public LatestClassMessage latestMessage;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassItem)) return false;
        ClassItem classItem = (ClassItem) o;
        return classInfo.classId.equals(classItem.classInfo.classId);
    }

    @Override
    public int hashCode() {
        return classInfo.classId.hashCode();
    }
}
