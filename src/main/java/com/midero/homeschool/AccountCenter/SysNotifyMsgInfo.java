/*
 * Holds one system notification: sender, receiver, class, time, text, sender role and phone, extra
 * text, an unread flag and how a join request was handled. All fields are set in the constructor
 * and only the unread flag and the join state have setters. NotifyType maps the protocol's notify
 * type onto the app's enum.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.define.MsgDefine;

public class SysNotifyMsgInfo {
	/**
	 * The three values used for the join-handling state: not handled, allowed and rejected.
	 * SetStateOfProcessJoin accepts any int, so nothing here enforces this range.
	 */
	public static final int HAD_NOT_PROCESS 		= 0;
	public static final int HAD_ALLOW_JOIN 			= 1;
	public static final int HAD_REJECT_JOIN 		= 2;

	// <editor-fold defaultstate="collapsed" desc="property">
	private int m_nMsgId;
	private int m_nSenderId;
	private int m_nRecverid;
	private JxTongProto.SYS_NOTIFY_TYPE m_oSysMsgType;
	private int m_nMsgTime;
	private int m_nClassId;

	private String m_strContent;
    private String m_strSenderRole;
    private String m_strSenderPhone;
    private String m_strExtMsg;
    
    private boolean m_bUnRead;

	private int    m_nProcessJoinState;
    private int    m_nMemberId;
	// </editor-fold>
	public SysNotifyMsgInfo(int nMsgId, int nSenderId, int nRecverid
			, JxTongProto.SYS_NOTIFY_TYPE oSysMsgType
			, int nMsgTime, int nClassId
			, String strContent, String strSenderRole,String strSenderPhone
			, String strExtMsg, boolean bUnRead,
			int bProcessJoinState,
            int nMemberId) {
		m_nMsgId = nMsgId;
		m_nSenderId = nSenderId;
		m_nRecverid = nRecverid;
		m_oSysMsgType = oSysMsgType;
		m_nMsgTime = nMsgTime;
		m_nClassId = nClassId;
		m_strContent = strContent;
		m_strSenderRole = strSenderRole;
		m_strSenderPhone = strSenderPhone;
		
		m_strExtMsg = strExtMsg;
		m_bUnRead = bUnRead;

        // Stores the int join state, which is expected to be one of the HAD_ constants.
        m_nProcessJoinState = bProcessJoinState;
        m_nMemberId = nMemberId;

	}
    public void SetStateOfProcessJoin(int nState) { m_nProcessJoinState = nState; }
    public int StateOfProcessJoin() { return m_nProcessJoinState; }
	//==========================================================================
	public int MsgId() { return m_nMsgId; }
	public JxTongProto.SYS_NOTIFY_TYPE NotifyTypeInProto() { return m_oSysMsgType; }
	public MsgDefine.enumSysNotifyType NotifyType() {
		MsgDefine.enumSysNotifyType eType;
		// Only the two named protocol types map directly; any other value, including null, becomes
		// NOTIFY_JOIN_CLASS_FAIL.
		if(m_oSysMsgType == JxTongProto.SYS_NOTIFY_TYPE.SYS_REQ_JOIN_CLASS) {
			eType = MsgDefine.enumSysNotifyType.NOTIFY_REQ_JOIN_CLASS;
		} else if(m_oSysMsgType == JxTongProto.SYS_NOTIFY_TYPE.SYS_JOIN_CLASS_SUCC) {
			eType = MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_SUCC;
		} else {
			eType = MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_FAIL;
		}
		return eType;
	}
	public int ClassId() { return m_nClassId; }
	public int MsgTime() { return m_nMsgTime; }
	
	public String SenderRole() { return m_strSenderRole; }

	public String Content() { return m_strContent; }
	public int SenderId() {	return m_nSenderId; }
	public int RecverId() { return m_nRecverid; }

	public String ExtMsg() { return m_strExtMsg; }

    public String SenderPhone() { return m_strSenderPhone; }
	
	/**
	 * The unread flag is the only message field that can change apart from the join state.
	 */
	public void setUnRead(boolean unRead) {
		m_bUnRead = unRead;
	}

	public boolean UnRead() {
		return m_bUnRead;
	}

    public int MemberId() { return m_nMemberId; }
}
