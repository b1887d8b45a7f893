/*
 * Reports class creation: success gives the new class id and class number, failure a
 * CreateClassErr; both return a boolean.
 */
package com.midero.homeschool.AccountCenter;

public interface ICreateClassResultCallBack {
    //创建班级返回的错误
    public enum CreateClassErr{
        CreateClass_err_invalid_token,
        CreateClass_err_Exist,
        CreateClass_err_network_fail
    }

    boolean OnCreateClassSuc(int nReqId,int nClassId,String strClassNumber);
    boolean OnCreateClassFail(int nReqId,CreateClassErr err);
}
