/*
 * One class's details with its parent and teacher members; getClassInfo stores only the info part.
 */
package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;

import java.io.Serializable;

public class ClassDetailInfo implements BaseType, Serializable{
    public ClassInfo info;
    public Group<ParentItem> parents;
    public Group<TeacherItem> teachers;
}
