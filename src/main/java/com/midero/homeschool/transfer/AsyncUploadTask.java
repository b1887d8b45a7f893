/*
 * Uploads a local file to the server in chunks on a background thread, then reports the outcome
 * and the download URL the server returned to an IUploadCallBack. UploadFile hashes the file to
 * build the remote name and reads the file 10 KB at a time. It hands each chunk to
 * UploadBufToServer, which sends a SendFileRequest on the current thread and retries network
 * failures under CommonNetworkRetryStrategy. The three request callbacks write the shared field
 * m_nUploadBufResult, and UploadBufToServer reads that field after each send. onPostExecute then
 * maps the final code to an enumUploadResult on the main thread.
 */
package com.midero.homeschool.transfer;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.ReqBaseOfJiaXiaoTong;
import com.midero.homeschool.define.GlobalDefine;
import com.midero.homeschool.util.FileUtil;
import com.midero.network.common.CommonNetworkRetryStrategy;
import com.midero.network.common.ProtoBufRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** 异步上传任务
 * 
 * @notice 本类非静态类，注意activity销毁的内存泄漏问题
 *
 */
public class AsyncUploadTask extends AsyncTask<String, Integer, Integer> implements ProtoBufRequest.CallBackWithReqObj{
	private static final int SUC = 0;
	private static final int INVALID_URL_STR = 2;
	private static final int NETWORK_FAIL = 3;	
	private static final int SRC_FILE_NOT_FOUND = 5;
	private static final int READ_FILE_ERR = 6;
	private static final int SEVER_INTERNAL_ERR = 7;
	
	/**
	 * A 25,000-byte file whose reads fill the buffer goes out as chunks of 10240, 10240 and 4520
	 * bytes, at offsets 0, 10240 and 20480.
	 */
	private static final int READ_BUF_SIZE = 1024 * 10;
	
	private IUploadCallBack m_oCallBack;	
	private String m_strFullPathOfLocalFile;
	private int m_nReqId;	
	/**
	 * Overwritten by every successful chunk reply, so the callback receives the URL from the last
	 * chunk. It stays null when no chunk succeeds.
	 */
	private String m_strDstFileFullPath = null;
	/**
	 * Written by the request callbacks and read by UploadBufToServer right after each send, so it
	 * holds the result of the latest chunk attempt.
	 */
	private int m_nUploadBufResult;
	/**
	 * One instance serves the whole task and is reset at the start of each UploadBufToServer call.
	 */
	private CommonNetworkRetryStrategy m_oNetworkRetryStrategy;
	private String m_strToken;
	private JxTongProto.FileType m_file_type;

	private final String ASYNCUPLOADTASK_TAG = GlobalDefine.HOME_SCHOOL_TAG + ".AsyncUploadTask";
	
	public AsyncUploadTask(int nReqId, final String strToken,
			JxTongProto.FileType file_type, final String strFullPathOfLocalFile,
			IUploadCallBack oCallBack){
		m_nReqId = nReqId;	
		m_strFullPathOfLocalFile = strFullPathOfLocalFile;
		m_oCallBack = oCallBack;
		m_oNetworkRetryStrategy = new CommonNetworkRetryStrategy();
		m_strToken = strToken;
		m_file_type = file_type;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int nResult = UploadFile();
		return nResult;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// Passed even on failure, when it holds null or the URL from the last chunk that
		// succeeded.
		String strDstFileFullPath = m_strDstFileFullPath;
		// SEVER_INTERNAL_ERR has no case of its own, so server errors reach the caller as
		// Upload_fail_with_other.
		switch(result){
			case SUC:
				m_oCallBack.OnUploadResult(m_nReqId, m_strFullPathOfLocalFile, strDstFileFullPath, IUploadCallBack.enumUploadResult.Upload_suc);
				break;
			case INVALID_URL_STR:
				m_oCallBack.OnUploadResult(m_nReqId, m_strFullPathOfLocalFile, strDstFileFullPath, IUploadCallBack.enumUploadResult.Upload_fail_with_invalidurl);
				break;
			case NETWORK_FAIL:
				m_oCallBack.OnUploadResult(m_nReqId, m_strFullPathOfLocalFile, strDstFileFullPath, IUploadCallBack.enumUploadResult.Upload_fail_with_network);
				break;
			case SRC_FILE_NOT_FOUND:
				m_oCallBack.OnUploadResult(m_nReqId, m_strFullPathOfLocalFile, strDstFileFullPath, IUploadCallBack.enumUploadResult.Upload_fail_with_invalid_src_path);
				break;
			case READ_FILE_ERR:
				m_oCallBack.OnUploadResult(m_nReqId, m_strFullPathOfLocalFile, strDstFileFullPath, IUploadCallBack.enumUploadResult.Upload_fail_with_read_src);
				break;
			default:
				m_oCallBack.OnUploadResult(m_nReqId, m_strFullPathOfLocalFile, strDstFileFullPath, IUploadCallBack.enumUploadResult.Upload_fail_with_other);
				break;
		}
	}
	
