/*
 * Notifies a receiver of a join-class approval outcome, bundled with the class id and role in an
 * ApprovalInfo.
 */
package com.midero.homeschool.AccountCenter;

public interface IJoinClassApprovalRecvier {
    public enum enumApprovalResult
    {
        JoinClass_Approval_suc,
        JoinClass_Approval_fail,
    }

    /**
     * An immutable holder: its fields are set only in the constructor, and its getters are
     * package-private, so code outside this package cannot call them.
     */
    public static  class ApprovalInfo
    {
        public ApprovalInfo(enumApprovalResult oResult,int nClassId,String strRole)
        {
            m_oResult=oResult;
            m_nClassId=nClassId;
            m_strRole=strRole;
        }

        enumApprovalResult ApprovalResult()
        {
            return  m_oResult;
        }

        int ClassId()
        {
            return  m_nClassId;
        }

        String Role()
        {
            return m_strRole;
        }
        private   enumApprovalResult m_oResult;
        private  int m_nClassId;
        private String m_strRole;
    }

    public void OnJoinClassApproval(ApprovalInfo oInfo);
}
