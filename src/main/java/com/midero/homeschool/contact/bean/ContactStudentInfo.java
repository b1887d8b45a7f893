package com.midero.homeschool.contact.bean;

import com.midero.homeschool.bean.BaseType;

/** A student of the contact book with the parents to reach. */
public class ContactStudentInfo implements BaseType {
    public String id;
    public String name;
    public ParentInfo[] parentInfos;
}