	private String m_strFileName;
	
	private int UploadFile(){
		String strFileMd5;
		try {
			// An unreadable source fails here, before any data is sent; the digest becomes part of
			// the remote file name.
			strFileMd5 = FileUtil.FileMD5(m_strFullPathOfLocalFile);
		} catch (IOException e1) {
			return SRC_FILE_NOT_FOUND;
		}
		// Kept in a field because UploadBufToServer builds every chunk request with it.
		m_strFileName = GenDstFileName(m_strFullPathOfLocalFile, strFileMd5);
		
		final FileInputStream fIn;
		try {
			fIn = new FileInputStream(m_strFullPathOfLocalFile);
		} catch (FileNotFoundException e) {
			return SRC_FILE_NOT_FOUND;
		}
		//while变量
		int nLen = 0;
		byte[] buf = new byte[READ_BUF_SIZE];
		int nOffset = 0;
		// available() gives the total size sent with every chunk. If it reports 0, because the
		// file is empty or the helper swallowed an IOException, the upload ends as READ_FILE_ERR
		// before any request is made.
		int nFileSize = GetFileSizeFromFileInputStream(fIn);
		if(nFileSize == 0){
			CloseInputStream(fIn);
			return READ_FILE_ERR;
		}
		int nRet;
		while(true){
			try {
				// read may return fewer than READ_BUF_SIZE bytes; nLen carries the real count, so
				// only those bytes are sent.
				nLen = fIn.read(buf);
			} catch (IOException e) {
				CloseInputStream(fIn);
				return READ_FILE_ERR;
			}
			
			if(nLen != -1){
				nRet = UploadBufToServer(buf, nLen, nFileSize, nOffset);
				// The first chunk that still fails after retries aborts the whole upload, and no
				// code here undoes the chunks already sent.
				if(nRet != SUC){
					CloseInputStream(fIn);
					return nRet;
				}
				// Advancing by the bytes actually read keeps each request's offset equal to the
				// number of bytes already sent.
				nOffset += nLen;
			}
			else{
				break;
			}
		}
		
		CloseInputStream(fIn);
		return SUC;
	}
	
	private int UploadBufToServer(final byte[] buf, int nUploadLen, int nFileSize, int nOffset){
		// Uses request id 0 with this task as the callback. The request stores buf by reference
		// and copies nUploadLen bytes of it only when its message is built.
		SendFileRequest oSendFileReq = new SendFileRequest(0, this, 
				this.m_strToken, this.m_file_type, m_strFileName, nFileSize, nOffset,
				buf, nUploadLen);
		m_oNetworkRetryStrategy.Reset();
		// 网络错误时按重试策略重发，其他结果直接返回
		while(true){
			// Runs synchronously, and the loop depends on one of the callbacks having set
			// m_nUploadBufResult before this call returns.
			oSendFileReq.DoRequestInCurThread();
			if(m_nUploadBufResult == NETWORK_FAIL){
				m_oNetworkRetryStrategy.OnNetworkErr();
				// The sleep blocks this pool thread between retries. Once CanRetry is false, the
				// last NETWORK_FAIL is returned.
				if(m_oNetworkRetryStrategy.CanRetry()){
					SystemClock.sleep(m_oNetworkRetryStrategy.IntervalOfNextRetry());
				}
				else{
					break;
				}
			}
			else{
				break;
			}
		}
		
		return m_nUploadBufResult;
	}

