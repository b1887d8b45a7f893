/*
 * Starts downloads and uploads as AsyncTasks on two fixed-size thread pools and returns a request
 * id immediately. The result arrives later through the given callback, carrying the same id.
 * GetInstance creates the instance lazily, and the constructor creates the static pools if they do
 * not exist yet. The Async_ methods therefore rely on an instance obtained through GetInstance.
 */
package com.midero.homeschool.transfer;

import com.midero.ReqRelated.ReqIdGenerator;
import com.midero.homeschool.JxTongProto;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 传输管理
 * 
 *
 */
public class TransferMgr {
	private TransferMgr(){		
		
		// Each pool runs at most five transfers at once, and further tasks wait in the executor's
		// queue: a sixth download starts only when one of the first five finishes.
		if(DOWNLOAD_THREAD_POOL == null){
			DOWNLOAD_THREAD_POOL = Executors.newFixedThreadPool(DOWNLOAD_PARALLEL_CNT);
		}
		if(UPLOAD_THREAD_POOL == null){
			UPLOAD_THREAD_POOL = Executors.newFixedThreadPool(UPLOAD_PARALLEL_CNT);
		}
	}
	
	public static TransferMgr GetInstance(){
		if(g_instance == null){
			g_instance = new TransferMgr();
		}
		return g_instance;
	}
	
	private static TransferMgr g_instance = null;
	private final int DOWNLOAD_PARALLEL_CNT = 5;
	private final int UPLOAD_PARALLEL_CNT = 5;
	private static ExecutorService DOWNLOAD_THREAD_POOL = null;
	private static ExecutorService UPLOAD_THREAD_POOL = null;
	
	/**异步下载一个文件
	 * 
	 * @param strSrcUrl 源地址
	 * @param strDstLocalPathUnderSd 存放到本地SD的目录名字
	 * @param strDstFileName 存放在SD上的文件名字
	 * @param oCallBack 回调
	 * @return 本地请求id
	 */
	public int Async_DownloadFile(final String strSrcUrl, final String strDstLocalPathUnderSd, 
			final String strDstFileName, final IDownloadCallBack oCallBack){
		// The id comes from the shared ReqIdGenerator, which uploads also use, and is returned
		// before the task runs.
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		AsyncDownloadTask oTask = new AsyncDownloadTask(nReqId, oCallBack, strSrcUrl, strDstLocalPathUnderSd, strDstFileName);
		oTask.executeOnExecutor(DOWNLOAD_THREAD_POOL);
		return nReqId;
	}
	
	/**异步上传一个文件
	 * 
	 * @param strToken 上传用的token
	 * @param file_type 文件类型
	 * @param strSrcPath 源文件的路径
	 * @param oCallBack 回调
	 * @return 本地请求id
	 */
	public int Async_UploadFile(final String strToken, final JxTongProto.FileType file_type,
			final String strSrcPath, final IUploadCallBack oCallBack){
		int nReqId = ReqIdGenerator.GetInstance().GenReqId();
		AsyncUploadTask oTask = new AsyncUploadTask(nReqId, strToken, file_type, strSrcPath, oCallBack);
		// Uploads run on their own pool, so a full upload pool does not delay downloads.
		oTask.executeOnExecutor(UPLOAD_THREAD_POOL);
		return nReqId;
	}
	
	
}
