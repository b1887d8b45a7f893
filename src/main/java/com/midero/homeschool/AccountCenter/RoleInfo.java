/*
 * Holds one role of an account within a class: its name, role type, class and member ids, and
 * whether the class has been entered. All values are fixed at construction except the entered
 * flag, which SetEnterClass can only switch on.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;

public class RoleInfo
{
    private int m_nAccountId;
    private String m_strRoleName;
    private JxTongProto.RoleType m_oRoleType;
    private int m_nClassId;
    private int m_nMemberId;
    private boolean m_bHadEnterClass;
    
    public RoleInfo(int nAccountId, String strRoleName, JxTongProto.RoleType oRoleType, int nClassId, int nMemberId, boolean bHadEnterClass)
    {
        m_nAccountId = nAccountId;
        m_strRoleName = strRoleName;
        m_oRoleType = oRoleType;
        m_nClassId = nClassId;
        m_nMemberId = nMemberId;
        m_bHadEnterClass = bHadEnterClass;
    }
    
    public int AccountId()
    {
        return m_nAccountId;
    }
    
    public String RoleName()
    {
        return m_strRoleName;
    }
    
    public JxTongProto.RoleType RoleType()
    {
        return m_oRoleType;
    }
    
    public int ClassId()
    {
        return m_nClassId;
    }
    
    public int MemberId()
    {
        return m_nMemberId;
    }

    public boolean HadEnterClass()
    {
        return m_bHadEnterClass;
    }
    
    /**
     * One-way switch: sets the flag to true, and no method sets it back to false.
     */
    public void SetEnterClass()
    {
        m_bHadEnterClass = true;
    }
}
