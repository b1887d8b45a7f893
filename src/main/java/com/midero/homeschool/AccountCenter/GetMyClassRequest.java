/*
 * Requests the classes and roles of the account identified by a token and parses the reply.
 * GenMsgContent puts only the token into a GetMyClassReq, and ReqCmd marks it as CMD_GET_MY_CLASS.
 * GetMsgContentFromBytes parses the reply bytes into the GetMyClassRsp that GetMyClassLogicUtil
 * reads.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.GetMyClassReq;
import com.midero.homeschool.JxTongProto.GetMyClassRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

public class GetMyClassRequest extends ReqBaseOfJiaXiaoTong {
    private static String GETMYCLASSREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG+".GetMyClassRequest";

    public GetMyClassRequest(int nRequestId, CallBackWithReqObj oCallBack, String strToken) {
        super(GETMYCLASSREQUEST_TAG, nRequestId, null, oCallBack);
        m_strToken = strToken;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) 
        throws InvalidProtocolBufferException {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException to the caller
        // instead of returning a partial reply.
        GetMyClassRsp oRsp = GetMyClassRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        GetMyClassReq.Builder oBuilder = GetMyClassReq.newBuilder();
        oBuilder.setStrToken(m_strToken);

        GetMyClassReq oReq = oBuilder.build();
        return oReq;
    }

    @Override
    public CMD_DEF ReqCmd() {
        return CMD_DEF.CMD_GET_MY_CLASS;
    }

    private String m_strToken;
}
