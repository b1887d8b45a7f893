/*
 * Fetches messages for one class from the server, filtered by message type, a time range and a
 * member id. All six parameters are fixed at construction. GenMsgContent copies them unchanged
 * into a GetClassMsgReq, ReqCmd returns the get-class-message command, and GetMsgContentFromBytes
 * parses the reply as a GetClassMsgRsp. The getters expose the message type, class id, member id
 * and start time so a handler holding the request can tell which query a reply answers; the end
 * time has no getter.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class GetClassMsgRequest extends ReqBaseOfJiaXiaoTong {
    private static String GETCLASSMSGREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".GetClassMsgRequest";

    /**
     * The time bounds are ints and are sent unchanged; nothing here checks that the start comes
     * before the end.
     */
    public GetClassMsgRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken, int nClassId
                                                                , int nMsgType, int nGetTimeFrom, int nGetTimeTo, int nMemberId) {
        super(GETCLASSMSGREQUEST_TAG, nRequestId, null, oCallBack);

        m_strToken = strToken;
        m_nClassId = nClassId;
        m_nMsgType = nMsgType;
        m_nGetTimeFrom = nGetTimeFrom;
        m_nGetTimeTo = nGetTimeTo;
        m_nMemberId = nMemberId;
    }

    public int MsgType(){
        return m_nMsgType;
    }

    public int ClassId(){
        return m_nClassId;
    }

    public int MemberId(){
        return m_nMemberId;
    }

    public int GetTimeFrom(){
        return m_nGetTimeFrom;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.GetClassMsgRsp oRsp = JxTongProto.GetClassMsgRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        JxTongProto.GetClassMsgReq.Builder oBuilder = JxTongProto.GetClassMsgReq.newBuilder();
        oBuilder.setStrToken(m_strToken);
        oBuilder.setIClassId(m_nClassId);
        oBuilder.setIMsgType(m_nMsgType);
        oBuilder.setIGetTimeFrom(m_nGetTimeFrom);
        oBuilder.setIGetTimeTo(m_nGetTimeTo);
        oBuilder.setMemberid(m_nMemberId);

        JxTongProto.GetClassMsgReq oReq = oBuilder.build();

        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_GET_CLASS_MSG;
    }

    private String m_strToken;
    private int m_nClassId;
    private int m_nMsgType;
    private int m_nGetTimeFrom;
    private int m_nGetTimeTo;
    private int m_nMemberId;
}
