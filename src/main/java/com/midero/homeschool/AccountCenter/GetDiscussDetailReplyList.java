/*
 * Requests more second-level replies under one root discussion of a message, limited to a time
 * window, and parses the reply. The constructor stores the token, the message, class and root
 * discussion ids, the from and to times, and a UI callback. GenMsgContent copies the six request
 * values into a GetMoreSecondLevelDiscussReq, and ReqCmd marks it as
 * CMD_GET_MORE_SECOND_LEVEL_DISCUSS. The UI callback is never sent; it only rides along so that
 * whoever handles the response can fetch it through GetUiCallBack.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.GetMoreSecondLevelDiscussReq;
import com.midero.homeschool.JxTongProto.GetMoreSecondLevelDiscussRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class GetDiscussDetailReplyList extends ReqBaseOfJiaXiaoTong {
	private static String strRequestTag = GlobalDefine.HOME_SCHOOL_TAG + ".GetDiscussDetailReplyList";
	public GetDiscussDetailReplyList(int nRequestId,
			ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken,
			int nMsgid, int nClassId, int nRoot_discussid, int nFrom_time,
			int nTo_time,IGetMoreSecondLevelDiscuss oUiCallBack) {
		super(strRequestTag, nRequestId, null, oCallBack);
		token = strToken;
		msgid = nMsgid;
		classid = nClassId;
		root_discussid = nRoot_discussid;
		from_time = nFrom_time;
		to_time = nTo_time;
		mUiCallBack = oUiCallBack;
	}

	private String token;
	private int msgid;
	private int classid;
	private int root_discussid;
	/**
	 * from_time and to_time go into the message unchanged; nothing here checks that from_time is
	 * not later than to_time.
	 */
	private int from_time;
	private int to_time;
	private IGetMoreSecondLevelDiscuss mUiCallBack;
	
	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		GetMoreSecondLevelDiscussRsp oRsp = GetMoreSecondLevelDiscussRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		GetMoreSecondLevelDiscussReq.Builder builder = GetMoreSecondLevelDiscussReq.newBuilder();
		builder.setToken(token);
		builder.setMsgid(msgid);
		builder.setClassid(classid);
		builder.setRootDiscussid(root_discussid);
		builder.setFromTime(from_time);
		builder.setToTime(to_time);
		
		return builder.build();
	}

	@Override
	public CMD_DEF ReqCmd() {
		return CMD_DEF.CMD_GET_MORE_SECOND_LEVEL_DISCUSS;
	}

	public IGetMoreSecondLevelDiscuss GetUiCallBack() {
		return mUiCallBack;
	}
}
