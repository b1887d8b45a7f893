package com.midero.homeschool.contact.bean;

import com.midero.homeschool.bean.BaseType;

/** Contact data as loaded from the server. */
public class NetContactData implements BaseType {
}
