/*
 * Runs tasks one at a time on a consumer thread that takes them from a bounded queue. The
 * constructor makes a two-thread pool and starts the consumer on one of its threads. sendTask
 * hands each put to the pool, so a full queue blocks a pool thread and not the caller. The
 * consumer marks each task invalid before handling it, passes it the queue's fire id, and calls
 * free on it in a finally block. free stops the loop, shuts the pool down and drops the queue;
 * after that sendTask does nothing because mService is null.
 */
package xyz.talsadex.netlib.helper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 队列结构，自带一个消费者线程，从队列中取任务，执行任务
 * 添加提供任务的函数。
 * 提供一个接口，便于扩展功能。
 */
public final class DownloadQueue {

    /**
     * Unit of work for the queue. isValid makes the consumer skip an instance that was queued more
     * than once after its first run.
     */
    public static abstract class Task {
        public boolean isValid = true;//初始状态下都为true。
        public abstract void handle(long p);
        public abstract void free();
    }

    private ExecutorService mService = null;//待封装
    private BlockingQueue<Task> mTaskQueue = null;//待封装

    /**
     * Identity of this queue, read from the clock at construction; equals compares only this
     * value.
     */
    private long mFireId;

    //消费者线程是否继续运行
    private boolean isHandling = false;

    public long getFireId() {
        return mFireId;
    }

    public DownloadQueue(final int capacity) {
        init(capacity);
        mFireId = System.currentTimeMillis();
    }

    //做内部初始化工作：
    private void init(int capacity) {
        // Two threads: one is held by the consumer loop for the queue's lifetime, and the other
        // runs the put jobs from sendTask one after another.
        mService = Executors.newFixedThreadPool(2);
        // Capacity must be positive or ArrayBlockingQueue throws; false means producers blocked on
        // a full queue are not served in arrival order.
        mTaskQueue = new ArrayBlockingQueue<>(capacity, false);
        mService.execute(mConsumer);
    }

    /**
     * 发送下载任务，一个资源。
     *
     * @param task
     */
    public final void sendTask(final Task task) {
        if (mService != null && !mService.isShutdown()) {
            mService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mTaskQueue == null) {
                            mTaskQueue = new LinkedBlockingQueue<Task>(20);
                        }
                        // put blocks this pool thread while the queue is full. If it is
                        // interrupted, for example by shutdownNow, the task is dropped and the
                        // interrupt flag is set again.
                        mTaskQueue.put(task);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
    }

    /**
     * 停止消费，关闭线程池并清空队列。
     */
    public void free() {
        // shutdownNow interrupts a take that is waiting, so the loop stops without waiting for
        // another task.
        isHandling = false;

        if (mService != null && !mService.isShutdown()) {
            mService.shutdownNow();
        }
        if (mTaskQueue != null) {
            mTaskQueue.clear();
        }
        mService = null;
        mTaskQueue = null;
    }

    private Runnable mConsumer = new Runnable() {
        @Override
        public void run() {
            isHandling = true;
            try {
                // The loop ends when isHandling is cleared, when the queue reference is null, or
                // when take is interrupted.
                while (isHandling) {
                    if (mTaskQueue != null) {
                        // take blocks until a task arrives.
                        Task task = mTaskQueue.take();
                        if (task != null && task.isValid) {//判断是否有效
                            // Cleared before handling, so a second enqueue of the same instance is
                            // skipped.
                            task.isValid = false;
                            // A RuntimeException from handle is printed and the loop goes on to
                            // the next task; free runs either way.
                            try {
                                task.handle(getFireId());
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } finally {
                                task.free();
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two queues are equal when their fire ids match, e.g. two queues created in the same
        // millisecond.
        if (this == o) return true;
        if (o == null) return false;

        if (o instanceof DownloadQueue) {
            DownloadQueue scn = (DownloadQueue)o;
            if (mFireId != scn.getFireId()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
