/*
 * Downloads one URL by splitting it into byte ranges, each handled by a SingleTask queued on a
 * shared executor, and resumes from a serialized record when one exists beside the save folder.
 * The run method connects, works out the file name and record path, then either plans fresh ranges
 * sized by adjustFileUnitSize or rebuilds only the unfinished ranges from the record. Every child
 * shares an AtomicInteger set to the number of ranges to run and an AtomicLong of bytes
 * downloaded. The parent polls that integer every 400 ms until it reads zero, then checks child
 * states to decide the final state and rename the temp file.
 */
package com.ralrizo.download.task;

import android.content.Context;

import com.ralrizo.download.record.RecordInfo;
import com.ralrizo.download.record.RecordManager;
import com.ralrizo.download.taskinfo.MultiTaskInfo;
import com.ralrizo.download.taskinfo.TaskInfo;
import com.ralrizo.download.threadpool.base.BaseThreadExecutor;
import com.midero.homeschool.util.common.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class MultiTask extends ABaseTask {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Equals 1,024,000 bytes, and every size threshold below is a multiple of it.
     */
    private final int MB = 1024 * 1000;

    /**
     * Default range size, left unchanged by adjustFileUnitSize for files up to 5 MB.
     */
    private int fileUnitSize = 1024 * 1000;
    private BaseThreadExecutor mExecutor = null;
    private RandomAccessFile mRAFile = null;
    /**
     * Starts at the number of ranges being run; the polling loop in createChildTasks only exits
     * once it reads zero.
     */
    private AtomicInteger mTaskLatch = null;
    private List<SingleTask> mSingleTaskList = null;
    private AtomicLong mDownloadedSize = null;
    private RecordInfo record = null;
    private Context mContext = null;

    /**
     * The fresh MultiTaskInfo passed up here is replaced by the saved one when a record is found.
     */
    public MultiTask(Context context, String url, String saveFileFolder,
            BaseThreadExecutor mExecutor) {
        super(url, saveFileFolder, new MultiTaskInfo());
        mContext = context;
        this.mExecutor = mExecutor;
    }

    @Override
    public void run() {
        // All the work, including waiting for the children, happens on the calling thread, so run
        // blocks until the download ends.
        createChildTasks();
    }

    /**
     * 创建子任务的方法.
     */
    private void createChildTasks() {
        HttpURLConnection connection = null;
        try {
            mTaskInfo.setTaskState(TaskState.CONNECTING);
            connection = (HttpURLConnection) new URL(mTaskInfo.getUrl())
                    .openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(10000);

            // This setter is static, so it affects every HttpURLConnection the process creates,
            // not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setAllowUserInteraction(true);
            connection.connect();
            // Only a 200 response goes on; any other code returns without creating tasks and
            // leaves the state at CONNECTING.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String fileName = FileUtil.createFileName(mTaskInfo.getUrl(), connection);
                String configFilePath = FileUtil.createConfigFilePath(mTaskInfo.getSaveFileFolder(),
                        fileName);

                // A readable record switches to resume mode; null means a fresh download.
                record = getDownloadRecordFile(configFilePath);
                mSingleTaskList = new ArrayList<>();
                String saveFilePath = FileUtil.createSaveFilePath(mTaskInfo.getUrl(),
                        mTaskInfo.getSaveFileFolder(), fileName);
                File file = null;
                long length;
                if (record == null) {
                    // 创建下载记录
                    int threadCount = 0;
                    long startPosition = 0;
                    long endPosition = 0;
                    mDownloadedSize = new AtomicLong(0);

                    mTaskInfo.setSaveFileName(fileName);
                    mTaskInfo.setSaveFilePath(saveFilePath);
                    length = FileUtil.getFileLength(connection);
                    mTaskInfo.setDownloadFileSize(length);
                    file = FileUtil.createTempFile(length, saveFilePath);
                    // 生成一个临时文件，并且在该文件中标记要下载的文件的长度
                    ((MultiTaskInfo) mTaskInfo).setSaveFilePath(file.getPath());
                    // Must run before threadCount is computed, because it changes fileUnitSize.
                    adjustFileUnitSize(length);
                    // Ceiling division: 2,500,000 bytes with 1,024,000-byte units gives 2
                    // remainder 452,000, so 3 ranges.
                    threadCount = (int) (length % fileUnitSize == 0 ? length / fileUnitSize : length
                            / fileUnitSize + 1);

                    record = new RecordInfo(configFilePath, (MultiTaskInfo) mTaskInfo);
                    mTaskLatch = new AtomicInteger(threadCount);
                    // 生成SingeTask的任务描述对象,计算下载开始位置和结束位置
                    if (length <= fileUnitSize) {
                        SingleTask task = new SingleTask(mContext, mTaskInfo.getUrl(),
                                file.getPath(), fileName, 0, length, 0, mTaskLatch, mDownloadedSize);
                        ((MultiTaskInfo) mTaskInfo).addSigneTaskInfo(task.getmTaskInfo());
                        mSingleTaskList.add(task);
                        mTaskInfo.setTaskState(TaskState.DOWNLOADING);
                        mExecutor.addTask(task);
                    } else {
                        for (int i = 0; i < threadCount; i++) {
                            // With 2,500,000 bytes the ends come out 1,024,000, 2,048,000, then
                            // 2,500,000, since only 452,000 bytes remain at the third pass.
                            if (length - endPosition < fileUnitSize) {
                                endPosition = length;
                            } else {
                                // The long cast keeps the multiplication from overflowing int for
                                // large indexes.
                                endPosition = (long) fileUnitSize * (i + 1);
                            }
                            startPosition = (long) fileUnitSize * i;
                            SingleTask task = new SingleTask(mContext, mTaskInfo.getUrl(),
                                    file.getPath(), fileName, startPosition, endPosition, i,
                                    mTaskLatch, mDownloadedSize);
                            ((MultiTaskInfo) mTaskInfo).addSigneTaskInfo(task.getmTaskInfo());
                            mSingleTaskList.add(task);
                            mExecutor.addTask(task);
                        }
                    }

                } else {
                    // On resume the size and temp path come from the record, not from the current
                    // response.
                    mTaskInfo = record.getMultiTaskInfo();
                    file = new File(mTaskInfo.getSaveFilePath());
                    length = mTaskInfo.getDownloadFileSize();
                    List<TaskInfo> infoList = ((MultiTaskInfo) mTaskInfo).getSingeTaskInfoList();
                    int undoneTaskNum = getUndoneTaskNum(infoList);
                    mTaskLatch = new AtomicInteger(undoneTaskNum);
                    mDownloadedSize = ((MultiTaskInfo) mTaskInfo).getDownloadedSize();
                    generateUndoTask(infoList, mDownloadedSize);
                }
                ((MultiTaskInfo) mTaskInfo).setDownloadedSize(mDownloadedSize);
                record.setLastReocredTime(System.currentTimeMillis());
                new RecordManager(record, mTaskLatch).writeRecordFile();
                while (mTaskLatch.get() != 0) {

                    // 发送下载的进度
                    // Integer percent, truncated; for example, 3 MB of 12 MB gives 25.
                    long progress = mDownloadedSize.get() * 100 / length;
                    mTaskInfo.setTaskState(TaskState.DOWNLOADING);
                    // The state is set to DOWNLOADING again on every 400 ms pass until the counter
                    // reaches zero.
                    Thread.sleep(400);
                }
                // 更改任务描述信息
                List<TaskInfo> infoList = ((MultiTaskInfo) mTaskInfo).getSingeTaskInfoList();
                // Scanning stops at the first child that is not FINISH; ERROR marks the whole task
                // ERROR, any other state leaves it unchanged and skips the rename.
                if (infoList != null) {
                    boolean isFinish = true;
                    for (TaskInfo info : infoList) {
                        if (info.getTaskState() == TaskState.FINISH) {
                            continue;
                        }
                        if (info.getTaskState() == TaskState.ERROR) {
                            mTaskInfo.setTaskState(TaskState.ERROR);
                            isFinish = false;
                            break;
                        }
                        isFinish = false;
                        break;
                    }
                    if (isFinish) {
                        mTaskInfo.setTaskState(TaskState.FINISH);
                        // The temp file is renamed to the final path only when every child
                        // finished.
                        FileUtil.renameTmpFile(file, saveFilePath);
                    }
                }

            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mTaskInfo.setTaskState(TaskState.ERROR);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mTaskInfo.setTaskState(TaskState.ERROR);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The connection is closed whatever path the method took.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * For example a 20 MB (20,480,000-byte) file gets 5 MB units, giving 4 ranges. Exactly 300 MB
     * falls in the 50 MB branch; anything larger uses one sixth of the length, giving six ranges
     * plus a seventh of under six bytes when the length is not divisible by 6.
     */
    private void adjustFileUnitSize(long length) {
        if (length > 5 * MB && length <= 10 * MB) {
            fileUnitSize = 2 * MB;
        } else if (length > 10 * MB && length <= 30 * MB) {
            fileUnitSize = 5 * MB;
        } else if (length > 30 * MB && length <= 100 * MB) {
            fileUnitSize = 15 * MB;
        } else if (length > 100 * MB && length <= 300 * MB) {
            fileUnitSize = 50 * MB;
        } else if (length >= 300 * MB) {
            fileUnitSize = (int) (length / 6);
        }

    }

    /**
     * getDownloadRecordFile: 检测配置文件时候存在 <br/>
     */
    private RecordInfo getDownloadRecordFile(String configFilePath) {
        // No record file means a fresh download.
        File configFile = new File(configFilePath);
        if (!configFile.exists()) {
            return null;
        }
        RecordInfo info = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(configFile);
            ois = new ObjectInputStream(fis);
            // Any read or class failure leaves info null, so an unreadable record also leads to a
            // fresh download; both streams are closed in finally.
            info = (RecordInfo) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return info;
    }

    /**
     * The result becomes the initial value of the shared counter when resuming.
     */
    private int getUndoneTaskNum(List<TaskInfo> infoList) {
        int undoneTaskNum = 0;
        for (TaskInfo info : infoList) {
            if (info.getTaskState() != TaskState.FINISH) {
                undoneTaskNum++;
            }

        }
        return undoneTaskNum;
    }

    /**
     * Rebuilds a SingleTask from each saved non-null, unfinished range, sharing the counter and
     * byte total; mSingleTaskList and mTaskLatch must already be set, as createChildTasks does
     * before calling this.
     */
    private void generateUndoTask(List<TaskInfo> infoList, AtomicLong downloadedSize) {
        for (TaskInfo info : infoList) {
            if (info != null && info.getTaskState() != TaskState.FINISH) {
                SingleTask task = new SingleTask(mContext, info, mTaskLatch, downloadedSize);
                mSingleTaskList.add(task);
                mExecutor.addTask(task);
            }
        }
    }
}
