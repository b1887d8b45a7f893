/*
 * Copies a class report message between this bean and the ClassReportMessage entity field for
 * field: class id, message id, detail data, operation status, time and user type.
 */
package com.midero.db.storer.bean;

import com.midero.db.green.user.bean.ClassReportMessage;

@SuppressWarnings("unused") // 首先继承自Middleware
public class MiddClassReportMessage extends Middleware {
    // ==================================== 经验与标准属性 ====================================
    public String clazzId;// 班级id
    public String crId;// 课堂评价消息id
    public String data;// 课堂评价详情
    /**
     * optStatus and userType are boxed Integers, so a null value passes through both conversions
     * unchanged instead of defaulting to 0.
     */
    public Integer optStatus;// 操作状态
    public long time;
    public Integer userType;


    // ==================================== 构造与初始化 ====================================
    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * The entity is dereferenced directly, so a null argument throws.
     */
    public static MiddClassReportMessage from(ClassReportMessage classReportMessage) {
        MiddClassReportMessage middle = new MiddClassReportMessage();
        middle.crId = classReportMessage.getCrId();
        middle.clazzId = classReportMessage.getClazzId();
        middle.data = classReportMessage.getData();
        middle.time = classReportMessage.getTime();
        middle.userType = classReportMessage.getUserType();
        middle.optStatus = classReportMessage.getOptStatus();
        return middle;
    }

    // ==================================== 业务逻辑 ====================================
    public ClassReportMessage toClassReportMessage() {
        ClassReportMessage reportMessage = new ClassReportMessage();
        reportMessage.setClazzId(clazzId);
        reportMessage.setCrId(crId);
        reportMessage.setData(data);
        reportMessage.setOptStatus(optStatus);
        reportMessage.setTime(time);
        reportMessage.setUserType(userType);
        return reportMessage;
    }
}
