/*
 * Asks the server for the member list of one class. The constructor keeps the token and class id,
 * and GenMsgContent copies both into a GetClassNumberReq. ReqCmd returns the get-class-member
 * command, and GetMsgContentFromBytes parses the reply as a GetClassNumberRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/**
 * 获取班级成员信息请求
 *
 */
public class GetClassMemberRequest extends ReqBaseOfJiaXiaoTong{
    public static String GETCLASSMEMBRREQUEST_TAG =  GlobalDefine.HOME_SCHOOL_TAG + ".GetClassMemberRequest";
    private int m_nClassId;
    private String m_strToken;

    public GetClassMemberRequest(int nReqId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken, int nClassId){
       super(GETCLASSMEMBRREQUEST_TAG, nReqId, null, oCallBack);
        m_nClassId = nClassId;
        m_strToken = strToken;
    }

    /**
     * Only the class id is sent, so a handler holding this request reads it here to know which
     * class the returned members belong to.
     */
    public int ClassId(){
        return m_nClassId;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.GetClassNumberRsp oRsp = JxTongProto.GetClassNumberRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        JxTongProto.GetClassNumberReq.Builder oBuilder = JxTongProto.GetClassNumberReq.newBuilder();
        oBuilder.setIClassId(m_nClassId);
        oBuilder.setStrToken(m_strToken);
        JxTongProto.GetClassNumberReq oReq = oBuilder.build();
        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_GET_CLASS_NUMBER;
    }
}
