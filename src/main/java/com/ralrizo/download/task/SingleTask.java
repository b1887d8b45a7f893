/*
 * Downloads one URL into a local file over HttpURLConnection, in one of two modes chosen by
 * whether a shared AtomicInteger counter was supplied. Without it, run() fetches the whole body,
 * names and places the file, and reports start, percentage, finish or error through Result objects
 * passed to transfer. With it, the task fetches only a byte range with a Range header, writes it
 * at its own offset in a file shared with other chunk tasks, and adds its bytes to a shared
 * AtomicLong. A failed range read is retried from the last written position, and the counter is
 * decremented once when the task ends.
 */
package com.ralrizo.download.task;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.ralrizo.download.result.Result;
import com.ralrizo.download.taskinfo.SingleTaskInfo;
import com.ralrizo.download.taskinfo.TaskInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.util.common.FileUtil;
import com.midero.homeschool.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SingleTask extends ABaseTask {
    private final String TAG = getClass().getSimpleName();
    private final int BUFFER_SIZE = 1024;
    private RandomAccessFile mRAFile = null;
    /**
     * Set only by the chunk constructors; its being null is what makes run() choose the whole-file
     * path.
     */
    private AtomicInteger mLatch = null;// 闭锁
    /**
     * Total bytes written by all chunks of one download; atomic because each chunk task adds to it
     * from its own thread.
     */
    private AtomicLong mDownloadedSize = null;

    private ProgressBar progress = null;
    private Context mContext = null;
    /**
     * Set only by the ConfigBean constructor; when present, the saved file name comes from it
     * instead of the URL.
     */
    private ConfigBean mAppBean = null;

    public SingleTask(Context context, TaskInfo task, AtomicInteger fLatch,
                      AtomicLong fDownloadedSize) {
        // Resumes a chunk: the passed info's current position becomes mTaskInfo's start, so the
        // Range request begins after bytes already written.
        super(task.getUrl(), task.getSaveFilePath(), task.getSaveFileName(), task);

        ((SingleTaskInfo) mTaskInfo).setStartPosition(((SingleTaskInfo) task)
                .getCurrentPosition());
        this.mLatch = fLatch;
        this.mDownloadedSize = fDownloadedSize;
        this.mContext = context;
    }

    public SingleTask(Context context, String url, String path) {
        super(url, path, new SingleTaskInfo());
        this.mContext = context;
    }

    public SingleTask(Context context, ConfigBean bean, String path) {
        super(bean.android.dlUrl, path, new SingleTaskInfo());
        this.mAppBean = bean;
        this.mContext = context;
    }

    /**
     * 构建一个单线程下载文件任务
     *
     * @param url
     *            文件下载url
     * @param path
     *            文件保存路径
     * @param fFileName
     *            文件保存名称
     */
    public SingleTask(Context context, String url, String path, String fFileName) {
        super(url, path, fFileName, new SingleTaskInfo());
        this.mContext = context;
    }

    /**
     * 构建一个多线程下载文件任务
     *
     * @param url
     *            文件下载url
     * @param path
     *            文件保存路径
     * @param fFileName
     *            文件保存名称
     * @param fStartPosition
     *            下载开始位置
     * @param fEndPosition
     *            下载结束位置
     * @param id
     *            任务id
     * @param fLatch
     *            闭锁
     */
    public SingleTask(Context context, String url, String path, String fFileName,
                      long fStartPosition, long fEndPosition, int id, AtomicInteger fLatch,
                      AtomicLong fDownloadedSize) {
        // Delegates URL, folder and name first, then fills in the chunk bounds and id that
        // createRequestRangeHead and the finish check read.
        this(context, url, path, fFileName);
        ((SingleTaskInfo) mTaskInfo).setStartPosition(fStartPosition);
        ((SingleTaskInfo) mTaskInfo).setEndPosition(fEndPosition);
        ((SingleTaskInfo) mTaskInfo).setId(id);
        this.mLatch = fLatch;
        this.mDownloadedSize = fDownloadedSize;
    }

    /**
     * 设置进度条
     *
     * @param progress
     */
    public void setProgressBar(ProgressBar progress){
        this.progress = progress;
    }



    /**
     * The counter is non-null only when a constructor that takes fLatch was used.
     */
    @Override
    public void run() {
        LogUtil.d(TAG, "run()");
        // 闭锁为空，说明此任务不是多线化下载
        if (null == mLatch) {
            // 单线程下载
            signleDownload();
        } else {
            // 多线程下载
            multiChildDownload();
        }
    }

    /**
     * 单线程下载
     *
     */
    private void signleDownload() {
        Result result = new Result(mContext);
        Log.i(TAG, "url:" + mTaskInfo.getUrl());
        HttpURLConnection conn = null;
        OutputStream outStream = null;
        InputStream is = null;
        try {
            mTaskInfo.setTaskState(TaskState.CONNECTING);
            URL url = new URL(mTaskInfo.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setAllowUserInteraction(true);
            conn.connect();

            result.setmTaskInfo(mTaskInfo);
            result.setProgress(this.progress);

            // 得到文件名称
            String FileName = "";
            // Built from the ConfigBean when this task was made from one, otherwise from the URL
            // and the open connection's response.
            if (mAppBean != null) {
                FileName = FileUtil.createAppFileName(mAppBean);
            } else {
                FileName = FileUtil.createFileName(mTaskInfo.getUrl(), conn);
            }
            // 创建文件保存路径
            String path = FileUtil.createSaveFilePath(mTaskInfo.getUrl(),
                    mTaskInfo.getSaveFileFolder(), FileName);

            // Name and path are stored before the existence check.
            mTaskInfo.setSaveFileName(FileName);
            mTaskInfo.setSaveFilePath(path);

            // 先判断是否已经下载过了
            if (isDownloaded(path)) {
                File file = new File(path);
                file.delete();
            }

            // Only 200 is accepted here; any other code, including 206, ends the task as ERROR
            // with code -1.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long fileLength = FileUtil.getFileLength(conn);

                // 创建空文件
                File file = new File(mTaskInfo.getSaveFilePath());
                if (!file.exists()) {
                    file.createNewFile();
                }

                mTaskInfo.setDownloadFileSize(fileLength);
                mTaskInfo.setTaskState(TaskState.DOWNLOADING);
                LogUtil.e(TAG, "signleDownload():DOWNLOADING");


                // Code 0 announces the start before any byte is read; the loop then sends code 1
                // per buffer and code 2 at the end.
                result.setCode(0);
                transfer(result, 0);

                byte[] buf = new byte[BUFFER_SIZE];
                is = conn.getInputStream();
                outStream = new FileOutputStream(mTaskInfo.getSaveFilePath());

                int len = 0;
                long finishedSize = 0;
                while ((len = is.read(buf)) != -1) {
                    outStream.write(buf, 0, len);
                    finishedSize += len;

                    LogUtil.e(TAG, "finishedSize::下载进度--->" + (int) ((finishedSize * 100) / fileLength));
                    result.setCode(1);
                    // Percent of fileLength so far, as an int: 512 of 2048 bytes gives
                    // 512*100/2048 = 25.
                    result.setContent((int) ((finishedSize * 100) / fileLength));
                    transfer(result, 1);
                }

                outStream.flush();
                mTaskInfo.setTaskState(TaskState.FINISH);
                result.setCode(2);
                transfer(result, 2);
                LogUtil.e(TAG, "signleDownload():FINISH");
            } else {
                mTaskInfo.setTaskState(TaskState.ERROR);
                result.setCode(-1);
                result.setContent(mContext.getResources().getString(R.string.net_server_exception));
                transfer(result, -1);
            }
        } catch (MalformedURLException e) {
            mTaskInfo.setTaskState(TaskState.ERROR);
            result.setCode(-1);
            result.setContent(mContext.getResources().getString(R.string.net_server_exception));
            transfer(result, -1);

            e.printStackTrace();

        } catch (IOException e) {
            mTaskInfo.setTaskState(TaskState.ERROR);
            result.setCode(-1);
            result.setContent(mContext.getResources().getString(R.string.net_server_exception));
            transfer(result, -1);

            e.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }

    }

    /**
     * 多线程下载
     *
     */
    private void multiChildDownload() {
        LogUtil.d(TAG, "multiChildDownload()");

        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        // Counts attempts; incremented at the top of the loop, so at most three connections are
        // made.
        int connectionTimes = 0;// 连接次数

        byte[] buf = new byte[BUFFER_SIZE];
        // Up to three connection attempts until one gets the range; the shared latch is decremented
        // once, after the last attempt.
        while (connectionTimes < 3) {
            try {
                LogUtil.d(TAG, "multiChildDownload()---->task id #"
                        + mTaskInfo.getId() + "---connection times = "
                        + connectionTimes);
                connectionTimes++;
                mTaskInfo.setTaskState(TaskState.CONNECTING);

                URL url = new URL(mTaskInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setAllowUserInteraction(true);

                // 设置获取实体数据的范围
                conn.setRequestProperty("Range", createRequestRangeHead());
                conn.connect();

                int respone = conn.getResponseCode();
                LogUtil.d(TAG, "multiChildDownload()---->task id = "
                        + mTaskInfo.getId() + "respone = " + respone);

                // A 200 carries the whole body from byte 0, so it is usable only when this chunk
                // writes from 0; a 206 carries just the requested range.
                if ((respone == HttpURLConnection.HTTP_OK
                        && getWritePosition() == 0) //200
                        || respone == HttpURLConnection.HTTP_PARTIAL) {//206

                    LogUtil.d(TAG, "multiChildDownload()---->mTaskInfo = " + mTaskInfo + "---path = " + mTaskInfo.getSaveFilePath());
                    // 创建固定文件并且并不是新文件
                    mRAFile = new RandomAccessFile(mTaskInfo.getSaveFilePath(), "rws");

                    bis = new BufferedInputStream(conn.getInputStream());

                    LogUtil.d(TAG, "multiChildDownload()---->task id:#"
                            + mTaskInfo.getId() + "--- start position = "
                            + ((SingleTaskInfo) mTaskInfo).getStartPosition());
                    // Absolute offset in the shared file; it advances with each write and is saved
                    // as the current position for resuming.
                    long startPosition = getWritePosition();

                    // 设置文件写入开始位置
                    mRAFile.seek(startPosition);

                    int len = 0;
                    mTaskInfo.setTaskState(TaskState.DOWNLOADING);
                    // Besides end of stream, the loop also stops once the state becomes FINISH,
                    // PAUSE or STOP.
                    while (((len = bis.read(buf)) != -1)
                            && mTaskInfo.getTaskState() != TaskState.FINISH
                            && mTaskInfo.getTaskState() != TaskState.PAUSE
                            && mTaskInfo.getTaskState() != TaskState.STOP) {

                        // 写入字节缓冲区
                        mRAFile.write(buf, 0, len);

                        // 更新下载进度
                        startPosition += len;
                        mDownloadedSize.addAndGet(len);
                        ((SingleTaskInfo) mTaskInfo)
                                .setCurrentPosition(startPosition);
                    }

                    // FINISH is set only when the offset reached the end position; otherwise the
                    // state stays as the loop left it.
                    if (startPosition >= ((SingleTaskInfo) mTaskInfo)
                            .getEndPosition()) {
                        mTaskInfo.setTaskState(TaskState.FINISH);
                    }
                    // Any accepted response ends the retries, even one whose stream stopped short;
                    // only an exception or an unaccepted code leads to another attempt.
                    break;
                }
            } catch (MalformedURLException e) {
                mTaskInfo.setTaskState(TaskState.ERROR);
                e.printStackTrace();
            } catch (IOException e) {
                mTaskInfo.setTaskState(TaskState.ERROR);
                e.printStackTrace();
            } catch (Exception e) {
                mTaskInfo.setTaskState(TaskState.ERROR);
                e.printStackTrace();
            } finally {
                // Fields are closed and nulled on every attempt so the next attempt opens fresh
                // ones.
                if (bis != null) {
                    try {
                        bis.close();
                        bis = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mRAFile != null) {
                    try {
                        mRAFile.close();
                        mRAFile = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs once per task whatever the outcome, after success, retries used up or a pause, so
        // the shared counter drops by exactly one per chunk.
        mLatch.decrementAndGet();
    }

    /**
     * Where this chunk goes on writing: its start, or the position already written when a retry
     * follows a read that failed partway (those bytes are counted already).
     */
    private long getWritePosition() {
        // Example: start 100 with current 0 gives 100; after a failed read left current at 150, it
        // gives 150.
        return Math.max(((SingleTaskInfo) mTaskInfo).getStartPosition(),
                ((SingleTaskInfo) mTaskInfo).getCurrentPosition());
    }

    /**
     * 获取请求头的Range描述 如：bytes=100-200
     */
    private String createRequestRangeHead() {
        // With write position 150 and end 200 this yields "bytes=150-200"; the end position is
        // sent as given.
        StringBuffer headBuf = new StringBuffer("bytes=")
                .append(getWritePosition())
                .append("-")
                .append(((SingleTaskInfo) mTaskInfo).getEndPosition());

        return headBuf.toString();
    }

    /**
     * 判断该文件是否已经下载过
     *
     * @param path
     *            保存路径
     * @return ture-已经下载过 false-未下载过
     */
    private boolean isDownloaded(String path) {
        File file = new File(path);
        // Only existence is checked, not size or completeness.
        if (file.exists()) return true;

        return false;
    }
}
