/*
 * Carries a password change for the account identified by a token: GenMsgContent packs the token,
 * old password and new password into a ModifyPassworkReq. GetMsgContentFromBytes parses the reply
 * bytes as a ModifyPassworkRsp, and ReqCmd tags the request with the password command.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class ModifyPassworkRequest  extends ReqBaseOfJiaXiaoTong
{
	private static String MODIFYPASSWORKREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".ModifyPassworkRequest";
	private String m_strOldPwd = null;
	private String m_strNewPwd = null;
	private String m_strToken = null;
	
	public ModifyPassworkRequest(int nReqId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken, String strOldPwd, String strNewPwd)
	{
		// Passes null for the third base argument, as the other requests in this package do.
		super(MODIFYPASSWORKREQUEST_TAG, nReqId, null, oCallBack);
		
		m_strToken = strToken;
		m_strOldPwd = strOldPwd;
		m_strNewPwd = strNewPwd;
	}
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		JxTongProto.ModifyPassworkRsp oRsp = JxTongProto.ModifyPassworkRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.ModifyPassworkReq.Builder oBuilder = JxTongProto.ModifyPassworkReq.newBuilder();
		// All three strings go straight to protobuf setters, which throw on null, so callers must
		// supply non-null values.
		oBuilder.setStrToken(m_strToken);
		oBuilder.setStrOldPwd(m_strOldPwd);
		oBuilder.setStrNewPwd(m_strNewPwd);
		JxTongProto.ModifyPassworkReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_MODIFY_PASSWORD;
	}
	
}
