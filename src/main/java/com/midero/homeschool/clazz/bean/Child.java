/*
 * Holds one of a parent's children as the server and the local tables describe it, with its
 * classes, class items, confirmation and viewing state, and a join status.
 */
package com.midero.homeschool.clazz.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;

import java.io.Serializable;

public class Child implements BaseType, Serializable{
    public String id;
    public String name;
    public long confirmCreateTime;
    public int confirmStatus;   //认证状态
    public int lookStatus;//0：未查看；1：已查看
    public String confirmContent;
    public Group<ClassInfo> clazzs;
    public String identity;
    public Group<ClassItem> items;

    //-1 重新绑定  0 待定  1 解绑 2未加入
    public int joinClassStatus = 2;
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Child)) return false;
        Child child = (Child) o;
        // Equality goes by id alone. A child whose id is null equals only itself, and hashCode
        // gives such a child 0.
        return this.id != null && this.id.equals(child.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
