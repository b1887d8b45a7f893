/*
 * Builds a PublishReplyReq from one ReplyInfoData plus a token and member id, and parses the
 * PublishReplyRsp that comes back. The reply data is kept so a response handler can read it back
 * through TheReplyInfoData.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class PublishReplyRequest extends ReqBaseOfJiaXiaoTong {
	private static String PUBLISHREPLYREQEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".PublishReplyRequest";
	private String m_strToken;
	private ReplyInfoData m_oReplyInfoData;
	private int			 m_nMemberId;
	/**
	 * The member id is passed on its own, apart from the ReplyInfoData, and is written as the
	 * message's memberid.
	 */
	public PublishReplyRequest(int nReqId,ProtoBufRequest.CallBackWithReqObj oCallBack,String strToken,int nMemberid,ReplyInfoData oReplyInfoData){
		super(PUBLISHREPLYREQEST_TAG, nReqId, null, oCallBack);
		m_strToken = strToken;
		m_oReplyInfoData = oReplyInfoData;
		m_nMemberId = nMemberid;
	}
	
	public ReplyInfoData TheReplyInfoData(){
		return m_oReplyInfoData;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		JxTongProto.PublishReplyRsp oRsp = JxTongProto.PublishReplyRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.PublishReplyReq.Builder  oBuilder = JxTongProto.PublishReplyReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		oBuilder.setIClassId(m_oReplyInfoData.ClassId());
		oBuilder.setIMsgId(m_oReplyInfoData.MsgId());
		// DiscussId and RootDiscussid are both copied as they are; this code does not check how
		// they relate to each other.
		oBuilder.setIDiscussId(m_oReplyInfoData.DiscussId());
		oBuilder.setStrReplyContent(m_oReplyInfoData.Content());
		oBuilder.setRootDiscussid(m_oReplyInfoData.Root_discussid());
		oBuilder.setMemberid(m_nMemberId);
		JxTongProto.PublishReplyReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_PUBLISH_REPLY;
	}

}
