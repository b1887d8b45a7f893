/*
 * Turns one MsgInfoData into a PublishMsgReq for the server and parses the PublishMsgRsp that
 * comes back. GenMsgContent always copies the scalar fields: class id, type, title, response flag,
 * visibility type, content and member id. It then adds each optional part (files, audio and the
 * visibility lists) only when that part is present and not empty. The MsgInfoData given to the
 * constructor stays readable through TheMsgInfoData, so a response handler can see which message
 * was published.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class PublishMsgRequest  extends ReqBaseOfJiaXiaoTong {
	private static String PUBLISHMSGREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".PublishMsgRequest";
	private String m_strToken;
	private MsgInfoData m_oMsg;
	public PublishMsgRequest(int nReqId,ProtoBufRequest.CallBackWithReqObj oCallBack,String strToken,MsgInfoData oMsgInfoData){
		super(PUBLISHMSGREQUEST_TAG, nReqId, null, oCallBack);
		m_strToken = strToken;
		m_oMsg = oMsgInfoData;
	}
	
	public MsgInfoData TheMsgInfoData(){
		return m_oMsg;
	}
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent)
			throws InvalidProtocolBufferException {
		JxTongProto.PublishMsgRsp oRsp = JxTongProto.PublishMsgRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.PublishMsgReq.Builder oBuilder = JxTongProto.PublishMsgReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		// m_oMsg must not be null, since every call below is made on it.
		oBuilder.setIClassId(m_oMsg.ClassId());
		oBuilder.setIMsgType(m_oMsg.MsgTypeVal());
		oBuilder.setStrTitle(m_oMsg.Title());
		oBuilder.setBNeedResponse(m_oMsg.NeedReadSponse());
		oBuilder.setIVisibleType(m_oMsg.VisibleType());
		oBuilder.setStrContent(m_oMsg.Content());
		oBuilder.setMemberid(m_oMsg.MemberId());
		// File URLs are added in list order; a null or empty list adds none, so the repeated field
		// stays empty.
		if(m_oMsg.ArrOfFileUrl() != null && m_oMsg.ArrOfFileUrl().size() > 0){
			int nFileCnt = m_oMsg.ArrOfFileUrl().size(); 
			for(int nIndex = 0;nIndex < nFileCnt;++ nIndex){
				oBuilder.addStrFileUrl(m_oMsg.ArrOfFileUrl().get(nIndex));
			}
		}
		
		// Audio is attached only when the voice object exists, its duration is nonzero and its URL
		// is not empty; for example, duration 0 with a valid URL sends no audio. When the duration
		// is nonzero, VoiceUrl must not be null, because isEmpty is called on it.
		if(m_oMsg.Voice() != null && m_oMsg.Voice().Dur() != 0 && !m_oMsg.Voice().VoiceUrl().isEmpty() ){
			JxTongProto.AudioInfo.Builder oAudioBuilder  = JxTongProto.AudioInfo.newBuilder();
			oAudioBuilder.setStrVoleUrl(m_oMsg.Voice().VoiceUrl());
			oAudioBuilder.setIAudioDuration(m_oMsg.Voice().Dur());
			JxTongProto.AudioInfo oAudio = oAudioBuilder.build();
			oBuilder.setOAudio(oAudio);
		}
		// Account ids and member ids go into two separate repeated fields, each filled on its own;
		// this code does not pair them by index or check that their lengths match.
		if(m_oMsg.ArrOfVisiblePeoples() != null && m_oMsg.ArrOfVisiblePeoples().size() != 0){
			int nCntVisiblePeople = m_oMsg.ArrOfVisiblePeoples().size();
			for(int nIndex = 0;nIndex < nCntVisiblePeople;++ nIndex){
				int nAccountId = m_oMsg.ArrOfVisiblePeoples().get(nIndex);
				oBuilder.addArVisiblePeople(nAccountId);
			}
		}
		if(m_oMsg.ArrOfVisiblePeopleMemberId() != null && m_oMsg.ArrOfVisiblePeopleMemberId().size() != 0){
			int nCntVisiblePeople = m_oMsg.ArrOfVisiblePeopleMemberId().size();
			for(int nIndex = 0;nIndex < nCntVisiblePeople;++ nIndex){
				int nMemberId = m_oMsg.ArrOfVisiblePeopleMemberId().get(nIndex);
				oBuilder.addArMemberid(nMemberId);
			}
		}
		
		// Students and teachers who have not joined are sent as plain name strings, not ids.
		if(m_oMsg.ArrOfVisibleStudentOfNotJoined() != null && m_oMsg.ArrOfVisibleStudentOfNotJoined().size() != 0){
			int nCntVisibleStudent = m_oMsg.ArrOfVisibleStudentOfNotJoined().size();
			for(int nIndex = 0;nIndex < nCntVisibleStudent;++ nIndex){
				String strName = m_oMsg.ArrOfVisibleStudentOfNotJoined().get(nIndex);
				oBuilder.addStrStu(strName);
			}
		}
		
		if(m_oMsg.ArrOfVisibleTeacherOfNotJoined() != null && m_oMsg.m_arVisibleTeacherOfNotJoined.size() != 0){
			int nCntVisibleTeacher = m_oMsg.ArrOfVisibleTeacherOfNotJoined().size();
			for(int nIndex = 0;nIndex < nCntVisibleTeacher;++ nIndex){
				String strName = m_oMsg.ArrOfVisibleTeacherOfNotJoined().get(nIndex);
				oBuilder.addStrTeacher(strName);
			}
		}
		JxTongProto.PublishMsgReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_PUBLISH_MSG;
	}

}
