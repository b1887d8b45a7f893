/*
 * Adds a read flag to a reply; both constructors pass every other value unchanged to
 * ReplyInfoData.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;

public class ReplyToMeInfoData extends ReplyInfoData
{
    /**
     * Set only at construction and never changed afterwards, since there is no setter.
     */
    private boolean m_bReaded;

    /**
     * Unlike the parent constructor, bReaded sits between nClassId and strRoleNameReplyTo, and it
     * is kept here instead of being passed on.
     */
    public ReplyToMeInfoData(int nReplyInfoId, int nMsgId, int nDiscussId, String strReplyAuthor, int nReplyTime,
            String strContent, String phone, int nReplyAuthorId,
            int nReplyAuthorIconId, String strAuthorIconUrl, int nClassId, boolean bReaded, String strRoleNameReplyTo,
            int nRoot_discussid,int secondLevelReplyCnt,int m_nType)
    {
        super(nReplyInfoId, nMsgId, nDiscussId, strReplyAuthor, nReplyTime, strContent, phone, nReplyAuthorId,
                nReplyAuthorIconId, strAuthorIconUrl, nClassId, strRoleNameReplyTo, nRoot_discussid,secondLevelReplyCnt,m_nType);
        m_bReaded = bReaded;
    }

    public ReplyToMeInfoData(JxTongProto.ReplyInfo oInfo, boolean bReaded)
    {
        super(oInfo);
        m_bReaded = bReaded;
    }

    public boolean HadReaded()
    {
        return m_bReaded;
    }
}
