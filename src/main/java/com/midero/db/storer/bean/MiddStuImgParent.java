/*
 * Mirrors the StuImgParent entity field for field, carrying a parent's display data keyed by
 * studentId, userId and clazzId. StuImgParentImpl writes through toStuImgParent and reads back the
 * newest row through from.
 */
package com.midero.db.storer.bean;

import com.midero.db.green.user.bean.StuImgParent;

@SuppressWarnings("unused") // 首先继承自Middleware
public class MiddStuImgParent extends Middleware {
    // ==================================== 经验与标准属性 ====================================
    public String studentId;// 学生id
    public String name;// 名称
    public String nickName;// 昵称
    public String portrait;// 头像
    public String parentIdentity;// 家长身份关系

    public String userId;
    public String clazzId;
    /**
     * createTime decides which row StuImgParentImpl.find returns. It is copied as the caller set
     * it, never stamped here, so a value of 0 sorts behind any real time.
     */
    public long createTime; // 数据创建时间


    // ==================================== 构造与初始化 ====================================
    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * The entity is dereferenced without a null check, so a null argument throws.
     */
    public static MiddStuImgParent from(StuImgParent parent) {
        MiddStuImgParent middle = new MiddStuImgParent();
        middle.studentId = parent.getStudentId();
        middle.name = parent.getName();
        middle.nickName = parent.getNickName();
        middle.portrait = parent.getPortrait();
        middle.parentIdentity = parent.getParentIdentity();
        middle.userId = parent.getUserId();
        middle.clazzId = parent.getClazzId();
        middle.createTime = parent.getCreateTime();
        return middle;
    }

    // ==================================== 业务逻辑 ====================================
    public StuImgParent toStuImgParent() {
        StuImgParent parent = new StuImgParent();
        parent.setClazzId(clazzId);
        parent.setName(name);
        parent.setNickName(nickName);
        parent.setParentIdentity(parentIdentity);
        parent.setPortrait(portrait);
        parent.setStudentId(studentId);
        parent.setUserId(userId);
        parent.setCreateTime(createTime);
        return parent;
    }
}
