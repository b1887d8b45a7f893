/*
 * Reports course fetch, add and delete results; all three share CourseReqResult, where network
 * failure is the only error.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

public interface ICourseCallBack {
    enum  CourseReqResult
    {
        SUC,
        FAIL_WITH_NETWORK,
    }


    void OnGetCourseResult(CourseReqResult result,int nClassId,ArrayList<String> arrCourseInfo);
    void OnAddCourseResult(CourseReqResult result,int nReqId,String CourseName);
    void OnDelCourseResult(CourseReqResult result,int nReqId,String CourseName);

}
