package com.midero.homeschool.AccountCenter;

/**
 * Role management Callback classes
 */
public interface IRoleAsyncTaskCallBack {
    /**
     * Both callbacks receive only the role type, with no request id.
     */
    void OnAddRoleComplete(int nRoleType);//添加角色的回调函数
    void OnSetCurRoleComplete(int nRoleType);//设置为当前角色的回调函数
}
