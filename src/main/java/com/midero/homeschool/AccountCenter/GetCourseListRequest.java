/*
 * Requests the course list of one class. The constructor keeps the class id and token, and
 * GenMsgContent puts both into a GetCourseListReq. ReqCmd returns the get-course-list command, and
 * GetMsgContentFromBytes parses the reply as a GetCourseListRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/**
 * 获取课程列表请求
 *
 */
public class GetCourseListRequest extends ReqBaseOfJiaXiaoTong{
    private static String GETCOURSELISTREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".GetCourseListRequest";

    /**
     * The class id comes before the token here, which is the reverse of DelCourseRequest and
     * GetClassMemberRequest.
     */
    public GetCourseListRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, int nClassId,String strToken) {
        super(GETCOURSELISTREQUEST_TAG, nRequestId, null, oCallBack);
        m_nClassId = nClassId;
        m_strToken=strToken;
    }

    /**
     * Only the class id identifies the query, so a handler holding the request reads it here to
     * know which class the returned courses belong to.
     */
    public int ClassId(){
        return m_nClassId;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.GetCourseListRsp oRsp = JxTongProto.GetCourseListRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        JxTongProto.GetCourseListReq.Builder oBuilder = JxTongProto.GetCourseListReq.newBuilder();
        oBuilder.setIClassId(m_nClassId);
        oBuilder.setStrToken(m_strToken);
        // The last-update time is always sent as 0, because this class keeps no earlier update
        // time to send.
        oBuilder.setILastUpdateTime(0);
        JxTongProto.GetCourseListReq oReq = oBuilder.build();

        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_GET_COURSE_LIST;
    }

    private int m_nClassId;
    private String m_strToken;
}
