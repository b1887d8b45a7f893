/*
 * Periodically saves a download's RecordInfo to disk using Java serialization, on a background
 * thread. writeRecordFile starts a thread that rewrites the file every 10 s for as long as the
 * shared AtomicInteger counter stays above zero. Once the loop ends, the thread checks the task
 * states held in the record and may delete the record file. The counter belongs to the caller,
 * which is expected to lower it as its parts stop.
 */
package com.ralrizo.download.record;

import com.ralrizo.download.task.TaskState;
import com.ralrizo.download.taskinfo.TaskInfo;
import com.midero.homeschool.util.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordManager {
	private final String TAG = this.getClass().getSimpleName();
	private final long RECORD_INTERVAL_TIME = 10 * 1000;// 10s
	private RecordInfo mRecord = null;
	/**
	 * Shared count of parts still running; the writer thread only reads it.
	 */
	private AtomicInteger mTaskLatch = null;

	public RecordManager(RecordInfo record, AtomicInteger taskLatch) {
		this.mRecord = record;
		this.mTaskLatch = taskLatch;
	}

	public void writeRecordFile() {
		// Each call starts its own thread on the same record and file path.
		new WriteReordFileThread(this.mRecord, this.mTaskLatch).start();
	}

	private class WriteReordFileThread extends Thread {
		private RecordInfo record = null;
		private AtomicInteger taskLatch = null;

		public WriteReordFileThread(RecordInfo record, AtomicInteger taskLatch) {
			this.record = record;
			this.taskLatch = taskLatch;
		}

		@Override
		public void run() {
			String filePath = this.record.getRecordFilePath();
			FileOutputStream out = null;
			ObjectOutputStream objOut = null;
			LogUtil.d(TAG, "WriteReordFileThread::run()---->写入配置文件");
			try {
				int index = 0;
				int left = 1;
				// the latch is read before each write, so the last write holds the parts as they stopped
				while (left > 0) {
					// Example: if the counter reads 2, the thread writes and sleeps; if it then
					// reads 0, it writes once more and the loop exits.
					left = this.taskLatch.get();
					LogUtil.d(TAG, "WriteReordFileThread::run()--->写入配置文件次数 ＝ " + ++index);
					// Opening a new FileOutputStream truncates the file, so it always holds a
					// single serialized RecordInfo.
					out = new FileOutputStream(filePath);
					objOut = new ObjectOutputStream(out);
					objOut.writeObject(record);
					objOut.close();
					// The stamp is set after writeObject, so the file carries the previous write's
					// time, or 0 on the first pass.
					this.record.setLastReocredTime(System.currentTimeMillis());
					Thread.sleep(RECORD_INTERVAL_TIME);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				try {
					// The streams may still be open here if writeObject or an earlier step threw.
					if (objOut != null) {
						objOut.close();
					}
					if (out != null) {
						out.close();
					}
					LogUtil.d(TAG, "WriteReordFileThread::run()----->task state = " + this.record.getMultiTaskInfo().getTaskState());
					List<TaskInfo> list = this.record.getMultiTaskInfo().getSingeTaskInfoList();
					for (TaskInfo info : list) {
						if (info.getTaskState() != TaskState.FINISH) {
							return;
						}
						LogUtil.d(TAG, "WriteReordFileThread::run()---->删除配置文件");
						File file = new File(this.record.getRecordFilePath());
						if (file.exists()) {
							file.delete();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
