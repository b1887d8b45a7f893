/*
 * Holds one reply on a message, built either from explicit values or from a JxTongProto.ReplyInfo
 * message, and can carry nested child replies of the same type. The proto constructor builds the
 * child tree recursively, while the explicit-value constructor leaves the child list null until
 * SetReplyChildList is called. Only the id, reply time, child list and type can change after
 * construction, through their four setters.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;

import java.util.ArrayList;

public class ReplyInfoData
{
    private int m_nReplyInfoId;
    private int m_nMsgId;
    private int m_nDiscussId;
    /**
     * Second-level reply count as given by the caller or the proto; it is stored on its own and is
     * not derived from the size of mReplyChildList.
     */
    private int m_secondLevelDiscussCnt;
    private int root_discussid;
    private int m_nClassId;
    private int m_nAuthorIconId;
    private String m_strPhone;
    private String m_strReplyAuthor;
    private String m_strAuthorIconUrl;
    private String m_strContent;
    private int m_nReplyTime;
    private int m_nReplyAuthorId;
    private int m_nType;
    /**
     * Null unless the proto constructor found at least one child or SetReplyChildList set it, so
     * readers must check for null rather than for an empty list.
     */
    private ArrayList<ReplyInfoData> mReplyChildList;

    private String m_strRoleNameReplyTo;

    /**
     * Stores every value as given; the child list is left null here.
     */
    public ReplyInfoData(int nReplyInfoId, int nMsgId, int nDiscussId, String strReplyAuthor, int nReplyTime, String strContent,String strPhone, int nReplyAuthorId, int nReplyAuthorIconId,
            String strAuthorIconUrl, int nClassId, String strRoleNameReplyTo,int nRoot_discussid,int secondLevelDiscussCnt,int nType)
    {
        m_nReplyInfoId = nReplyInfoId;
        m_nMsgId = nMsgId;
        m_nDiscussId = nDiscussId;
        m_nClassId = nClassId;
        m_strReplyAuthor = strReplyAuthor;
        m_nReplyTime = nReplyTime;
        m_strContent = strContent;
        m_strPhone = strPhone;
        m_nReplyAuthorId = nReplyAuthorId;
        m_nAuthorIconId = nReplyAuthorIconId;
        m_strAuthorIconUrl = strAuthorIconUrl;
        m_strRoleNameReplyTo = strRoleNameReplyTo;
        root_discussid = nRoot_discussid;
        m_secondLevelDiscussCnt = secondLevelDiscussCnt;
        m_nType = nType;
    }

    /**
     * Maps proto fields onto this object: getISelfDiscussId becomes the reply id,
     * getIRespDiscussId becomes DiscussId, getStrRespAuthor becomes RoleNameReplyTo and getMsgType
     * becomes the type.
     */
    public ReplyInfoData(JxTongProto.ReplyInfo oInfo)
    {
        m_nReplyInfoId = oInfo.getISelfDiscussId();
        m_nMsgId = oInfo.getIMsgId();
        m_nDiscussId = oInfo.getIRespDiscussId();
        m_nClassId = oInfo.getIClassId();
        m_strReplyAuthor = oInfo.getStrReplyAuthor();
        m_nReplyTime = oInfo.getIReplyTime();
        m_strContent = oInfo.getStrContent();
        // The phone is not read from the proto; it is set to an empty string so ReplyAuthorPhone
        // never returns null for objects built here.
        m_strPhone = "";
        m_nReplyAuthorId = oInfo.getIReplyAuthorId();
        m_nAuthorIconId = oInfo.getIAuthorIconId();
        m_strAuthorIconUrl = oInfo.getStrAuthorIconUrl();
        m_strRoleNameReplyTo = oInfo.getStrRespAuthor();
        root_discussid = oInfo.getRootDiscussid();
        m_nType = oInfo.getMsgType();

        // Each child message is converted with this same constructor, so nesting is kept at every
        // depth. For example, a proto with two children, the first having one child of its own,
        // yields a list of two whose first entry holds a list of one. With no children the list
        // stays null.
        if(oInfo.getChildListList() != null && oInfo.getChildListList().size() > 0)
        {
            mReplyChildList = new ArrayList<>();
            for (JxTongProto.ReplyInfo info  : oInfo.getChildListList())
            {
               ReplyInfoData data = new ReplyInfoData(info);
               mReplyChildList.add(data);
            }
        }
        // Taken from the proto field as is, independent of how many children were actually sent.
        m_secondLevelDiscussCnt = oInfo.getSecondLevelDiscussCnt();
    }

    public int ReplyInfoId()
    {
        return m_nReplyInfoId;
    }

    public void SetReplyInfoId(int nReplyInfoId)
    {
        m_nReplyInfoId = nReplyInfoId;
    }

    public int MsgId()
    {
        return m_nMsgId;
    }

    public int DiscussId()
    {
        return m_nDiscussId;
    }

    public int ClassId()
    {
        return m_nClassId;
    }

    public String ReplyAuthor()
    {
        return m_strReplyAuthor;
    }

    public int ReplyAuthorId()
    {
        return m_nReplyAuthorId;
    }

    public int ReplyAuthorIconId()
    {
        return m_nAuthorIconId;
    }

    public String ReplyAuthorCustomIconUrl()
    {
        return m_strAuthorIconUrl;
    }

    public String Content()
    {
        return m_strContent;
    }

    public int ReplyTime()
    {
        return m_nReplyTime;
    }

    public void SetReplyTime(int nReplyTime)
    {
        m_nReplyTime = nReplyTime;
    }

    public String ReplyAuthorPhone()
    {
        return m_strPhone;
    }

    public String RoleNameReplyTo()
    {
        return m_strRoleNameReplyTo;
    }

    public int Root_discussid(){return root_discussid;}
    public ArrayList<ReplyInfoData> ReplyChildList(){ return mReplyChildList;}
    /**
     * Stores the given reference itself, which may be null; later changes to that list are seen
     * through ReplyChildList.
     */
    public void SetReplyChildList(ArrayList<ReplyInfoData> list){mReplyChildList = list;}
    /**
     * Returns the stored count, which can differ from the size of ReplyChildList.
     */
    public int SecondLevelReplyCnt(){return m_secondLevelDiscussCnt;}
    public void setType(int type){ m_nType = type;}
    public int MsgType(){ return m_nType;}
}
