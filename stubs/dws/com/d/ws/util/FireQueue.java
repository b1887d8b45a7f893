/*
 * Stand-in for the com.d.ws push client library (not served): a small WebSocket client (OkHttp) of
 * the stand-in server's push endpoint, written from its callers. Frames are YQJPackage binaries.
 */
package com.d.ws.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/** A task queue with one consumer thread; each task runs once, in the order sent. */
public class FireQueue {
    public abstract static class FireTask {
        public boolean isValid = true;

        public abstract void handle(long fireId);

        public abstract void free();
    }

    private final ExecutorService consumer = Executors.newSingleThreadExecutor();
    private final LinkedBlockingQueue<FireTask> queue;
    private final long fireId = System.currentTimeMillis();

    public FireQueue() {
        this(Integer.MAX_VALUE);
    }

    public FireQueue(int capacity) {
        queue = new LinkedBlockingQueue<>(capacity);
    }

    public long getFireId() {
        return fireId;
    }

    public void sendTask(final FireTask task) {
        if (!queue.offer(task)) {
            return;
        }
        consumer.execute(new Runnable() {
            @Override
            public void run() {
                FireTask t = queue.poll();
                if (t != null && t.isValid) {
                    t.isValid = false;
                    try {
                        t.handle(fireId);
                    } finally {
                        t.free();
                    }
                }
            }
        });
    }

    public void free() {
        consumer.shutdown();
        queue.clear();
    }
}
