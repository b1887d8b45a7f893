/*
 * Wraps the request that deletes a named course from a class. The constructor keeps the token,
 * class id and course name, and GenMsgContent copies all three into a DelCourseReq. ReqCmd returns
 * the delete-course command, and GetMsgContentFromBytes parses the reply into a DelCourseRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/**
 * 删除课程请求
 *
 */
public class DelCourseRequest extends ReqBaseOfJiaXiaoTong {
    private static String DELCOURSEREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".DelCourseRequest";

    /**
     * The token comes before the class id here, which is the reverse of GetCourseListRequest's
     * argument order.
     */
    public DelCourseRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken,int nClassId,String strCourse) {
        super(DELCOURSEREQUEST_TAG, nRequestId, null, oCallBack);
        m_strToken = strToken;
        m_nClassId = nClassId;
        m_strCourse=strCourse;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.DelCourseRsp oRsp = JxTongProto.DelCourseRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        // The course is picked by its name together with the class id; no course id is sent.
        JxTongProto.DelCourseReq.Builder oBuilder = JxTongProto.DelCourseReq.newBuilder();
        oBuilder.setIClassId(m_nClassId);
        oBuilder.setStrToken(m_strToken);
        oBuilder.setStrCourseName(m_strCourse);
        JxTongProto.DelCourseReq oReq = oBuilder.build();

        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_DEL_COURSE;
    }

    private String m_strToken ;
    private int m_nClassId;
    private String m_strCourse;
}
