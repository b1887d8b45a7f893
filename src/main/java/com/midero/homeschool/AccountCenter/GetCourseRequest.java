/*
 * Builds the server request for one class's courses of a given type and parses the reply. The
 * constructor stores the token, class id and course type. GenMsgContent copies these into a
 * GetCourseReq. ReqCmd tags the request as CMD_GET_CLASS_COURSE, and GetMsgContentFromBytes turns
 * the reply bytes into a GetCourseRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.GetCourseReq;
import com.midero.homeschool.JxTongProto.GetCourseRsp;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest.CallBackWithReqObj;

public class GetCourseRequest extends ReqBaseOfJiaXiaoTong {
    private static String GETCOURSEREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG +".GetCourseRequest";

    public GetCourseRequest(int nRequestId, CallBackWithReqObj oCallBack, String strToken,
        int nClassId, GetCourseReq.COURSE_TYPE emCourseType) {
        super(GETCOURSEREQUEST_TAG, nRequestId, null, oCallBack);
        m_strToken = strToken;
        m_nClassId = nClassId;
        m_emCourseType = emCourseType;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) 
        throws InvalidProtocolBufferException {
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, and this method
        // passes that to its caller instead of returning null.
        GetCourseRsp oRsp = GetCourseRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        // A fresh message is built from the stored fields on every call; a null token would make
        // the generated protobuf setter throw.
        GetCourseReq.Builder oBuilder = GetCourseReq.newBuilder();
        oBuilder.setIClassId(m_nClassId);
        oBuilder.setStrToken(m_strToken);
        oBuilder.setCourseType(m_emCourseType);
        
        GetCourseReq oReq = oBuilder.build();
        return oReq;
    }

    @Override
    public CMD_DEF ReqCmd() {
        return CMD_DEF.CMD_GET_CLASS_COURSE;
    }

    private String m_strToken;
    private int m_nClassId;
    private GetCourseReq.COURSE_TYPE m_emCourseType;
}
