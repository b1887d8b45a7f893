/*
 * Holds one byte range of a download (its start, its end and how far it has got) as a serializable
 * TaskInfo. It offers plain getters and setters that check nothing between the three values.
 */
package com.ralrizo.download.taskinfo;

/**
 * 单文件（或多线程下载中一段）任务信息：该段的起止位置和已下载到的位置。
 * Serialized with the task records, so a paused download resumes from currentPosition.
 */
public class SingleTaskInfo extends TaskInfo {
    /**
     * A fixed serialVersionUID lets records written earlier still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 2713304893375542071L;

    /**
     * All three positions start at 0. Nothing here keeps start ≤ current ≤ end.
     */
    private long mStartPosition = 0;
    private long mEndPosition = 0;
    private long mCurrentPosition = 0;

    public long getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(long startPosition) {
        this.mStartPosition = startPosition;
    }

    public long getEndPosition() {
        return mEndPosition;
    }

    public void setEndPosition(long endPosition) {
        this.mEndPosition = endPosition;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.mCurrentPosition = currentPosition;
    }
}
