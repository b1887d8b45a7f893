/*
 * Serializable record of one download: source URL, where the file is saved, its size, its state
 * and its start and end times. Each field is set on its own through plain setters with no
 * validation and no derivation, so the save path, for instance, is never built from the folder and
 * the name.
 */
package com.ralrizo.download.taskinfo;

import com.ralrizo.download.task.TaskState;

import java.io.Serializable;

/**
 * 任务基类信息
 */
public class TaskInfo implements Serializable {
    /**
     * Fixed, so that serialized records stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -3547660821333639265L;
    private final String TAG = getClass().getSimpleName();
    private String mUrl = null;
    private String mSaveFileFolder = null;
    private String mSaveFilePath = null;
    private String mSaveFileName = null;
    private int id = 0;
    private long mDownloadFileSize = 0;
    /**
     * New records start as WAITING, and BaseThreadExecutor.addTask resets any state other than
     * DOWNLOADING or FINISH back to WAITING.
     */
    private TaskState mTaskState = TaskState.WAITING;
    private long mStartTime = 0;//开始下载时间
    private long mEndTime = 0;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getSaveFilePath() {
        return mSaveFilePath;
    }

    public void setSaveFilePath(String mSaveFilePath) {
        this.mSaveFilePath = mSaveFilePath;
    }

    public String getSaveFileName() {
        return mSaveFileName;
    }

    public void setSaveFileName(String mSaveFileName) {
        this.mSaveFileName = mSaveFileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDownloadFileSize() {
        return mDownloadFileSize;
    }

    public void setDownloadFileSize(long mDownloadFileSize) {
        this.mDownloadFileSize = mDownloadFileSize;
    }

    public String getSaveFileFolder() {
        return mSaveFileFolder;
    }

    public void setSaveFileFolder(String mSaveFileFolder) {
        this.mSaveFileFolder = mSaveFileFolder;
    }

    public TaskState getTaskState() {
        return mTaskState;
    }

    /**
     * There is no synchronization here: when worker threads and callers both change the state, the
     * last write wins, and other threads are not guaranteed to see it at once.
     */
    public void setTaskState(TaskState mTaskState) {
        this.mTaskState = mTaskState;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }
}
