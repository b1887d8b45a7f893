/*
 * Callbacks for course schedules: the local query returns a schedule with no result code, while
 * the server fetch and the update each report success or network failure.
 */
package com.midero.homeschool.AccountCenter;

/**
 * 获取或修改课表回调接口的定义
 */
public interface ICourseListCallBack {

    //获取课表的结果
    public enum enumGetResult{
        GET_SUC,
        GET_FAIL_WITH_NETWORK
    }

    //修改课表的结果
    public enum enumUpdateResult{
        UPDATE_SUC,
        UPDATE_FAIL_WITH_NETWORK
    }

    //从本地课表获取的回调
    void OnQueryCourseListFromLocalComplete(int nReqId, CourseSchedule schedule);
    //从服务端获取当前课表回调
    void OnGetCourseListResult(int nReqId, enumGetResult result, CourseSchedule schedule);
    //修改课表
    void OnUpdateCourseListResult(int nReqId,enumUpdateResult result);

}
