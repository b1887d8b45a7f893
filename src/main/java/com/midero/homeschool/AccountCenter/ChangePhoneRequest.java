/*
 * Describes a change-phone call to the server. The constructor stores the token, password, SMS
 * code, new phone and old phone. GenMsgContent copies all of these except the old phone into a
 * ChangePhoneReq, and ReqCmd tags the request with CMD_CHANGE_PHONE. GetMsgContentFromBytes turns
 * the reply bytes into a ChangePhoneRsp, and the callback can read both numbers back through
 * NewPhone() and OldPhone().
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/**
 * 修改手机号的请求
 * */
public class ChangePhoneRequest extends ReqBaseOfJiaXiaoTong {
    private static String CHANGEPHONEREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".ChangePhoneRequest";

    private String m_strOldPhone;
    private String m_strNewPhone;
    private String m_strToken;
    private String m_strPwd;
    private String m_strSmsCode;

    public String NewPhone(){
        return m_strNewPhone;
    }

    public String OldPhone(){
        return m_strOldPhone;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.ChangePhoneRsp oRsp = JxTongProto.ChangePhoneRsp.parseFrom(byteRspContent);

        return oRsp;
    }

    public ChangePhoneRequest(int nReqId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken, String strPwd, String strSmsCode, String strNewPhone, String strOldPhone) {
        super(CHANGEPHONEREQUEST_TAG, nReqId, null, oCallBack);

        m_strToken = strToken;
        m_strPwd = strPwd;
        m_strSmsCode = strSmsCode;
        m_strNewPhone = strNewPhone;
        m_strOldPhone = strOldPhone;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        JxTongProto.ChangePhoneReq.Builder oBuilder = JxTongProto.ChangePhoneReq.newBuilder();
        oBuilder.setStrNewPhone(m_strNewPhone);
        oBuilder.setStrPwd(m_strPwd);
        oBuilder.setStrToken(m_strToken);
        // The SMS code goes into the strVeryCode field.
        oBuilder.setStrVeryCode(m_strSmsCode);

        JxTongProto.ChangePhoneReq oReq = oBuilder.build();

        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_CHANGE_PHONE;
    }
}
