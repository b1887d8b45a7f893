/*
 * Reports the handling of a join request for a class and account, with a token, network or success
 * outcome.
 */
package com.midero.homeschool.AccountCenter;

public interface IProcessJoinResultCallBack {
    public enum  ProcessJoinResult{
        ProcessJoin_err_invalid_token,
        ProcessJoin_err_network_fail,
        ProcessJoin_suc
    }

    public void OnProcessJoinResult(int nClassId,int nReqId,int nAccoutId,ProcessJoinResult oResult);
}
