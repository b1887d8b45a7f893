/*
 * Wraps a ThreadPoolExecutor for download tasks and keeps track of which tasks are queued and
 * which are running. The pool's own bounded queue is the waiting list. Hooks around each run add
 * the task to a second bounded queue before it starts and remove it after it ends. addTask checks
 * the task's state before handing it to the pool, and the cancel and shutdown methods clear both
 * queues directly.
 */
package com.ralrizo.download.threadpool.base;

import com.ralrizo.download.task.ABaseTask;
import com.ralrizo.download.task.TaskState;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.telephone.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 封装了线程池的基类
 */
public class BaseThreadExecutor {
    private final String TAG = getClass().getSimpleName();
    private String mPoolName = null;
    private ThreadPoolExecutor mThreadPoolExecutor = null;
    private ThreadFactory mFactory = null;
    private BlockingQueue<Runnable> mTaskWaitingQueue = null;//任务等待队列
    private BlockingQueue<Runnable> mTaskDoingQueue = null;//正在被执行的队列

    private final long KEEP_ALIVE_TIME = 2 * 1000;//超过核心线程数量的线程保留的时间
    private int mDoingTaskNum;//正在下载的任务数量
    private int mWaitingTaskNum;//允许的等待队列的任务数量

    public BaseThreadExecutor(String theadPoolName, int core_thread_count, int max_thread_count) {
        createThreadFactory(theadPoolName);
        mPoolName = theadPoolName;
        //获取正在下载的任务数量
        mDoingTaskNum = TelephoneUtil.getDeviceCpuCoreNum() * 2 + 1;
        //根据正在下载的任务数算出允许的等待队列的任务数量(自定)
        mWaitingTaskNum = mDoingTaskNum * 3;
        // Because this queue is bounded, the pool creates threads beyond core_thread_count only
        // once it is full (27 waiting tasks with 4 cores); until then, extra tasks just queue.
        mTaskWaitingQueue = new ArrayBlockingQueue<Runnable>(mWaitingTaskNum);
        //实际上任务的数量不大于mDoingTaskNum
        mTaskDoingQueue = new LinkedBlockingQueue<Runnable>(mDoingTaskNum);
        //核心线程数量大小
        //线程池最大容纳线程数
        //线程存活时间
        //时间单位
        //阻塞任务队列
        //线程工厂
        //队列已满且线程数已达上限时,丢弃等待队列中最早的任务后重试
        mThreadPoolExecutor = new ThreadPoolExecutor(core_thread_count, max_thread_count,
                KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                mTaskWaitingQueue, mFactory
                , new ThreadPoolExecutor.DiscardOldestPolicy()) {
            /**
             * 任务执行之前
             */
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                // Runs on the worker thread just before run(). Because addTask uses execute, r is
                // the ABaseTask itself, and that is what getDoingTasks returns.
                super.beforeExecute(t, r);
                //添加到正在执行的队列中
                mTaskDoingQueue.offer(r);
            }

            /**
             * 任务执行完成结束
             */
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // Called whether run() returns or throws, so a failed task also leaves the running
                // list.
                super.afterExecute(r, t);
                //从正在执行的队列中移除
                mTaskDoingQueue.remove(r);
            }
        };

    }

    /**
     * 创建线程工厂(封装了构建线程的过程)
     *
     * @param theadPoolName 线程池的名称
     */
    private void createThreadFactory(final String theadPoolName) {
        mFactory = new ThreadFactory() {
            //使用一个原子对象进行对其的操作;
            private final AtomicInteger count = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                // Threads join the group of whichever thread triggers their creation, and they are
                // named "name # 1", "name # 2" and so on, counting from 1 in each executor.
                ThreadGroup group = Thread.currentThread().getThreadGroup();
                return new Thread(group, r, theadPoolName + " # " +
                        count.getAndIncrement());
            }
        };
    }

    /******************************************
     * 线程池的控制
     **********************************/
    /**
     * 添加任务到线程池
     */
    public void addTask(ABaseTask abaseTask) {
        // Tasks that are already DOWNLOADING or FINISH are ignored; any other state, such as PAUSE
        // or ERROR, is reset to WAITING before the task is queued.
        if (abaseTask.getmTaskInfo().getTaskState() == TaskState.DOWNLOADING || abaseTask.getmTaskInfo().getTaskState() == TaskState.FINISH) {
            return;
        }
        LogUtil.d(TAG, "::addTask()--->task = " + abaseTask);
        abaseTask.getmTaskInfo().setTaskState(TaskState.WAITING);
        mThreadPoolExecutor.execute(abaseTask);
    }

    /**
     * 移除一个任务
     */
    public void removeTask(ABaseTask abaseTask) {
        // Removes the task only while it is still waiting in the queue; a running task is not
        // interrupted, and the boolean result is ignored.
        mThreadPoolExecutor.remove(abaseTask);
    }

    /**
     * 取消所有下载的任务
     */
    public void cancelAllTask() {
        // Bypasses the pool: waiting tasks never start, while running ones carry on but drop out
        // of getDoingTasks, because their entries are cleared here.
        mTaskWaitingQueue.clear();
        mTaskDoingQueue.clear();
    }

    /**
     * 取消指定任务
     */
    public void cancelTask(ABaseTask abaseTask) {
        mThreadPoolExecutor.remove(abaseTask);
    }

    /**
     * 关闭停止线程池
     */
    public void shutdownPool() {
        if (mThreadPoolExecutor != null) {
            //不是立刻停止线程池
            //只有运行的任务执行完毕以后,才会去停止线程池
            mThreadPoolExecutor.shutdown();
        }
        // Clearing the queue right after shutdown() drops the queued tasks instead of letting them
        // run, so only the tasks already running finish.
        if (mTaskWaitingQueue != null) {
            mTaskWaitingQueue.clear();
        }
        if (mTaskDoingQueue != null) {
            mTaskDoingQueue.clear();
        }


    }

    /**
     * 立刻关闭停止线程池
     */
    public void shutdownPoolNow() {
        if (mThreadPoolExecutor != null) {
            // shutdownNow interrupts the workers; a download stops only if it reacts to that
            // interrupt.
            mThreadPoolExecutor.shutdownNow();
        }
        if (mTaskWaitingQueue != null) {
            mTaskWaitingQueue.clear();
        }
        if (mTaskDoingQueue != null) {
            mTaskDoingQueue.clear();
        }
    }

    /******************************************
     * 线程池状态获取
     * **************************/
    /**
     * 获取线程池中所有任务
     */
    public List<Runnable> getAllTasks() {
        List<Runnable> runnableList = new ArrayList<>();
        // Returns a snapshot with running tasks first. A task that has left the waiting queue but
        // has not yet reached beforeExecute appears in neither list.
        runnableList.addAll(mTaskDoingQueue);
        runnableList.addAll(mTaskWaitingQueue);
        return runnableList;
    }

    /**
     * 获取等待执行的任务
     */
    public List<Runnable> getWaitingTasks() {
        List<Runnable> runnableList = new ArrayList<>();
        runnableList.addAll(mTaskWaitingQueue);
        return runnableList;
    }

    /**
     * 获取正在执行的任务
     */
    public List<Runnable> getDoingTasks() {
        List<Runnable> runnableList = new ArrayList<>();
        runnableList.addAll(mTaskDoingQueue);
        return runnableList;
    }

    /**
     * 判断是否等待中任务
     */
    public boolean isWaitingTask(Runnable runnable) {
        return mTaskWaitingQueue.contains(runnable);
    }

    /**
     * 判断是否执行中任务
     */
    public boolean isDoingTask(Runnable runnable) {
        return mTaskDoingQueue.contains(runnable);
    }

    /**
     * 判断任务是否存在线程池中
     */
    public boolean isContainTask(Runnable runnable) {
        return getAllTasks().contains(runnable);
    }

}
