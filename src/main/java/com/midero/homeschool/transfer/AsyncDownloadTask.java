/*
 * Downloads one URL with HTTP GET on a background thread and writes the response body to a file
 * under the SD card through FileUtil. It then reports a single result to an IDownloadCallBack.
 * DownloadFile runs inside doInBackground and returns one of the private integer codes.
 * onPostExecute, which AsyncTask runs on the main thread, turns that code into an
 * enumDownloadResult and passes it on together with the task id. The execute parameters are
 * ignored, and every input comes from the constructor.
 */
package com.midero.homeschool.transfer;

import android.os.AsyncTask;

import com.midero.homeschool.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/** 异步下载任务
 * 
 * @notice 本类为非静态，要注意Activity销毁时内存泄漏的问题
 *
 */
public class AsyncDownloadTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * Internal result codes passed from doInBackground to onPostExecute; they mean something to
	 * callers only through the mapping in onPostExecute.
	 */
	private static final int SUC = 0;
	private static final int INVALID_URL_STR = 2;
	private static final int NETWORK_FAIL = 3;
	private static final int DOWNLOAD_PROTOCOL_ERR = 4;
	private static final int DSTFILE_OPEN_ERR = 5;
	private static final int WRITE_FILE_FAIL = 6;
	
	private IDownloadCallBack m_oCallBack;
	private String m_strUrl;
	private String m_strDstLocalPath;
	private String m_strDstFileName;
	private int m_nTaskId;
	private final String METHOD_GET = "GET";

	/**
	 * nTaskId is sent back unchanged in the callback, so the caller can match each result to the
	 * request that started it.
	 */
	public AsyncDownloadTask(int nTaskId, final IDownloadCallBack oCallBack, String strUrl, 
			final String strDstLocalPathUnderSd, final String strDstFileName){
		m_nTaskId = nTaskId;
		m_oCallBack = oCallBack;
		m_strUrl = strUrl;
		m_strDstLocalPath = strDstLocalPathUnderSd;
		m_strDstFileName = strDstFileName;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		int nResult = DownloadFile();
		return nResult;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// DOWNLOAD_PROTOCOL_ERR has no case of its own, so it reaches the caller as
		// Download_fail_with_other. Both file errors are reported as not enough space.
		switch(result){
			case SUC:
				m_oCallBack.OnDownloadResult(m_nTaskId, IDownloadCallBack.enumDownloadResult.Download_suc);
				break;
			case INVALID_URL_STR:
				m_oCallBack.OnDownloadResult(m_nTaskId, IDownloadCallBack.enumDownloadResult.Download_fail_with_invalidurl);
				break;
			case NETWORK_FAIL:
				m_oCallBack.OnDownloadResult(m_nTaskId, IDownloadCallBack.enumDownloadResult.Download_fail_with_network);
				break;
			case DSTFILE_OPEN_ERR:
			case WRITE_FILE_FAIL:
				m_oCallBack.OnDownloadResult(m_nTaskId, IDownloadCallBack.enumDownloadResult.Download_fail_with_notenoughspace);
				break;
			default:
				m_oCallBack.OnDownloadResult(m_nTaskId, IDownloadCallBack.enumDownloadResult.Download_fail_with_other);
				break;
		}
	}
	
	private int DownloadFile(){
		try {		
			// A malformed URL string throws here, and the outer handler catches it as
			// INVALID_URL_STR.
			final URL url = new URL(m_strUrl);
			
			final HttpURLConnection oUrlConnection;
			try{
				oUrlConnection = (HttpURLConnection) url.openConnection();
			}catch(IOException e){
				return NETWORK_FAIL;
			}
			try{
				oUrlConnection.setRequestMethod(METHOD_GET);
			}catch(ProtocolException e){
				return DOWNLOAD_PROTOCOL_ERR;
			}
			final InputStream oInputStream;
			try{
				// A failed connect and a failed response stream both become NETWORK_FAIL,
				// including an HTTP error status that surfaces as an IOException from
				// getInputStream.
				oUrlConnection.connect();
				oInputStream = new BufferedInputStream(oUrlConnection.getInputStream());
			}catch(IOException e){
				return NETWORK_FAIL;
			}
			
			FileUtil oFileUtil = new FileUtil();
			FileUtil.enumWriteResult oResult = oFileUtil.write2SDFromInput(m_strDstLocalPath, m_strDstFileName, oInputStream);
			// A stream read error during the write means the transfer broke midway, so it maps to
			// NETWORK_FAIL rather than to a file error.
			if(oResult == FileUtil.enumWriteResult.Write_err_cant_create_file || oResult == FileUtil.enumWriteResult.Write_err_file_cant_be_open_for_writing){
				return DSTFILE_OPEN_ERR;
			}
			else if(oResult == FileUtil.enumWriteResult.Write_err_read_stream_err){
				return NETWORK_FAIL;
			}
			else if(oResult == FileUtil.enumWriteResult.Write_err_write_file){
				return WRITE_FILE_FAIL;
			}
			
			// Any write result not matched above counts as success.
			return SUC;
			
		} catch(MalformedURLException e){
			return INVALID_URL_STR;
		} 
	}

}
