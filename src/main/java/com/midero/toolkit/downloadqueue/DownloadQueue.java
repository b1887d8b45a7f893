/*
 * Runs submitted tasks one at a time, in the order they reach a bounded blocking queue. The pool
 * has two threads: init starts the worker loop on one, and it keeps taking tasks. Each submit
 * hands the pool a small job that puts the task, blocking while the queue is full, so the caller
 * does not wait. Equality compares only the creation time.
 */
package com.midero.toolkit.downloadqueue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class DownloadQueue {
    // ExecutorService类位于java.util.concurrent包中，是实现异步执行的核心类。
    private ExecutorService executor = null;
    private BlockingQueue<Task> taskQueue = null;// 阻塞队列
    private boolean running = false;
    private long createTime;

    // 构造方法
    public DownloadQueue(int maxSize) {
        init(maxSize);
        this.createTime = System.currentTimeMillis();
    }

    private void init(int maxSize) {
        // The worker holds one thread for its whole life, leaving the other for the put jobs from
        // submit.
        executor = Executors.newFixedThreadPool(2);
        taskQueue = new ArrayBlockingQueue<Task>(maxSize, false);
        executor.execute(worker);
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof DownloadQueue) {
            DownloadQueue queue = (DownloadQueue) obj;
            // Two queues created in the same millisecond compare equal.
            return this.createTime != queue.getCreateTime() ? false : true;
        }
        return false;
    }

    public abstract static class Task {
        /**
         * Cleared by the worker before the task runs, so a task put twice runs only once.
         */
        public boolean pending = true;

        public Task() {
        }

        public abstract void run2(long queueId);

        public abstract void finish();
    }

    private Runnable worker = new Runnable() {
        public void run() {
            DownloadQueue.this.running = true;
            try {
                while (DownloadQueue.this.running && DownloadQueue.this.taskQueue != null) {
                    // Blocks until a task is available; an interrupt ends the loop and restores
                    // the thread's interrupt flag.
                    Task task = DownloadQueue.this.taskQueue.take();
                    if ((task != null) && task.pending) {
                        task.pending = false;
                        try {
                            task.run2(DownloadQueue.this.getCreateTime());
                        } catch (RuntimeException e) {
                            // A failing task must not end the worker; later tasks still run.
                            e.printStackTrace();
                        } finally {
                            // Runs whether run2 returned normally or threw.
                            task.finish();
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    };

    // 添加任务
    public final void submit(final Task task) {
        // After shutdown the task is dropped and nothing reports it.
        if ((executor != null) && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        // if the queue is missing, create a queue-buffer here
                        if (DownloadQueue.this.taskQueue == null) {
                            DownloadQueue.this.taskQueue = new LinkedBlockingQueue<Task>(20);
                        }
                        // Waits here, on a pool thread rather than the caller's, while the queue
                        // already holds maxSize tasks.
                        DownloadQueue.this.taskQueue.put(task);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
    }
}
