/*
 * Sends the current version name to the server as a QueryNewVersionReq under CMD_QUERY_NEW_VERSION
 * and parses the reply bytes into a QueryNewVersionRsp.
 */
package com.midero.homeschool;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.network.common.ProtoBufRequest;

/**
 * 这是应用升级更新请求类，用于向服务器问询是否有新版本
 */
public class AppUpdateRequest extends ReqBaseOfJiaXiaoTong {
    private static String APPUPDATEREQUEST_TAG = "AppUpdateRequest";
    private String m_strVersionName ;
    public AppUpdateRequest(int nRequestId, String strVersionName ,ProtoBufRequest.CallBackWithReqObj oCallBack){
        super(APPUPDATEREQUEST_TAG,nRequestId, null, oCallBack);
        m_strVersionName = strVersionName;
    }

    @Override
    public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
        // parseFrom throws InvalidProtocolBufferException on malformed bytes, and the method
        // passes it on to its caller.
        JxTongProto.QueryNewVersionRsp oRsp = JxTongProto.QueryNewVersionRsp.parseFrom(byteRspContent);
        return oRsp;
    }

    @Override
    public AbstractMessageLite GenMsgContent() {
        JxTongProto.QueryNewVersionReq.Builder oBuilder = JxTongProto.QueryNewVersionReq.newBuilder();
        // Protobuf string setters throw NullPointerException on null, so a null version name fails
        // here when the message is built, not in the constructor.
        oBuilder.setVersion(m_strVersionName);
        JxTongProto.QueryNewVersionReq oReq = oBuilder.build();
        return oReq;
    }

    @Override
    public JxTongProto.CMD_DEF ReqCmd() {

        return JxTongProto.CMD_DEF.CMD_QUERY_NEW_VERSION;
    }
}
