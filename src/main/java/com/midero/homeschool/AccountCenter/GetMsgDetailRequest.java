/*
 * Asks the server for the detail of one message in a class and parses the reply. The constructor
 * stores the class id, message id and token. GenMsgContent copies them into a GetMsgDetailReq,
 * ReqCmd marks it as CMD_GET_MSG_DETAIL, and GetMsgContentFromBytes parses the bytes into a
 * GetMsgDetailRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.GetMsgDetailReq;
import com.midero.homeschool.JxTongProto.GetMsgDetailRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

public class GetMsgDetailRequest extends ReqBaseOfJiaXiaoTong {
    private static String GETMSGDETAILREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG+".GetMsgDetailRequest";

    public GetMsgDetailRequest(int nRequestId, CallBackWithReqObj oCallBack, int nClassId,
            int nMsgId, String strToken) {
        super(GETMSGDETAILREQUEST_TAG, nRequestId, null, oCallBack);
        m_nClassId = nClassId;
        m_nMsgId = nMsgId;
        m_strToken = strToken;
    }

    /**
     * Exposes the ids the request was built with, so code that holds this request object when the
     * reply arrives can read them back.
     */
    public int ClassId() {
        return m_nClassId;
    }

    public int MsgId() {
        return m_nMsgId;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which goes on to
        // the caller.
        GetMsgDetailRsp oRsp = GetMsgDetailRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        GetMsgDetailReq.Builder oBuilder = GetMsgDetailReq.newBuilder();
        oBuilder.setStrToken(m_strToken);
        oBuilder.setIMsgId(m_nMsgId);
        oBuilder.setIClassId(m_nClassId);
        GetMsgDetailReq oReq = oBuilder.build();
        return oReq;
    }

    @Override
    public CMD_DEF ReqCmd() {
        return CMD_DEF.CMD_GET_MSG_DETAIL;
    }

    private int m_nClassId;
    private int m_nMsgId;
    private String m_strToken;
}
