package com.midero.homeschool.clazz.bean;

import java.io.Serializable;

/**
 * A member in a class's member list: a teacher or a parent (shown under the child's name).
 */
public class ClassMember implements Serializable {
    private String id;
    private String name;
    private int isCreator;
    private int roleType;

    public ClassMember(String id, String name, int isCreator, int roleType) {
        this.id = id;
        this.name = name;
        this.isCreator = isCreator;
        this.roleType = roleType;
    }

    public ClassMember(ParentItem parent) {
        this(parent.id, parent.child != null && parent.child.name != null ? parent.child.name + parent.name : parent.name, 0, 75);
    }

    public ClassMember(TeacherItem teacher) {
        this(teacher.id, teacher.name, 0, 25);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 1 for the class's creator, 0 for the other members */
    public int getCreator() {
        return isCreator;
    }
}
