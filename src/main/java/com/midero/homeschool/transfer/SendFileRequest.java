/*
 * Builds the protobuf message for one chunk of an upload and parses the server's reply. The
 * constructor stores the token, remote file name, file type, total size, offset and chunk bytes.
 * The overrides supply ReqBaseOfJiaXiaoTong with the request body, the CMD_SEND_FILE command and a
 * parser that turns reply bytes into a SendFileRsp.
 */
package com.midero.homeschool.transfer;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.network.common.ProtoBufRequest;

/** 直接上传二进制数据的请求
 * 
 *
 */
public class SendFileRequest extends ReqBaseOfJiaXiaoTong {
	private String m_strToken;
	private JxTongProto.FileType file_type;
	private String m_strFileName;
	private int m_nFileSize;
	private int m_nOffset;
	/**
	 * Stored by reference, so the caller must not change the buffer until GenMsgContent has run.
	 */
	private byte[] m_bytesOfContent;
	private int m_nContentLen;
	private final static String SENDFILEREQUEST_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".SendFileRequest";
	public SendFileRequest(int nRequestId, ProtoBufRequest.CallBackWithReqObj oCallBack, String strToken,
			final JxTongProto.FileType ofile_type, String strFileName, int nFileSize, int nOffset,
			final byte[] bytesOfContent, int nContentLen) {
		super(SENDFILEREQUEST_TAG, nRequestId, null, oCallBack);
		m_strToken = strToken;
		file_type = ofile_type;
		m_strFileName = strFileName;
		m_nFileSize = nFileSize;
		m_nOffset = nOffset;
		m_bytesOfContent = bytesOfContent;
		m_nContentLen = nContentLen;
	}

	@Override
	public Object GetMsgContentFromBytes(byte[] byteRspContent) throws InvalidProtocolBufferException {
		// Malformed reply bytes throw InvalidProtocolBufferException to the caller.
		JxTongProto.SendFileRsp oRsp = JxTongProto.SendFileRsp.parseFrom(byteRspContent);
		return oRsp;
	}

	@Override
	public AbstractMessageLite GenMsgContent() {
		JxTongProto.SendFileReq.Builder oBuilder = JxTongProto.SendFileReq.newBuilder();
		oBuilder.setStrToken(m_strToken);
		oBuilder.setStrFileName(m_strFileName);
		// The total file size and this chunk's starting byte, repeated on every chunk of the same
		// file.
		oBuilder.setIFileSize(m_nFileSize);
		oBuilder.setIOffset(m_nOffset);
		oBuilder.setFileType(this.file_type);
		// Copies only the first m_nContentLen bytes, so a short final chunk does not send stale
		// bytes left over in the reused buffer.
		oBuilder.setOFileData(ByteString.copyFrom(m_bytesOfContent, 0, m_nContentLen));		
		JxTongProto.SendFileReq oReq = oBuilder.build();
		return oReq;
	}

	@Override
	public JxTongProto.CMD_DEF ReqCmd() {
		return JxTongProto.CMD_DEF.CMD_SEND_FILE;
	}
	
	
}
