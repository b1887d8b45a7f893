/*
 * Builds the protobuf request that updates the user's profile, and decodes the server's reply. The
 * request carries the token, default icon id, gender, real name and, when present, a custom icon
 * URL, all given to the constructor. The accessors return those same values unchanged.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class UpdateUserInfoRequest extends ReqBaseOfJiaXiaoTong{
	/**
	 * Log tag made from the shared home-school tag and handed to the base constructor.
	 */
	private static String UPDATEUSERINFOREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".UpdateUserInfoRequest";
	private String m_strToken;
	private int m_nDefaultIconId;
	private String m_strRealName;
	/**
	 * Held as the enum but sent as its number, not as the enum itself.
	 */
	private JxTongProto.GENDER m_oGender;
	private String m_strCustomIconUrl;
	
	public UpdateUserInfoRequest(int nReqId, ProtoBufRequest.CallBackWithReqObj oCallBack,
			String strToken
			,int nDefaultIconId, String strRealName, JxTongProto.GENDER oGender, String strCustomIconUrl) {
		super(UPDATEUSERINFOREQUEST_TAG, nReqId,null, oCallBack);
		this.m_strToken = strToken;
		m_nDefaultIconId = nDefaultIconId;
		m_strRealName = strRealName;
		m_oGender = oGender;
		m_strCustomIconUrl = strCustomIconUrl;
	}
	
	/**
	 * Returns the icon id exactly as it was given to the constructor.
	 */
	public int DefaultIconId() {
		return m_nDefaultIconId;
	}

	public String RealName(){
		return m_strRealName;
	}
	public JxTongProto.GENDER Gender(){
		return m_oGender;
	}
	public String CustomIconUrl(){
		return this.m_strCustomIconUrl;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		// Throws InvalidProtocolBufferException if the bytes are not a valid UpdateUserInfoRsp.
		JxTongProto.UpdateUserInfoRsp oRsp = JxTongProto.UpdateUserInfoRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	/* (non-Javadoc)
	 * @see com.midero.homeschool.ReqBaseOfJiaXiaoTong#GenMsgContent()
	 */
	@Override
	public AbstractMessageLite GenMsgContent() {
		// Generated protobuf string setters throw NullPointerException on null, so the token and
		// real name must be non-null here. Gender must be non-null too, because getNumber is
		// called on it.
		JxTongProto.UpdateUserInfoReq.Builder oBuilder = JxTongProto.UpdateUserInfoReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		oBuilder.setIIconId(m_nDefaultIconId);
		// The request field is an integer, so the enum's wire number is sent.
		oBuilder.setIGender(m_oGender.getNumber());
		oBuilder.setStrRealName(m_strRealName);
		// A null custom icon URL leaves the field unset, so it is left out of the request.
		if (m_strCustomIconUrl != null) {
			oBuilder.setStrIconUrl(m_strCustomIconUrl);
		}
		JxTongProto.UpdateUserInfoReq oReq = oBuilder.build();
		return oReq;
	}


	/* (non-Javadoc)
	 * @see com.midero.homeschool.ReqBaseOfJiaXiaoTong#ReqCmd()
	 */
	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		// Command code that tells the server to treat this message as a user-info update.
		return JxTongProto.CMD_DEF.CMD_UPDATE_USER_INFO;
	}
	
}
