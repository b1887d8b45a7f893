/*
 * Mutable carrier that a download task fills and passes through ABaseTask.transfer to its handler.
 * The handler reads the progress bar, content and context from it. The handler also stores the
 * last UI refresh time in it to throttle progress updates.
 */
package com.ralrizo.download.result;

import android.content.Context;
import android.widget.ProgressBar;

import com.ralrizo.download.taskinfo.TaskInfo;

public class Result {
	// 页面更新时间
	private long lastUpdateTime = -1;
	// 结果错误码，默认为-1
	private int code = -1;
	// 进度条对象
	private ProgressBar progress;
	// 结果内容
	private Object content = null;
	// 下载文件所在Context
	private Context context = null;
	
	private TaskInfo mTaskInfo;

	public Result(Context context) {
		this.context = context;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public ProgressBar getProgress() {
		return progress;
	}

	public void setProgress(ProgressBar progress) {
		this.progress = progress;
	}

	public Context getContext() {
		return context;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public TaskInfo getmTaskInfo() {
		return mTaskInfo;
	}

	public void setmTaskInfo(TaskInfo mTaskInfo) {
		this.mTaskInfo = mTaskInfo;
	}
}
