package com.midero.homeschool.contact.bean;

import com.midero.homeschool.bean.BaseType;

/** A teacher of the contact book. */
public class ContactTeacherInfo implements BaseType {
    public String id;
    public String name;
    public String phoneNumber;
}
