/*
 * A parent member of a class as listed in ClassDetailInfo, with its child.
 */
package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class ParentItem implements BaseType,Serializable{
    public Child child;
    public String name;
    public String id;
    public String phone;
}
