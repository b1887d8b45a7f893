/*
 * Describes a download made of several files by adding, to the single-file record, a list of
 * per-file records and a shared total of downloaded bytes. Pausing or stopping the whole task
 * passes that state down to each per-file record, while any other state changes only the parent.
 */
package com.ralrizo.download.taskinfo;

import com.ralrizo.download.task.TaskState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 记录多文件下载任务信息
 * 单文件下载只要使用TaskInfo的属性即可
 */
public class MultiTaskInfo extends TaskInfo {
    private static final long serialVersionUID = 8921110957211584956L;
    private final String TAG = getClass().getSimpleName();
    /**
     * 存储多文件下载的单文件任务信息列表
     */
    private List<TaskInfo> mSingleTaskInfoList = null;

    /******************
     * 记录下载文件的总的已下载大小
     ********************/
    private AtomicLong mDownloadedSize = null;


    public MultiTaskInfo() {
        mSingleTaskInfoList = new ArrayList<>();

    }

    public List<TaskInfo> getSingeTaskInfoList() {
        return mSingleTaskInfoList;
    }

    public void addSigneTaskInfo(TaskInfo taskInfo) {
        mSingleTaskInfoList.add(taskInfo);
    }

    /**
     * 修改自身状态,暂停和停止时同时修改各单文件任务的状态
     */
    public void changePauseAndStopTaskState(TaskState taskState) {
        //父类自己的状态
        super.setTaskState(taskState);
        //子类多任务中若只是暂停和停止状态要修改下面的状态
        if (mSingleTaskInfoList == null) {
            return;
        }
        // Only PAUSE and STOP are pushed down, so FINISH on the parent, for example, leaves each
        // file's state unchanged.
        if (taskState == TaskState.PAUSE || taskState == TaskState.STOP) {
            for (TaskInfo taskInfo : mSingleTaskInfoList) {
                taskInfo.setTaskState(taskState);
            }
        }
    }

    public void setDownloadedSize(AtomicLong downloadedSize) {
        mDownloadedSize = downloadedSize;
    }

    public AtomicLong getDownloadedSize() {
        return mDownloadedSize;
    }
}
