/*
 * Non-serializable twin of TaskInfo with the same download fields, except that its state is typed
 * with TaskStateConfig instead of TaskState. BaseThreadExecutor in this package reads task state
 * through TaskInfo and TaskState, not through this class.
 */
package com.ralrizo.download.threadpool.base;

public class BaseTaskInfo {
   private String mUrl = null;
    private String mSaveFileFolder =null;
    /**
     * Stored apart from the folder and the name, and nothing here keeps the three consistent.
     */
    private String mSaveFilePath = null;
    private String mSaveFileName = null;
    private int id = 0;
    /**
     * Zero until it is set, so an unknown size looks the same as an empty file.
     */
    private long mDownloadFileSize = 0;
    /**
     * Starts at WAITING; setTaskState accepts any value, including null, and does no checks on
     * state transitions.
     */
    private TaskStateConfig mTaskState = TaskStateConfig.WAITING;
    private long mStartTime = 0;//开始下载时间
    private long mEndTime = 0;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getSaveFileFolder() {
        return mSaveFileFolder;
    }

    public void setSaveFileFolder(String mSaveFileFolder) {
        this.mSaveFileFolder = mSaveFileFolder;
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

    public TaskStateConfig getTaskState() {
        return mTaskState;
    }

    public void setTaskState(TaskStateConfig mTaskState) {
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
