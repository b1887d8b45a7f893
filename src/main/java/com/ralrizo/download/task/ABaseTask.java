/*
 * Base class for download tasks. Subclasses implement run and report progress by calling transfer
 * with a Result and one of the message codes. transfer posts the message to a Handler, which
 * updates the Result's ProgressBar and calls the listener. On error the handler shows a toast, and
 * on finish it starts a system install of the saved file. The Handler is created with no Looper
 * argument, so it binds to the Looper of the thread that builds the task; all its callbacks run on
 * that thread.
 */
package com.ralrizo.download.task;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralrizo.download.result.Result;
import com.ralrizo.download.taskinfo.TaskInfo;
import com.midero.homeschool.util.common.ApplicationUtil;
import com.midero.homeschool.util.log.LogUtil;

import java.io.File;

public abstract class ABaseTask implements Runnable {
	private final String TAG = ABaseTask.class.getSimpleName();
	public static final int DOWNLOADSTART = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOADFINISH = 2;
	public static final int DOWNLOADERROR = -1;
	public static final int DOWNLOADNOSTART = -2;
	/**
	 * Minimum gap between applied DOWNLOADING updates for one Result.
	 */
	private final static long INTERVAL_TIME = 200;// 200ms
	
	
	// 任务信息类
	protected TaskInfo mTaskInfo = null;
	// 任务回调事件
	private IDownTaskListener mTaskListener = null;
	// 任务事件通信
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Result result = (Result) msg.obj;
			switch (msg.what) {
			case DOWNLOADSTART:
				// A null Result is ignored for every message code.
				if (result == null) {
					return;
				}
				if (result.getProgress() != null) {
					result.getProgress().setProgress(0);
				}
				if (mTaskListener != null) {
					mTaskListener.onStart(result);
				}
				break;
			case DOWNLOADING:
				if (result == null) {
					return;
				}
				if (refreshView(result)) {
					if (result.getProgress() != null) {
						// A content value that is not an Integer throws a ClassCastException here.
						int progressNum = (Integer) result.getContent();
						result.getProgress().setProgress(progressNum);
					}
					if (mTaskListener != null) {
						mTaskListener.onDownloading(result);
					}
				}
				break;
			case DOWNLOADFINISH:
				if (result == null) {
					return;
				}
				if (result.getProgress() != null) {
					result.getProgress().setProgress(100);
				}
				if (mTaskListener != null) {
					mTaskListener.onDownloaded(result);
				}
				// The saved file path is used as the package file to install, after the listener's
				// onDownloaded runs.
				String saveFileFolder = ABaseTask.this.getmTaskInfo().getSaveFilePath();
				File file = new File(saveFileFolder);
				if (file.exists()) {
					LogUtil.e(TAG, "handleMessage()::"+"Instance Application....");
					ApplicationUtil.installPackageBySystem(result.getContext(), file);
				}
				break;
			case DOWNLOADERROR:
				// If the Result or its context is null, the handler shows no toast and skips the
				// listener's onError.
				if (result != null && result.getContext() != null) {
					Toast.makeText(result.getContext(),
							(String) result.getContent(), Toast.LENGTH_LONG)
							.show();
					if (mTaskListener != null) {
						mTaskListener.onError(result);
					}
				}
				break;
			}
		};
	};

	public TaskInfo getmTaskInfo() {
		return mTaskInfo;
	}

	/**
	 * The info argument must be non-null; this constructor sets only the save folder, not the file
	 * path or name.
	 */
	public ABaseTask(String url, String fileFolderName, TaskInfo info) {
		this.mTaskInfo = info;
		this.mTaskInfo.setUrl(url);
		this.mTaskInfo.setSaveFileFolder(fileFolderName);
	}

	/**
	 * This constructor sets the save path and file name directly.
	 */
	public ABaseTask(String url, String filePath, String fileName, TaskInfo info) {
		this.mTaskInfo = info;
		this.mTaskInfo.setUrl(url);
		this.mTaskInfo.setSaveFilePath(filePath);
		this.mTaskInfo.setSaveFileName(fileName);
	}

	/*
	 * 设置任务监听回调事件
	 */
	public void setDownTaskListener(IDownTaskListener listener) {
		this.mTaskListener = listener;
	}

	/*
	 * 通信传递数据 params:
	 * 
	 * @result 结果对象
	 * 
	 * @msgTag DOWNLOADSTART,DOWNLOADING,DOWNLOADFINISH
	 */
	public void transfer(Result result, int msgTag) {
		// obtainMessage takes a Message from the pool, already targeted at this Handler.
		Message msg = mHandler.obtainMessage();
		msg.what = msgTag;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	private boolean refreshView(Result result) {
		long curTime = System.currentTimeMillis();
		long lastUpdateTime = result.getLastUpdateTime();
		// Example: with a last update at 1000 ms, a call at 1150 returns false and keeps 1000. A
		// call at 1200 returns true and stores 1200. Dropped updates are not replayed, but
		// DOWNLOADFINISH sets the bar to 100.
		if (lastUpdateTime != -1) {
			if (curTime - lastUpdateTime >= INTERVAL_TIME) {
					result.setLastUpdateTime(curTime);
					return true;
				
			}
		} else {
			result.setLastUpdateTime(curTime);
			return true;
		}
		return false;
	}

	public abstract void run();
}
