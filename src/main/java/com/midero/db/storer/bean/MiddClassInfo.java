/*
 * Converts class detail records to and from the ClassDetail entity, copying classId and data.
 */
package com.midero.db.storer.bean;

import com.midero.db.green.user.bean.ClassDetail;

@SuppressWarnings("unused") // 首先继承自Middleware
public class MiddClassInfo extends Middleware {
    // ==================================== 经验与标准属性 ====================================
    public long id;// 主键
    public String classId;// 班级id
    public String data;// 班级详细信息


    // ==================================== 构造与初始化 ====================================
    @Override
    public boolean isValid() {
        return false;
    }

    public static MiddClassInfo from(ClassDetail classDetail) {
        MiddClassInfo middle = new MiddClassInfo();
        middle.classId = classDetail.getClassId();
        middle.data = classDetail.getData();
        return middle;
    }

    // ==================================== 业务逻辑 ====================================
    public ClassDetail toClassDetail () {
        ClassDetail detail = new ClassDetail();
        detail.setClassId(classId);
        detail.setData(data);
        return detail;
    }
}
