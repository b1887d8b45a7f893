/*
 * A teacher member of a class as listed in ClassDetailInfo.
 */
package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class TeacherItem implements BaseType,Serializable{
    public String name;
    public String id;
    public String phone;
}
