package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

/**
 * A school found by the school search; pingyin is its name's pinyin, for sorting.
 */
public class SchoolBean implements BaseType, Serializable {
    public String id;
    public String name;
    public String pingyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }
}
