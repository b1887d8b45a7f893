/*
 * A list-backed task queue for image uploads that keeps its tasks in an in-memory ArrayList and
 * overrides the TaskQueue operations to use it. add appends a task and starts
 * ImageUploadTaskService. peek hands out the head and also removes it. The listener hook is a
 * no-op, so progress is driven by the service polling the queue, not by queue events.
 */
package com.midero.homeschool.homework.online.util;

import android.content.Context;
import android.content.Intent;

import com.midero.homeschool.homework.online.service.ImageUploadTaskService;
import com.squareup.tape.ObjectQueue;
import com.squareup.tape.TaskQueue;

import java.util.ArrayList;

public class ImageUploadTaskQueue extends TaskQueue<ImageUploadTask> {

    /**
     * Holds the pending tasks in order; the overridden size, peek, add and remove all read or
     * change this list.
     */
    private ArrayList<ImageUploadTask> task_list = new ArrayList<>();
    private final Context context;

    private ImageUploadTaskQueue(ObjectQueue<ImageUploadTask> delegate,Context context) {
        super(delegate);
        this.context = context;
        if (size() > 0) {
            startService();
        }
    }

    public ArrayList<ImageUploadTask> getTask_list() {
        return task_list;
    }

    /**
     * Swapping in a new list starts the service when that list has entries, so restored tasks get
     * processed.
     */
    public void setTask_list(ArrayList<ImageUploadTask> task_list) {
        this.task_list = task_list;
        if (size() > 0) {
            startService();
        }
    }

    private void startService() {
        context.startService(new Intent(context, ImageUploadTaskService.class));
    }

    /**
     * Ignored on purpose, since the service pulls tasks itself.
     */
    @Override
    public void setListener(Listener<ImageUploadTask> listener) {
        //do nothing
    }

    @Override
    public ImageUploadTask peek() {
        // Removes as well as returns the head: with [a, b] it returns a and leaves [b]; an empty
        // list gives null.
        return task_list.size() == 0 ? null : task_list.remove(0);
    }

    @Override
    public int size() {
        return task_list.size();
    }

    @Override
    public void add(ImageUploadTask entry) {
        task_list.add(entry);
        // Starts the service on every add; the service's running flag stops a second upload from
        // overlapping one in flight.
        startService();
    }

    @Override
    public void remove() {
        // Removing from an empty list does nothing instead of throwing.
        if (task_list.size() > 0) {
            task_list.remove(0);
        }

    }

    /**
     * Factory for the queue; the list-backed overrides carry all queue state.
     */
    public static ImageUploadTaskQueue create(Context context) {
        ObjectQueue<ImageUploadTask> fileObjectQueue = null;
        fileObjectQueue = new TaskQueue<>(fileObjectQueue);
        return new ImageUploadTaskQueue(fileObjectQueue,context);
    }
}
