/*
 * Holds one feedback submission and converts it to and from the wire format. The constructor keeps
 * the token, feedback text and contact, and GenMsgContent copies them into a FeedbackReq. ReqCmd
 * names the feedback command, and GetMsgContentFromBytes parses the reply as a FeedbackRsp.
 */
package com.midero.homeschool.AccountCenter;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

public class FeedBackRequest extends ReqBaseOfJiaXiaoTong {
    private static String FEEDBACKREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".FeedBackRequest";

    public FeedBackRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken, String strFeedBackContent, String strContact) {
        super(FEEDBACKREQUEST_TAG, nRequestId, null, oCallBack);
        m_strToken = strToken;
        m_strFeedBackContent = strFeedBackContent;
        m_strContact = strContact;
        // A missing contact is replaced by a fixed non-empty placeholder, because generated
        // protobuf setters throw on null. The token and feedback text get no such fallback.
        if(m_strContact == null){
            m_strContact = "jj";    //如果未填，给联系方式设一任意非空数值
        }
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        JxTongProto.FeedbackRsp oRsp = JxTongProto.FeedbackRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        // All three fields are set on the builder here, so every value reaching this point must be
        // non-null.
        JxTongProto.FeedbackReq.Builder oBuilder = JxTongProto.FeedbackReq.newBuilder();
        oBuilder.setStrToken(m_strToken);
        oBuilder.setStrContent(m_strFeedBackContent);
        oBuilder.setStrContact(m_strContact);

        JxTongProto.FeedbackReq oReq = oBuilder.build();

        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {
        return JxTongProto.CMD_DEF.CMD_FEEDBACK;
    }

    private String m_strToken;
    private String m_strFeedBackContent;
    private String m_strContact;
}
