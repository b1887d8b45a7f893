/*
 * Receives the outcome of one upload, with the source path and the server's download URL,
 * identified by the id TransferMgr returned.
 */
package com.midero.homeschool.transfer;

public interface IUploadCallBack {
	public enum enumUploadResult{
		Upload_suc,
		Upload_fail_with_invalidurl,
		Upload_fail_with_invalid_src_path,
		Upload_fail_with_read_src,
		Upload_fail_with_network,
		Upload_fail_with_other,
	}
	
	public void OnUploadResult(int nReqId, String strSrcPath, String strDstPath, enumUploadResult enResult);
}
