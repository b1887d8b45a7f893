/*
 * Base class for protobuf HTTP requests in which each subclass supplies a command, a message body
 * and a body decoder. When a request is built, the encoded body is wrapped in a Header envelope
 * that also carries the command number and the app version. When a response arrives, the Header is
 * parsed and its command, error code and raw body are kept in an RspInfoOfMsg. The body is decoded
 * only when the error is OK or Fail. The request URL is read from the ServerConfig singleton at
 * construction, and ChangeServerUrl must be called to pick up a later server switch.
 */
package com.midero.homeschool;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto.CMD_DEF;
import com.midero.homeschool.JxTongProto.ErrType;
import com.midero.homeschool.JxTongProto.Header;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class ReqBaseOfJiaXiaoTong extends ProtoBufRequest{
	/**
	 * ParseMsg overwrites this for each response, and GetProtoRspFromInputStream reads it straight
	 * afterwards, so it holds only the most recently parsed response.
	 */
	private RspInfoOfMsg m_oRspInfoOfMsg = null;
	/**
	 * 
	 * @param strRequestTag 请求标志
	 * @param nRequestId 请求Id
	 * @param oHttpRequestField http请求头参数
	 * @param oCallBack 回调
	 */
	public ReqBaseOfJiaXiaoTong(String strRequestTag, int nRequestId,
			ArrayList<HttpRequestField> oHttpRequestField, CallBack oCallBack) {
		// The URL is captured once, here; a later SetServerIPAndPort does not reach this request
		// until ChangeServerUrl runs.
		super(ServerConfig.GetInstance().ServerUrl(), strRequestTag, nRequestId, oHttpRequestField,
				oCallBack);
	}
	public ReqBaseOfJiaXiaoTong(String strRequestTag, int nRequestId,
			ArrayList<HttpRequestField> oHttpRequestField, CallBackWithReqObj oCallBack) {
		super(ServerConfig.GetInstance().ServerUrl(), strRequestTag, nRequestId, oHttpRequestField,
				oCallBack);
	}
	/**
	 * Re-reads whatever URL ServerConfig holds now, for example after the user picked another
	 * server.
	 */
	public void ChangeServerUrl() {
		SetReqUrl(ServerConfig.GetInstance().ServerUrl());
	}
	/**
	 * The decoded content is attached after construction; it is null until then, and it stays null
	 * when the error code was neither OK nor Fail.
	 */
	public class RspInfoOfMsg{
		/**
		 * Holds the body as decoded by the subclass, so callers must cast it to the type that
		 * GetMsgContentFromBytes returns.
		 */
		private Object m_oRspContent = null;
		private CMD_DEF m_RspCmd;
		private ErrType m_RspErr;
		private byte[] m_bytesRspContent;
		public RspInfoOfMsg(CMD_DEF RspCmd, ErrType RspErr, byte[] bytesRspContent)
		{
			m_RspCmd = RspCmd;
			m_RspErr = RspErr;
			m_bytesRspContent = bytesRspContent;
		}
		public CMD_DEF Cmd()
		{
			return m_RspCmd;
		}
		public ErrType Err()
		{
			return m_RspErr;
		}
		public byte[] BytesRspContent() {
			return m_bytesRspContent;
		}
		public void SetRspContentObject(Object oRspContent)
		{
			m_oRspContent = oRspContent;
		}
		public Object RspContentObject()
		{
			return m_oRspContent;
		}
	}
	/**
	 * Wraps an already encoded body as the strContentBytes field of a Header and returns the
	 * serialized Header bytes together with their size.
	 */
	private ProtoBufferInfo GenerateMsgInfo(CMD_DEF cmd, ProtoBufferInfo oMsgContent)
	{
		Header.Builder oBuilder = Header.newBuilder();
		oBuilder.setICmd(cmd.getNumber());
		oBuilder.setIVer(GlobalDefine.INT_APP_VERSION);
		// copyFrom copies the whole array that GetBuf returns, so that array's length is taken as
		// the content length.
		ByteString oByteStrOfContent = ByteString.copyFrom(oMsgContent.GetBuf());
		oBuilder.setStrContentBytes(oByteStrOfContent);
		Header oHeader = oBuilder.build();
		ProtoBufferInfo oBufferInfo = new ProtoBufferInfo(oHeader.toByteArray(), oHeader.getSerializedSize());
		return oBufferInfo;
	}
	protected void ParseMsg(InputStream in) throws IOException
    {
		// parseFrom reads the stream to its end and throws InvalidProtocolBufferException, which
		// is an IOException, when the data is malformed.
		Header oRsp = Header.parseFrom(in);
		// Generated protobuf enum valueOf(int) returns null for a number it does not know, so
		// Cmd() and Err() can be null.
		CMD_DEF oRspCmd = CMD_DEF.valueOf(oRsp.getICmd());
		ErrType oRspErr = ErrType.valueOf(oRsp.getIErrCode());
		byte[] oBytesRspContent = oRsp.getStrContentBytes().toByteArray();
		m_oRspInfoOfMsg = new RspInfoOfMsg(oRspCmd, oRspErr, oBytesRspContent);
    }
	@Override
	protected ProtoBufferInfo GenerateProtoBufferInfo() {
		AbstractMessageLite oContent = GenMsgContent();
		// GenMsgContent is called again each time the buffer is generated, so a subclass must be
		// able to rebuild its body repeatedly.
		ProtoBufferInfo oContentBufInfo = new ProtoBufferInfo(oContent.toByteArray(), oContent.getSerializedSize());
		return GenerateMsgInfo(ReqCmd(), oContentBufInfo);
	}
	@Override
	protected Object GetProtoRspFromInputStream(InputStream in) throws IOException {
		ParseMsg(in);
		Object o = null;
		ErrType err = m_oRspInfoOfMsg.Err();
		// Only these two codes carry a body to decode. Any other code, or a null from an unknown
		// number, leaves the content null.
		if (err == ErrType.Err_OK || err == ErrType.Err_Fail) {
			o = GetMsgContentFromBytes(m_oRspInfoOfMsg.BytesRspContent());
		}
		m_oRspInfoOfMsg.SetRspContentObject(o);
		return m_oRspInfoOfMsg;
	}
	/**
	 * The command whose number goes into the request Header.
	 */
	public abstract CMD_DEF ReqCmd();
	public abstract AbstractMessageLite GenMsgContent();
	/**
	 * Turns the raw response body into the subclass's message type; a parse failure propagates to
	 * the caller as an IOException.
	 */
	public abstract Object GetMsgContentFromBytes(byte[] bytesContent) throws InvalidProtocolBufferException;
}
