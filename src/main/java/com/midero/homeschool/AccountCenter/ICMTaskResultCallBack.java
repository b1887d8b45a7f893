/*
 * Declares callbacks for class membership tasks: adding members, teachers and students, and
 * deleting, modifying and fetching members. Each reports a result enum for its kind of task,
 * together with the affected data.
 */
package com.midero.homeschool.AccountCenter;

import java.util.ArrayList;

/**
 * Class member task CallBack
 */
public interface ICMTaskResultCallBack {

    enum AddMemberResult{
        Add_suc,
        Add_err_invalid_token,
        Add_err_network_fail,
        Add_err_exist,
        Add_err_other
    }


    enum GetMemberResult{
        Get_suc,
        Get_err_invalid_token,
        Get_err_network_fail
    }


    enum DelMemResult{
        Del_suc,
        Del_err_invalid_token,
        Del_err_network_fail
    }


    enum ModifyMemResult{
        Modify_suc,
        Modify_err_invalic_token,
        Modify_err_network_fail,
        Modify_err_exist
    }


    /**
     * Each task has its own result enum, so only adding and modifying can report an already
     * existing member.
     */
    void OnAddClassMemsResult(AddMemberResult result,int nReqId,int nClassId,ArrayList<ClassMemInfo>mems);
    void OnAddTeacherResult(AddMemberResult result,int nReqId,int nTeacherId,ArrayList<String>CourseVec,String strClassNumber,boolean bSetCharge);
    void OnAddStudentResult(AddMemberResult result,int nReqId,int nStudentId,String strClassNumber);
    void OnDelClassMemsResult(DelMemResult result,int nReqId,ClassMemInfo memInfo);
    void OnModifyClassMemResult(ModifyMemResult result,int nReqId,ClassMemInfo info);
    /**
     * Unlike the others it carries no request id; the class and account ids identify the fetch.
     */
    void OnGetClassMemberResult(GetMemberResult result,int nClassId,int accountId);
}
