/*
 * Builds and parses the network request that removes one member from a class. The constructor
 * stores the member record and session token. GenMsgContent later copies the member's name, class
 * id and member id, plus the token, into a DelClassNumberReq and marks whether the member is a
 * student. ReqCmd supplies the delete-member command id, and GetMsgContentFromBytes parses the
 * reply bytes into a DelClassNumberRsp.
 */
package com.midero.homeschool.AccountCenter;

import android.util.Log;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/**
 * 删除班级成员请求
 *
 */
public class DelClassMemRequest extends ReqBaseOfJiaXiaoTong {
    private static String DELCLASSMEMREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".DelClassMemRequest";

    public DelClassMemRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, ClassMemInfo oInfo, String strToken) {
        super(DELCLASSMEMREQUEST_TAG, nRequestId, null, oCallBack);
        m_oInfoOfClassMem = oInfo;
        m_strToken = strToken;
    }

    /**
     * Returns the member record given to the constructor, so code that receives this request
     * object back in a callback can tell which member the reply is about.
     */
    public ClassMemInfo ClassMemInfoToDel() {
        return m_oInfoOfClassMem;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.DelClassNumberRsp oRsp = JxTongProto.DelClassNumberRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        JxTongProto.DelClassNumberReq.Builder oBuilder = JxTongProto.DelClassNumberReq.newBuilder();

        // 0: 学生, 1: 老师
        if(m_oInfoOfClassMem.RoleType() == 0){
            oBuilder.setBStudent(true);
        }
        else if(m_oInfoOfClassMem.RoleType() == 1){
            oBuilder.setBStudent(false);
        }else{
            assert false;
            Log.e(DELCLASSMEMREQUEST_TAG, "role type is headteacher, err");
        }

        oBuilder.setStrName(m_oInfoOfClassMem.KeyName());
        oBuilder.setStrToken(m_strToken);
        oBuilder.setIClassId(m_oInfoOfClassMem.ClassId());
        oBuilder.setMemberid(m_oInfoOfClassMem.MemberId());

        JxTongProto.DelClassNumberReq oReq = oBuilder.build();

        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_DEL_CLASSNUMBER;
    }

    private String m_strToken;
    ClassMemInfo  m_oInfoOfClassMem;
}
