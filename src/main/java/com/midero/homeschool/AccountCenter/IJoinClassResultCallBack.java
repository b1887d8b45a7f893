/*
 * Reports joining a class as a parent or as a teacher; the task type tells which, and the result
 * separates token, network, duplicate and binding conflicts.
 */
package com.midero.homeschool.AccountCenter;

public interface IJoinClassResultCallBack {

    public enum JoinClassResult
    {
        JoinClass_suc,
        JoinClass_err_invalid_token,
        JoinClass_err_network_fail,
        JoinClass_err_exist,
        JoinClass_err_other,
        JoinClass_err_StudentAlreadyBound,
        JoinClass_err_TeacherAlreadyExist,
        JoinClass_err_CourseAlreadyTaughtByOthers
    }


    public enum JoinClassTaskType
    {
        Task_JoinClassAsParent,
        Task_JoinClassAsTeacher
    }


    public boolean OnJoinClassResult(int nReqId,int nClassId,JoinClassTaskType oTaskType,JoinClassResult oResult);
}
