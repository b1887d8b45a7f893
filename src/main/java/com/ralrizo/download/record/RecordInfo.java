/*
 * Serializable snapshot that pairs a record file path with a MultiTaskInfo and the time of the
 * last write; RecordManager serializes the whole object and stamps that time after each write.
 */
package com.ralrizo.download.record;

import com.ralrizo.download.taskinfo.MultiTaskInfo;

import java.io.Serializable;

public class RecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mRecordFilePath = null;
	private MultiTaskInfo mMultiTaskInfo = null;
	/**
	 * Milliseconds since the epoch; it stays 0 until RecordManager finishes its first write.
	 */
	private long mLastReocredTime = 0;

	public RecordInfo(String filePath, MultiTaskInfo info) {
		this.mRecordFilePath = filePath;
		this.mMultiTaskInfo = info;
	}

	public String getRecordFilePath() {
		return mRecordFilePath;
	}

	public MultiTaskInfo getMultiTaskInfo() {
		return mMultiTaskInfo;
	}
	
	public long getLastReocredTime() {
		return mLastReocredTime;
	}

	public void setLastReocredTime(long lastReocredTime) {
		this.mLastReocredTime = lastReocredTime;
	}
	
}
