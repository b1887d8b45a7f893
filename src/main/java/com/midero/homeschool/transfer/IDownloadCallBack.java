/*
 * Receives the outcome of one download, identified by the id TransferMgr returned when the
 * download started.
 */
package com.midero.homeschool.transfer;

public interface IDownloadCallBack {
	public enum enumDownloadResult{
		Download_suc,
		Download_fail_with_other,
		Download_fail_with_invalidurl,
		Download_fail_with_network,
		Download_fail_with_notenoughspace
	}
	
	public void OnDownloadResult(int nTaskId, enumDownloadResult enResult);
}