	@Override
	public boolean OnRequestSuc(final ProtoBufRequest oReq, final Object oResponse) {
		ReqBaseOfJiaXiaoTong.RspInfoOfMsg oRspInfo = (ReqBaseOfJiaXiaoTong.RspInfoOfMsg) oResponse;
		JxTongProto.ErrType oRspErr = oRspInfo.Err();
		// Only Err_OK counts as success. Any other server error code becomes SEVER_INTERNAL_ERR,
		// which is not retried.
		if(oRspErr == JxTongProto.ErrType.Err_OK){
			JxTongProto.SendFileRsp oRsp = (JxTongProto.SendFileRsp) oRspInfo.RspContentObject();			
			m_strDstFileFullPath = oRsp.getStrFileDlUrl();
			m_nUploadBufResult = SUC;
		}
		else{
			Log.e(ASYNCUPLOADTASK_TAG, "SendFile req err " + oRspErr);
			m_nUploadBufResult = SEVER_INTERNAL_ERR;
		}
		return true;
	}

	@Override
	public boolean OnRequestRspInvalid(final ProtoBufRequest oReq) {
		// A reply that cannot be interpreted is recorded as a server error and is therefore not
		// retried.
		m_nUploadBufResult = SEVER_INTERNAL_ERR;
		assert false;
		return false;
	}

	@Override
	public boolean OnRequestNetworkFail(final ProtoBufRequest oReq) {
		m_nUploadBufResult = NETWORK_FAIL;
		return false;
	}
	
	private void CloseInputStream(InputStream in){
		try {
			in.close();
		} catch (IOException e) {
			Log.e(ASYNCUPLOADTASK_TAG, e.toString());
		}
	}
	
	private int GetFileSizeFromFileInputStream(final FileInputStream fis){
		int nSize = 0;
		try {
			nSize = fis.available();
		} catch (IOException e) {
			return nSize;
		}
		return nSize;
	}
	
	private String GetFileNameFromFullPath(final String strFileFullPath){
		assert strFileFullPath != null;
		int nIndexOfSlash = strFileFullPath.lastIndexOf("/");
		String strFileName;
		// With no slash, or only a trailing slash, the whole string is returned: "/sdcard/a.jpg"
		// gives "a.jpg", while "dir/" stays "dir/".
		if(nIndexOfSlash == -1 || nIndexOfSlash == strFileFullPath.length() - 1){
			strFileName = strFileFullPath;		
		}
		else{
			strFileName = strFileFullPath.substring(nIndexOfSlash + 1);
		}
		return strFileName;
	}
	
	/**产生带md5的文件名字
	 * 
	 * @param strSrcFileFullPath 要上传的源文件名字
	 * @param strMd5 md5
	 * @return 产生的文件名字
	 */
	private String GenDstFileName(final String strSrcFileFullPath, final String strMd5){
		// The name is split on dots. "photo.jpg" with digest D gives "photo_D_jpg". "a.tar.gz" and
		// "README" split into other than two parts, so they give "a.tar.gz_D" and "README_D".
		String[] oSplitArr = GetFileNameFromFullPath(this.m_strFullPathOfLocalFile).split("\\.");
		String strFileName;
		if(oSplitArr.length == 2){
			strFileName = oSplitArr[0] + "_" + strMd5 + "_" + oSplitArr[1];
		}
		else{
			strFileName = GetFileNameFromFullPath(strSrcFileFullPath) + "_" + strMd5;
		}
		return strFileName;
	}
}
